// Stand-in for Minecraft's BuiltInRegistries: the registries that mods add to.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Has only four registries, and REGISTRY is a plain list, where Minecraft's is a registry that
 * holds all of its registries.
 */
public final class BuiltInRegistries {
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK, "minecraft:air");
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, "minecraft:air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>(Registries.CREATIVE_MODE_TAB, null);
    /** In the order that mods register to them. */
    public static final List<Registry<?>> REGISTRY = List.of(BLOCK, ITEM, BLOCK_ENTITY_TYPE, CREATIVE_MODE_TAB);

    private BuiltInRegistries() {
    }
}
