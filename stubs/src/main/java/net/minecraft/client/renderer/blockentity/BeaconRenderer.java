// Stand-in for Minecraft's BeaconRenderer: prints the beams it draws.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;

public class BeaconRenderer {
    /** The beam stands on the middle of the block, from yOffset up. */
    public static void renderBeaconBeam(PoseStack pose, MultiBufferSource buffer, ResourceLocation texture, float partialTick,
                                        float textureScale, long gameTime, int yOffset, int height, int color,
                                        float beamRadius, float glowRadius) {
        String at = Minecraft.getInstance().camera().describe(pose, 0.5F, yOffset, 0.5F);
        System.out.println("[frame] beam " + at.substring(0, at.indexOf(" scale")) + " height " + height
                + " radius " + Main.num(beamRadius));
    }
}
