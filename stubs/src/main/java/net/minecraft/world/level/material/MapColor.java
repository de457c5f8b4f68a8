// Stand-in for Minecraft's MapColor: the colour a block shows on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor COLOR_PURPLE = new MapColor(0x7F3FB2);
    public final int col;

    private MapColor(int col) {
        this.col = col;
    }
}
