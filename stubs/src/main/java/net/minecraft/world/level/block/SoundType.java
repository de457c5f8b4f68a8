// Stand-in for Minecraft's SoundType: the sounds of a block's steps and breaking.
package net.minecraft.world.level.block;

public final class SoundType {
    public static final SoundType AMETHYST = new SoundType();
}
