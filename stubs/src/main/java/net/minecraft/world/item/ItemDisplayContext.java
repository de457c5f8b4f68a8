// Stand-in for Minecraft's ItemDisplayContext: how an item is held or shown.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND,
    FIXED,
    GUI
}
