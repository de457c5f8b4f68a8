/*
 * Shows, on the client, what the altar around each nearby idle forbidden core still lacks.
 * setPieces turns a received template into ghost blocks placed relative to the core, and derives
 * from its pedestals the item each one should hold. Each client tick rescans for cores, works out
 * which ghost or hovering offering the crosshair lies on, stores that position in looked and puts
 * a hint in the action bar. Rendering then draws every missing ghost and pending offering around
 * every listed core and enlarges the one in looked. The static lists are shared between tick and
 * render, so render draws nothing until a tick has filled cores.
 */
package com.pelbeno.mymod.client;

import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;
import com.pelbeno.mymod.blockentity.RitualPhase;
import com.pelbeno.mymod.registry.ModBlocks;
import com.pelbeno.mymod.ritual.AltarTemplates;
import com.pelbeno.mymod.ritual.Pedestals;
import com.pelbeno.mymod.ritual.RitualOfferings;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;

/**
 * Client-side preview of the altar around nearby idle forbidden cores: missing blocks are drawn
 * as shrunken ghost blocks and pending offerings as items hovering above their pedestals.
 */
@EventBusSubscriber(modid = "toms_hardcore_core", value = Dist.CLIENT)
public final class AltarPreview {

    /**
     * Horizontal scan radius around the player; the vertical radius is a fixed 8, so each scan
     * reads 41 × 17 × 41 = 28,577 block states.
     */
    private static final int REACH_BLOCKS = 20;

    /**
     * A template block at offset x, y, z from the core, with the exact state it must have there.
     */
    private record Ghost(int x, int y, int z, BlockState state) {}
    /** An ingredient hovering above a pedestal of the ghost altar. */
    private record Offering(int x, int y, int z, ItemStack stack) {}

    /**
     * Both lists are replaced as a whole by setPieces and never edited in place; they start empty,
     * so render returns early until a template arrives.
     */
    private static List<Ghost> ghosts = List.of();
    private static List<Offering> offerings = List.of();
    /**
     * Core positions found by the last scan; cleared whenever there is no player or level or a
     * screen is open, which also stops render.
     */
    private static final List<BlockPos> cores = new ArrayList<>();
    /** The position the player aims at, recomputed every tick. */
    @Nullable
    private static BlockPos looked;

    private AltarPreview() {}

    /**
     * Rebuilds ghosts from template pieces, dropping any piece for which AltarTemplates.stateOf
     * returns null, then recomputes offerings from the new ghosts so both always come from the
     * same template.
     */
    public static void setPieces(List<AltarTemplates.Piece> pieces) {
        List<Ghost> next = new ArrayList<>(pieces.size());
        for (AltarTemplates.Piece piece : pieces) {
            BlockState state = AltarTemplates.stateOf(piece.block(), piece.state());
            if (state == null) continue;
            next.add(new Ghost(piece.x(), piece.y(), piece.z(), state));
        }
        ghosts = next;
        offerings = offeringsOf(next);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Cleared first so an aim from the previous tick never lingers; aimedGhost and
        // aimedOffering set it again.
        looked = null;
        // A null player or level, or any open screen, ends the preview until a later tick passes
        // this check.
        if (minecraft.player == null || minecraft.level == null || minecraft.screen != null) {
            cores.clear();
            return;
        }
        // An empty list is rescanned on every tick; a filled one only when the player's tickCount
        // is a multiple of 4, e.g. ticks 0, 4 and 8.
        if (cores.isEmpty() || (minecraft.player.tickCount & 3) == 0) scanCores(minecraft);
        // Priority order: a missing ghost under the crosshair beats a pending offering, which
        // beats the creative core hint; each hit returns, so at most one action-bar message is
        // sent per tick.
        Ghost aimed = aimedGhost(minecraft);
        if (aimed != null && looked != null) {
            minecraft.player.displayClientMessage(
                Component.translatable("message.toms_hardcore_core.place_block", aimed.state.getBlock().getName()), true);
            return;
        }
        // aimedOffering overwrites looked, so from here on it points at the aimed offering's
        // pedestal, or is null.
        Offering floating = aimedOffering(minecraft);
        if (floating != null && looked != null && !floating.stack.isEmpty()) {
            minecraft.player.displayClientMessage(
                Component.translatable("message.toms_hardcore_core.place_block", floating.stack.getHoverName()), true);
            return;
        }
        if (minecraft.player.isCreative() && aimedCore(minecraft)) {
            // Creative players aiming at an incomplete altar's core get a hint to click it.
            minecraft.player.displayClientMessage(
                Component.translatable("message.toms_hardcore_core.click_to_build"), true);
        }
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        // Draws after block entities, and only when a scan found cores and the template gave
        // something to draw.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES || cores.isEmpty()) return;
        if (ghosts.isEmpty() && offerings.isEmpty()) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;

        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().getPosition();
        MultiBufferSource.BufferSource buffer = minecraft.renderBuffers().bufferSource();
        BlockRenderDispatcher dispatcher = minecraft.getBlockRenderer();
        ItemRenderer itemRenderer = minecraft.getItemRenderer();
        // Slow turn of the hovering offerings.
        float spin = (minecraft.level.getGameTime() + event.getPartialTick().getGameTimeDeltaPartialTick(true)) * 0.05F;
        boolean drew = false;

        pose.pushPose();
        // Ghost and offering positions are world coordinates, so the whole pass is shifted by the
        // camera position once instead of per block.
        pose.translate(-camera.x, -camera.y, -camera.z);
        for (BlockPos core : cores) {
            for (Ghost ghost : ghosts) {
                BlockPos pos = core.offset(ghost.x, ghost.y, ghost.z);
                if (!missing(minecraft, pos, ghost)) continue; // already built
                if (!event.getFrustum().isVisible(new AABB(pos))) continue; // off-screen
                drew = true;
                // looked was set by the last tick; matching it makes the aimed ghost larger.
                boolean hot = pos.equals(looked);
                float scale = hot ? 0.9F : 0.62F; // larger while aimed at
                pose.pushPose();
                // Moves to the block centre, scales, then moves back half a unit, so the shrunken
                // model stays centred in its block instead of shrinking toward a corner.
                pose.translate(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
                pose.scale(scale, scale, scale);
                pose.translate(-0.5, -0.5, -0.5);
                // Full brightness, so the ghost stays visible in the dark.
                dispatcher.renderSingleBlock(ghost.state, pose, buffer, 0xF000F0,
                    OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
                pose.popPose();
            }
            // Indexed loop because i is the offering's slot in RitualOfferings, which
            // needsOffering checks against.
            for (int i = 0; i < offerings.size(); i++) {
                Offering offering = offerings.get(i);
                BlockPos pos = core.offset(offering.x, offering.y, offering.z);
                // Shown for pending pedestals only.
                if (offering.stack.isEmpty() || !needsOffering(minecraft, pos, i)) continue;
                if (!event.getFrustum().isVisible(offeringBox(pos))) continue;
                drew = true;
                boolean hot = pos.equals(looked);
                float scale = hot ? 0.7F : 0.5F;
                // Raised higher when the pedestal already displays an item.
                float lift = Pedestals.displayedItem(minecraft.level, pos).isEmpty() ? 1.32F : 1.95F;
                pose.pushPose();
                pose.translate(pos.getX() + 0.5, pos.getY() + lift, pos.getZ() + 0.5);
                // spin grows by 0.05 radians per game tick, so an offering turns once in about 126
                // ticks.
                pose.mulPose(Axis.YP.rotation(spin));
                pose.scale(scale, scale, scale);
                itemRenderer.renderStatic(offering.stack, ItemDisplayContext.FIXED, 0xF000F0,
                    OverlayTexture.NO_OVERLAY, pose, buffer, minecraft.level, 0);
                pose.popPose();
            }
        }
        pose.popPose();
        // Buffered geometry is flushed only when something was queued this frame.
        if (drew) buffer.endBatch();
    }

    /** Finds the forbidden cores around the player. */
    private static void scanCores(Minecraft minecraft) {
        cores.clear();
        BlockPos at = minecraft.player.blockPosition();
        ClientLevel level = minecraft.level;
        for (int dx = -REACH_BLOCKS; dx <= REACH_BLOCKS; dx++) {
            for (int dy = -8; dy <= 8; dy++) {
                for (int dz = -REACH_BLOCKS; dz <= REACH_BLOCKS; dz++) {
                    BlockPos pos = at.offset(dx, dy, dz);
                    if (!level.getBlockState(pos).is(ModBlocks.FORBIDDEN_CORE.get())) continue;
                    // Cores in the middle of a ritual get no preview.
                    if (level.getBlockEntity(pos) instanceof ForbiddenCoreBlockEntity core
                        && core.phase() != RitualPhase.IDLE) continue;
                    // Reached by a core in IDLE and also by one without a
                    // ForbiddenCoreBlockEntity, because the failed instanceof skips the phase
                    // check.
                    cores.add(pos.immutable());
                }
            }
        }
    }

    /** Nearest missing ghost the player's crosshair lies on, for the label. */
    @Nullable
    private static Ghost aimedGhost(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;
        // The ray runs from the eye for the player's block reach; best starts at reach squared, so
        // only ghosts within reach can win.
        double reach = player.blockInteractionRange();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(reach));
        double best = reach * reach;

        // Ghosts are only offered where the ray reaches them before any real block.
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            // If the real block under the crosshair sits where a ghost belongs but has the wrong
            // block or properties, it is the target outright.
            Ghost occupying = ghostAt(hit.getBlockPos());
            if (occupying != null && missing(minecraft, hit.getBlockPos(), occupying)) {
                looked = hit.getBlockPos();
                return occupying;
            }
            // Otherwise a ghost must clip the ray closer than the real hit point: a block hit 3
            // blocks away gives best 9, so a ghost clipped at 2.5 (6.25) wins and one at 3.5
            // (12.25) does not.
            best = eye.distanceToSqr(hit.getLocation());
        }

        Ghost chosen = null;
        BlockPos chosenPos = null;
        for (BlockPos core : cores) {
            for (Ghost ghost : ghosts) {
                BlockPos pos = core.offset(ghost.x, ghost.y, ghost.z);
                if (!missing(minecraft, pos, ghost)) continue;
                // Tests the full block box, not the shrunken model render draws, so the aim area
                // is a whole block.
                var clip = new AABB(pos).clip(eye, end);
                if (clip.isEmpty()) continue;
                double distance = eye.distanceToSqr(clip.get());
                if (distance < best) {
                    best = distance;
                    chosen = ghost;
                    chosenPos = pos;
                }
            }
        }
        // Null when no ghost was clipped, which lets tick try offerings next.
        looked = chosenPos;
        return chosen;
    }

    /** The ghost a specific position belongs to, if one is there. */
    @Nullable
    private static Ghost ghostAt(BlockPos pos) {
        // Checks cores in scan order and returns the first ghost whose offset matches; where
        // altars overlap, the earlier core wins.
        for (BlockPos core : cores) {
            int dx = pos.getX() - core.getX(), dy = pos.getY() - core.getY(), dz = pos.getZ() - core.getZ();
            for (Ghost ghost : ghosts) {
                if (ghost.x == dx && ghost.y == dy && ghost.z == dz) return ghost;
            }
        }
        return null;
    }

    /** Whether the looked-at block is a forbidden core whose altar is still incomplete. */
    private static boolean aimedCore(Minecraft minecraft) {
        if (!(minecraft.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            return false;
        }
        BlockPos pos = hit.getBlockPos();
        if (!minecraft.level.getBlockState(pos).is(ModBlocks.FORBIDDEN_CORE.get())) return false;
        // Works from the hit core itself rather than the scanned list, so any forbidden core with
        // at least one missing ghost around it counts, whatever its phase.
        for (Ghost ghost : ghosts) {
            if (missing(minecraft, pos.offset(ghost.x, ghost.y, ghost.z), ghost)) return true;
        }
        return false;
    }

    /** Missing means not this exact block+properties: a wrong direction is as unbuilt as no
     *  block. */
    private static boolean missing(Minecraft minecraft, BlockPos pos, Ghost ghost) {
        BlockState actual = minecraft.level.getBlockState(pos);
        // Compares the block and the full property map: the right stairs facing the wrong way
        // count as missing, just as air does.
        return actual.getBlock() != ghost.state.getBlock() || !actual.getValues().equals(ghost.state.getValues());
    }

    /** Maps the template's pedestals to offering indices, ordered by their angle around the core. */
    private static List<Offering> offeringsOf(List<Ghost> ghosts) {
        List<Ghost> pedestals = new ArrayList<>();
        for (Ghost ghost : ghosts) {
            // Pedestals are picked by their ghost state, so the order of pieces in the template
            // does not matter.
            if (Pedestals.isPedestal(ghost.state)) pedestals.add(ghost);
        }
        // If the pedestal count does not match the offerings, show none.
        if (pedestals.size() != RitualOfferings.count()) return List.of();
        // atan2(x, -z) is 0 for a pedestal due north of the core (x 0, z -1), π/2 due east, π due
        // south and -π/2 due west, which is lifted to 3π/2; pedestals thus run clockwise from
        // north as seen from above, and that order decides which offering each one gets.
        pedestals.sort(Comparator.comparingDouble((Ghost pedestal) -> {
            double angle = Math.atan2(pedestal.x, -pedestal.z);
            return angle < 0.0 ? angle + Math.PI * 2 : angle;
        }));
        List<Offering> next = new ArrayList<>(pedestals.size());
        for (int i = 0; i < pedestals.size(); i++) {
            Ghost ghost = pedestals.get(i);
            // The i-th pedestal in angle order gets RitualOfferings.stack(i), the same index
            // needsOffering later checks.
            next.add(new Offering(ghost.x, ghost.y, ghost.z, RitualOfferings.stack(i)));
        }
        return List.copyOf(next);
    }

    /**
     * Nearest pending offering the crosshair touches. The offering boxes sit in the air above
     * the pedestals. A real block hit in front still wins.
     */
    @Nullable
    private static Offering aimedOffering(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        double reach = player.blockInteractionRange();
        Vec3 eye = player.getEyePosition();
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(reach));
        double best = reach * reach;
        // As with ghosts, hitting a pedestal block whose offering is still pending targets it at
        // once, even though the item floats above it.
        if (minecraft.hitResult instanceof BlockHitResult hit && hit.getType() == HitResult.Type.BLOCK) {
            Offering occupying = offeringAt(hit.getBlockPos());
            if (occupying != null && needsOffering(minecraft, hit.getBlockPos(), offeringIndex(occupying))) {
                looked = hit.getBlockPos();
                return occupying;
            }
            best = eye.distanceToSqr(hit.getLocation());
        }
        Offering chosen = null;
        BlockPos chosenPos = null;
        for (BlockPos core : cores) {
            for (int i = 0; i < offerings.size(); i++) {
                Offering offering = offerings.get(i);
                BlockPos pos = core.offset(offering.x, offering.y, offering.z);
                if (!needsOffering(minecraft, pos, i)) continue;
                // offeringBox spans the air above the pedestal, so aiming at the floating item
                // also counts.
                var clip = offeringBox(pos).clip(eye, end);
                if (clip.isEmpty()) continue;
                double distance = eye.distanceToSqr(clip.get());
                if (distance < best) {
                    best = distance;
                    chosen = offering;
                    chosenPos = pos;
                }
            }
        }
        // Null again when no offering was clipped.
        looked = chosenPos;
        return chosen;
    }

    /**
     * Same lookup as ghostAt, matching the pedestal's own block position.
     */
    @Nullable
    private static Offering offeringAt(BlockPos pos) {
        for (BlockPos core : cores) {
            int dx = pos.getX() - core.getX(), dy = pos.getY() - core.getY(), dz = pos.getZ() - core.getZ();
            for (Offering offering : offerings) {
                if (offering.x == dx && offering.y == dy && offering.z == dz) return offering;
            }
        }
        return null;
    }

    /**
     * Position in offerings, or -1 when absent, which needsOffering treats as not pending.
     */
    private static int offeringIndex(Offering offering) {
        return offerings.indexOf(offering);
    }

    /** A pedestal is pending unless it already holds what it asks for. */
    private static boolean needsOffering(Minecraft minecraft, BlockPos pos, int index) {
        if (index < 0) return false;
        // RitualOfferings.problem returns null when the pedestal's displayed item satisfies slot
        // index; any non-null result keeps the pedestal pending.
        return RitualOfferings.problem(index, Pedestals.displayedItem(minecraft.level, pos)) != null;
    }

    /** The box above a pedestal where its offering hovers. */
    private static AABB offeringBox(BlockPos pos) {
        // 0.7 wide and deep and reaching from 1.0 to 2.3 above the pedestal's base, which covers
        // both hover heights render uses, 1.32 and 1.95.
        return new AABB(pos.getX() + 0.15, pos.getY() + 1.0, pos.getZ() + 0.15,
            pos.getX() + 0.85, pos.getY() + 2.3, pos.getZ() + 0.85);
    }
}
