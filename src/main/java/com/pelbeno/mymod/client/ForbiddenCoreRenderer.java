package com.pelbeno.mymod.client;

import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;
import com.pelbeno.mymod.blockentity.RitualPhase;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BeaconRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

/** Draws the ritual beam above a forbidden core during the BEAM and DESCENDING phases. */
public class ForbiddenCoreRenderer implements BlockEntityRenderer<ForbiddenCoreBlockEntity> {

    private static final ResourceLocation BEAM = ResourceLocation.withDefaultNamespace("textures/entity/beacon_beam.png");
    /**
     * ARGB with full alpha.
     */
    private static final int COLOR = 0xFF6B2CFF;

    /** Game time of the first DESCENDING frame per core; the descent animation runs from it. */
    private final Map<BlockPos, Long> descentStart = new HashMap<>();

    public ForbiddenCoreRenderer(BlockEntityRendererProvider.Context ctx) {}

    @Override
    public void render(ForbiddenCoreBlockEntity be, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight, int packedOverlay) {
        RitualPhase phase = be.phase();
        if (be.getLevel() == null) return;
        BlockPos pos = be.getBlockPos();
        // Beam on at BEAM, descent morph on at DESCENDING. Outside either range, beam off and descent origin cleared.
        if (phase != RitualPhase.BEAM && phase != RitualPhase.DESCENDING) {
            // Dropping the entry makes the next descent restart its animation from zero.
            descentStart.remove(pos);
            return;
        }

        long time = be.getLevel().getGameTime();
        // 96 must match the height of getRenderBoundingBox.
        int tall = 96;
        float radius = 0.85F;
        float glow = 1.15F;
        if (phase == RitualPhase.BEAM) {
            // Radius pulses between 0.20 and 0.90, and glow stays 0.45 wider.
            float pulsate = 0.55F + 0.35F * Mth.sin(time * 0.5F + partialTick);
            radius = pulsate;
            glow = pulsate + 0.45F;
        } else {
            // Record the start once; later frames keep it.
            descentStart.putIfAbsent(pos, time);
            // Counted from the first DESCENDING frame this renderer drew, not from the phase
            // change itself.
            float descentTick = (time - descentStart.get(pos)) + partialTick;
            float duration = ForbiddenCoreBlockEntity.descendSpan();
            float progress = Mth.clamp(descentTick / duration, 0.0F, 1.0F);
            if (descentTick < duration) {
                // Shorten and narrow the beam to follow the descent.
                double offset = ForbiddenCoreBlockEntity.descendOffset(descentTick);
                // Height follows the offset plus 6, kept within 8..96. An offset of 40 gives 46.
                tall = Mth.clamp(Mth.ceil((float) offset + 6.0F), 8, 96);
                // Radius narrows from 1.15 to 0.40 over the descent.
                radius = Mth.lerp(progress, 1.15F, 0.40F);
            } else {
                // Afterwards shrink the column down to a hair.
                float afterglow = 28.0F;
                // Over 28 ticks after the descent, height drops from 14 to 2 and radius from 1.05
                // to 0.08. After that both stay at the minimum.
                float fade = Mth.clamp((descentTick - duration) / afterglow, 0.0F, 1.0F);
                tall = Mth.ceil(Mth.lerp(fade, 14.0F, 2.0F));
                radius = Mth.lerp(fade, 1.05F, 0.08F);
            }
            // Surface flicker.
            radius *= 1.0F + 0.07F * Mth.sin(time * 0.35F + partialTick);
            // Flicker moves radius by up to ±7%, and glow stays 0.4 wider.
            glow = radius + 0.4F;
        }

        BeaconRenderer.renderBeaconBeam(poseStack, buffer, BEAM, partialTick, 1.0F, time, 0, tall, COLOR, radius, glow);
    }

    @Override
    public boolean shouldRenderOffScreen(ForbiddenCoreBlockEntity be) {
        // The beam reaches far beyond the core block itself.
        RitualPhase phase = be.phase();
        return phase == RitualPhase.BEAM || phase == RitualPhase.DESCENDING;
    }

    @Override
    public AABB getRenderBoundingBox(ForbiddenCoreBlockEntity be) {
        // Match `tall` worst-case so frustum culling never drops a slice during the morph.
        BlockPos p = be.getBlockPos();
        return new AABB(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 96, p.getZ() + 1);
    }
}
