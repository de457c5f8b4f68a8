// Stand-in for Minecraft's Font: the console has no glyphs to measure.
package net.minecraft.client.gui;

public class Font {
}
