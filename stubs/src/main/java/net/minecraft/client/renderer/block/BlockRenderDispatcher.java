// Stand-in for Minecraft's BlockRenderDispatcher: prints each block it draws.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    /** A block model fills the unit cube; its centre is printed. */
    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffer, int light, int overlay,
                                  ModelData data, RenderType type) {
        System.out.println("[frame] block " + state + " " + Minecraft.getInstance().camera().describe(pose, 0.5F, 0.5F, 0.5F));
    }
}
