// Stand-in for Minecraft's Blocks: the vanilla blocks the stand-in brings.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public final class Blocks {
    public static final Block AIR = register("air", new Block(BlockBehaviour.Properties.of()));
    public static final Block STONE = register("stone", new Block(BlockBehaviour.Properties.of()));
    /**
     * Defaults to hanging here, since true comes first; Minecraft's lantern defaults to standing
     * and is waterloggable.
     */
    public static final Block LANTERN = register("lantern",
            new Block(BlockBehaviour.Properties.of(), List.of(BlockStateProperties.HANGING)));

    private Blocks() {
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(name), block);
    }
}
