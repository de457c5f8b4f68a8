// Stand-in for Minecraft's ItemRenderer: prints each item it draws.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffer, Level level, int seed) {
        // This only prints the item id and pose and draws nothing, unlike the game's renderStatic.
        System.out.println("[frame] item " + BuiltInRegistries.ITEM.getKey(stack.getItem()) + " "
                + Minecraft.getInstance().camera().describe(pose, 0.0F, 0.0F, 0.0F));
    }
}
