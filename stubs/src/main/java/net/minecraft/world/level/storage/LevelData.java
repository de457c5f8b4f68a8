// Stand-in for Minecraft's LevelData: the settings a world was made with.
package net.minecraft.world.level.storage;

public interface LevelData {
    boolean isHardcore();
}
