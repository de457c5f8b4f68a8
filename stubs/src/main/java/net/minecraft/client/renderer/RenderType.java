// Stand-in for Minecraft's RenderType: a way of drawing geometry.
package net.minecraft.client.renderer;

public class RenderType {
}
