// Stand-in for Minecraft's client start: loads the mod as FML does, starts the world and plays it from the console.
package net.minecraft.client.main;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.arguments.blocks.BlockStateParser;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.registries.RegisterEvent;

/**
 * Unlike Minecraft's client entry point, which opens the game window and runs its loop, this one
 * loads the mod from the classpath once, starts a new world in a game folder and prints the
 * commands it offers. It then reads standard input line by line until the input ends, and turns
 * each line into one action on the server or the client.
 */
public final class Main {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static boolean loaded;

    private Main() {
    }

    /** {@code --normal} starts a world that is not hardcore; {@code --dir PATH} picks the game folder. */
    public static void main(String[] args) throws IOException {
        boolean hardcore = true;
        Path dir = Path.of("run");
        // Only --normal and --dir are read, and any other word is skipped, so Minecraft's own
        // launch options, such as --gameDir, are not understood here.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--normal")) {
                hardcore = false;
            } else if (args[i].equals("--dir") && i + 1 < args.length) {
                dir = Path.of(args[++i]);
            }
        }
        MinecraftServer server = start(dir, hardcore);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            run(server, line);
        }
    }

    /** Loads the mod once, then starts a new world in the game folder. */
    public static MinecraftServer start(Path gameDir, boolean hardcore) {
        FMLPaths.loadAbsolutePaths(gameDir);
        load();
        MinecraftServer server = new MinecraftServer(hardcore);
        Minecraft.getInstance().startServer(server);
        server.getCommands().getDispatcher().getRoot().getChildren()
                .forEach(command -> System.out.println("[command] " + command.getLiteral()));
        return server;
    }

    /** Loads the mod as FML does: its @Mod class and subscribers, then the registry and setup events in order. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        Bootstrap.bootStrap();
        try {
            String modId = modId();
            Language.load("minecraft");
            Language.load(modId);
            IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            List<Class<?>> classes = modClasses();
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && mod.value().equals(modId)) {
                    type.getConstructor(IEventBus.class).newInstance(modBus);
                }
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null && subscriber.modid().equals(modId) && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
                }
            }
            for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
                Set<ResourceLocation> before = new HashSet<>(registry.keySet());
                modBus.post(new RegisterEvent(registry));
                registry.keySet().stream().filter(id -> !before.contains(id))
                        .forEach(id -> System.out.println("[registry] " + registry.key().location().getPath() + " " + id));
            }
            for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet()) {
                CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(id);
                System.out.println("[tab] " + id + " \"" + tab.getDisplayName().getString() + "\" icon "
                        + BuiltInRegistries.ITEM.getKey(tab.getIconItem().getItem()) + " items " + tab.getDisplayItems().stream()
                        .map(stack -> BuiltInRegistries.ITEM.getKey(stack.getItem()).toString()).collect(Collectors.joining(", ")));
            }
            modBus.post(new RegisterPayloadHandlersEvent());
            modBus.post(new FMLClientSetupEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
        } catch (IOException | URISyntaxException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the mod", exception);
        }
    }

    private static String modId() throws IOException {
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream(MODS_TOML)) {
            if (in == null) {
                throw new IOException("No " + MODS_TOML + " on the classpath");
            }
            Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!id.find()) {
                throw new IOException("No modId in " + MODS_TOML);
            }
            return id.group(1);
        }
    }

    /** Every class in the folder that holds the mods.toml. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(Main.class.getClassLoader().getResource(MODS_TOML).toURI()).getParent().getParent();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(root::relativize).map(Path::toString).filter(name -> name.endsWith(".class"))
                    .filter(name -> !name.contains("module-info"))
                    .map(name -> name.substring(0, name.length() - 6).replace(File.separatorChar, '.')).sorted().toList();
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            classes.add(Class.forName(name, false, Main.class.getClassLoader()));
        }
        return classes;
    }

    /** Runs one console line; a line it can't read prints {@code ? <line>}. */
    public static void run(MinecraftServer server, String line) {
        String text = line.contains("#") ? line.substring(0, line.indexOf('#')) : line;
        String[] words = text.trim().split("\\s+");
        if (words[0].isEmpty()) {
            return;
        }
        try {
            act(server, words, text.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException | CommandSyntaxException exception) {
            System.out.println("? " + line);
        }
        IPayloadContext.runQueued();
    }

    private static void act(MinecraftServer server, String[] words, String line) throws CommandSyntaxException {
        Minecraft client = Minecraft.getInstance();
        ServerLevel level = server.overworld();
        switch (words[0]) {
            case "join" -> server.getPlayerList().join(words[1]);
            case "quit" -> server.getPlayerList().remove(player(server, words[1]));
            case "gamemode" -> player(server, words[1]).setGameMode(GameType.valueOf(words[2].toUpperCase(Locale.ROOT)));
            case "give" -> player(server, words[1]).setItemInHand(InteractionHand.MAIN_HAND, words[2].equals("air")
                    ? ItemStack.EMPTY : new ItemStack(BuiltInRegistries.ITEM.find(ResourceLocation.parse(words[2])).orElseThrow(
                    IllegalArgumentException::new), words.length > 3 ? Integer.parseInt(words[3]) : 1));
            case "tp" -> player(server, words[1]).setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]));
            case "look" -> face(player(server, words[1]), pos(words, 2));
            case "sneak" -> player(server, words[1]).setShiftKeyDown(onOff(words[2]));
            case "use" -> use(player(server, words[1]), pos(words, 2));
            case "setblock" -> level.setBlock(pos(words, 1), BlockStateParser.parseForBlock(BuiltInRegistries.BLOCK.asLookup(),
                    words[4], false).blockState(), 3);
            case "break" -> level.setBlock(pos(words, 1), Blocks.AIR.defaultBlockState(), 3);
            case "kill" -> {
                ServerPlayer player = player(server, words[1]);
                player.hurt(player.damageSources().generic(), player.getHealth());
            }
            case "run" -> server.getCommands().performPrefixedCommand(
                    server.createCommandSourceStack(player(server, words[1])), line.split("\\s+", 3)[2]);
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    server.tickServer();
                    client.tick();
                }
            }
            case "screen" -> client.printScreen();
            case "click" -> screen(client).children().get(Integer.parseInt(words[1])).onPress();
            case "scroll" -> {
                screen(client).mouseScrolled(0, 0, 0, Integer.parseInt(words[1]));
                client.printScreen();
            }
            case "frame" -> client.renderFrame();
            case "status" -> status(player(server, words[1]));
            case "block" -> {
                BlockPos pos = pos(words, 1);
                BlockEntity entity = level.getBlockEntity(pos);
                System.out.println("[block " + pos + "] " + level.getBlockState(pos)
                        + (entity == null ? "" : " " + entity.saveCustomOnly(level.registryAccess())));
            }
            case "items" -> {
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof ItemEntity item) {
                        System.out.println("[item] " + item.getItem() + " at " + at(item.getX(), item.getY(), item.getZ()));
                    }
                }
            }
            case "restart" -> server.restart();
            default -> throw new IllegalArgumentException(words[0]);
        }
    }

    private static ServerPlayer player(MinecraftServer server, String name) {
        ServerPlayer player = server.getPlayerList().getPlayerByName(name);
        if (player == null) {
            throw new IllegalArgumentException("No player " + name);
        }
        return player;
    }

    private static Screen screen(Minecraft client) {
        if (client.screen == null) {
            throw new IllegalArgumentException("No screen");
        }
        return client.screen;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    private static boolean onOff(String word) {
        if (!word.equals("on") && !word.equals("off")) {
            throw new IllegalArgumentException(word);
        }
        return word.equals("on");
    }

    /** Turns the player's eyes to the centre of the block. */
    private static void face(ServerPlayer player, BlockPos pos) {
        Vec3 to = Vec3.atCenterOf(pos).subtract(player.getEyePosition());
        player.setYRot((float) Math.toDegrees(Math.atan2(-to.x, to.z)));
        player.setXRot((float) Math.toDegrees(-Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z))));
    }

    /** As the game does: the item on the block first, then the block itself when the item passes it on. */
    private static void use(ServerPlayer player, BlockPos pos) {
        ItemStack stack = player.getMainHandItem();
        if (player.isSpectator() || player.isShiftKeyDown() && !stack.isEmpty()) {
            return;
        }
        ServerLevel level = player.serverLevel();
        BlockState state = level.getBlockState(pos);
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), pos, false);
        if (state.useItemOn(stack, level, player, InteractionHand.MAIN_HAND, hit) == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION) {
            state.useWithoutItem(level, player, hit);
        }
    }

    private static void status(ServerPlayer player) {
        ItemStack hand = player.getMainHandItem();
        System.out.println("[status " + player.getGameProfile().getName() + "] health " + num(player.getHealth())
                + " absorption " + num(player.getAbsorptionAmount()) + " food " + player.getFoodData().getFoodLevel()
                + " " + player.gameMode().getName() + " at " + at(player.getX(), player.getY(), player.getZ())
                + " hand " + (hand.isEmpty() ? "empty" : hand) + " effects " + (player.getActiveEffects().isEmpty() ? "none" : player.getActiveEffects()));
    }

    public static String at(double x, double y, double z) {
        return num(x) + " " + num(y) + " " + num(z);
    }

    /** A number with at most two decimals and no trailing zeros. */
    public static String num(double value) {
        return BigDecimal.valueOf(Math.round(value * 100.0) / 100.0).stripTrailingZeros().toPlainString();
    }
}
