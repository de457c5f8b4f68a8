// Stand-in for Minecraft's BlockStateParser: reads states such as minecraft:lantern[hanging=true].
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class BlockStateParser {
    private BlockStateParser() {
    }

    public static BlockResult parseForBlock(HolderLookup<Block> blocks, String input, boolean allowNbt)
            throws CommandSyntaxException {
        int open = input.indexOf('[');
        String name = open < 0 ? input : input.substring(0, open);
        Block block;
        try {
            block = blocks.find(ResourceLocation.parse(name)).orElse(null);
        } catch (IllegalArgumentException exception) {
            block = null;
        }
        if (block == null) {
            throw new CommandSyntaxException("Unknown block type '" + name + "'");
        }
        BlockState state = block.defaultBlockState();
        Map<Property<?>, Comparable<?>> properties = new LinkedHashMap<>();
        if (open >= 0) {
            if (!input.endsWith("]")) {
                throw new CommandSyntaxException("Expected closing ] for block state properties");
            }
            String inside = input.substring(open + 1, input.length() - 1);
            for (String pair : inside.isEmpty() ? new String[0] : inside.split(",")) {
                String[] parts = pair.split("=", 2);
                state = with(state, parts[0].trim(), parts.length > 1 ? parts[1].trim() : "", properties);
            }
        }
        // allowNbt is never read and nbt is always null here, so block entity data in braces is
        // not parsed, unlike the game's parser.
        return new BlockResult(state, properties, null);
    }

    private static BlockState with(BlockState state, String name, String value, Map<Property<?>, Comparable<?>> properties)
            throws CommandSyntaxException {
        for (Property<?> property : state.getValues().keySet()) {
            if (property.getName().equals(name)) {
                return set(state, property, value, properties);
            }
        }
        throw new CommandSyntaxException("Block " + state.getBlock().getDescriptionId() + " does not have property '" + name + "'");
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String value,
                                                             Map<Property<?>, Comparable<?>> properties)
            throws CommandSyntaxException {
        T parsed = property.getValue(value).orElse(null);
        if (parsed == null) {
            throw new CommandSyntaxException("Invalid value '" + value + "' for property " + property.getName());
        }
        // When a property is given twice, the later value wins here; the game's parser rejects a
        // property that is set more than once.
        properties.put(property, parsed);
        return state.setValue(property, parsed);
    }

    public record BlockResult(BlockState blockState, Map<Property<?>, Comparable<?>> properties, CompoundTag nbt) {
    }
}
