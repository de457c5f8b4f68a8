// Stand-in for Minecraft's WorldBorder: the square edge of the world.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    private static final int RADIUS = 29_999_984;

    public boolean isWithinBounds(BlockPos pos) {
        return Math.abs(pos.getX()) < RADIUS && Math.abs(pos.getZ()) < RADIUS;
    }
}
