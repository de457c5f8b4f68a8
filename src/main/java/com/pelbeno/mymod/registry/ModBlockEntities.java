/*
 * Declares the deferred register for block entity types and the one forbidden core type, which is
 * bound to the forbidden core block.
 */
package com.pelbeno.mymod.registry;

import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All block entity types registered by this mod. */
public final class ModBlockEntities {

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "kaels_hardcore_core");

    /**
     * The block's get() call sits inside the supplier, so it runs only when block entity types are
     * registered, after blocks exist. The null argument means the type has no data-fixer type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<ForbiddenCoreBlockEntity>> FORBIDDEN_CORE =
            BLOCK_ENTITIES.register("forbidden_core", () -> BlockEntityType.Builder
                    .of(ForbiddenCoreBlockEntity::new, ModBlocks.FORBIDDEN_CORE.get())
                    .build(null));

    private ModBlockEntities() {}
}
