// Stand-in for Minecraft's client: one client bound to the first player who joins; it ticks, draws frames and shows screens on the console.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** How long an action bar message stays, in ticks; the same text again within it is not printed again. */
    private static final int OVERLAY_TICKS = 60;

    public final Font font = new Font();
    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    @Nullable
    public HitResult hitResult;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final Camera camera = new Camera();
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new HashMap<>();
    private MinecraftServer server;
    @Nullable
    private UUID boundTo;
    private String overlay = "";
    private int overlayTime;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public Camera camera() {
        return camera;
    }

    public void registerBlockEntityRenderer(BlockEntityType<?> type, BlockEntityRenderer<?> renderer) {
        blockEntityRenderers.put(type, renderer);
    }

    public void startServer(MinecraftServer newServer) {
        server = newServer;
        boundTo = null;
        left(null);
    }

    /** The first player to join is this client's player, every time they join. */
    public void joined(ServerPlayer joining) {
        if (boundTo == null) {
            boundTo = joining.getUUID();
        }
        if (boundTo.equals(joining.getUUID())) {
            level = new ClientLevel(joining.serverLevel());
            player = new LocalPlayer(level, joining);
        }
    }

    public void left(@Nullable UUID leaving) {
        if (player == null || leaving == null || player.getUUID().equals(leaving)) {
            player = null;
            level = null;
            screen = null;
            hitResult = null;
            overlayTime = 0;
        }
    }

    public void setScreen(@Nullable Screen next) {
        screen = next;
        if (next != null) {
            // The screen always gets a fixed 427 by 240 size here, while the game passes the
            // window's GUI-scaled width and height; the old screen's removed() is not called here
            // either.
            next.init(this, 427, 240);
        }
        printScreen();
    }

    public void printScreen() {
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0.0F);
        System.out.println("[screen] " + screen.getTitle().getString());
        graphics.texts.forEach(text -> System.out.println("[screen] text: " + text));
        List<?> buttons = screen.children();
        for (int i = 0; i < buttons.size(); i++) {
            System.out.println("[screen] button " + i + ": " + screen.children().get(i).getMessage().getString());
        }
    }

    public void showMessage(String name, Component message, boolean actionBar) {
        String text = message.getString();
        if (actionBar) {
            boolean shown = text.equals(overlay) && overlayTime > 0;
            overlay = text;
            overlayTime = OVERLAY_TICKS;
            if (shown) {
                return;
            }
        }
        System.out.println((actionBar ? "[actionbar " : "[chat ") + name + "] " + text);
    }

    /** The player's copy follows the server, the crosshair is aimed, then the tick event goes out. */
    public void tick() {
        if (player != null) {
            player.copyFromServer();
            player.tickCount++;
            hitResult = player.pick(player.blockInteractionRange(), 1.0F, false);
        }
        if (overlayTime > 0) {
            overlayTime--;
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** One frame from the player's eyes: the level stage event, then every block entity renderer. */
    public void renderFrame() {
        if (player == null) {
            return;
        }
        camera.setPosition(player.getEyePosition());
        // The partial tick function given to the event here always returns 0, whatever the frame.
        NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES,
                new PoseStack(), camera, new Frustum(), runsNormally -> 0.0F));
        for (BlockEntity entity : level.blockEntities()) {
            render(entity);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void render(T entity) {
        BlockEntityRenderer<T> renderer = (BlockEntityRenderer<T>) blockEntityRenderers.get(entity.getType());
        if (renderer == null) {
            return;
        }
        PoseStack pose = new PoseStack();
        BlockPos pos = entity.getBlockPos();
        Vec3 eye = camera.getPosition();
        pose.translate(pos.getX() - eye.x, pos.getY() - eye.y, pos.getZ() - eye.z);
        // Each renderer gets partial tick 0 and one fixed packed light value here, while the game
        // passes the frame's partial tick and the light at the block.
        renderer.render(entity, 0.0F, pose, renderBuffers.bufferSource(), 0xF000F0, OverlayTexture.NO_OVERLAY);
    }
}
