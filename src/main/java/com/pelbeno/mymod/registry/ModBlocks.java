/*
 * Declares the block register and the forbidden core block together with its physical properties.
 */
package com.pelbeno.mymod.registry;

import com.pelbeno.mymod.block.ForbiddenCoreBlock;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All blocks registered by this mod. */
public final class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("kaels_hardcore_core");

    /**
     * The block has a destroy time of 50 and a blast resistance of 1200, and every state gives
     * light level 8. Without the correct tool it drops nothing. noOcclusion stops it from hiding
     * neighbouring faces, so the renderer does not cull them.
     */
    public static final DeferredBlock<ForbiddenCoreBlock> FORBIDDEN_CORE =
            BLOCKS.register("forbidden_core", () -> new ForbiddenCoreBlock(BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_PURPLE)
                    .strength(50.0F, 1200.0F)
                    .lightLevel(state -> 8)
                    .sound(SoundType.AMETHYST)
                    .requiresCorrectToolForDrops()
                    .noOcclusion()));

    private ModBlocks() {}
}
