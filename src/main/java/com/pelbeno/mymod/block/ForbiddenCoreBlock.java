/*
 * Routes player clicks on this block to the block entity at its position and gives that block
 * entity a tick that runs only on the server. Clicking with any non-empty stack goes to
 * tryInsertCrystal. An empty hand falls through to useWithoutItem and tryEmptyHand. When the block
 * is replaced by a different block on the server, the block entity's onBroken runs before the base
 * class removes that block entity. The block keeps no state of its own; all of it lives in the
 * block entity.
 */
package com.pelbeno.mymod.block;

import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;
import com.pelbeno.mymod.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/** The Forbidden Core: takes the crystal, hands empty-hand clicks to its block entity and ticks the rite. */
public class ForbiddenCoreBlock extends Block implements EntityBlock {

    public ForbiddenCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new ForbiddenCoreBlockEntity(pos, state);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Returning null on the client and for any other type means only the server ticks, and
        // only this block entity type; the type check is also what makes the cast below hold.
        if (level.isClientSide || type != ModBlockEntities.FORBIDDEN_CORE.get()) {
            return null;
        }
        BlockEntityTicker<ForbiddenCoreBlockEntity> ticker = ForbiddenCoreBlockEntity::serverTick;
        // The unchecked cast is sound because type was just found equal to the FORBIDDEN_CORE
        // type, so T can only be ForbiddenCoreBlockEntity.
        return (BlockEntityTicker<T>) ticker;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // An empty hand passes to the default block interaction, which in the game leads to
        // useWithoutItem below, so both paths reach the block entity.
        if (stack.isEmpty()) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        if (level.getBlockEntity(pos) instanceof ForbiddenCoreBlockEntity core) {
            // Any non-empty stack is offered, and the block entity decides whether it is the
            // crystal; the result below is success either way, so the item's own use does not run
            // afterwards.
            core.tryInsertCrystal(player, stack);
        }
        // sidedSuccess gives SUCCESS on the client, which swings the arm, and CONSUME on the
        // server.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.getBlockEntity(pos) instanceof ForbiddenCoreBlockEntity core) {
            core.tryEmptyHand(player);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The check skips state changes that keep the same block, so onBroken only fires when the
        // block itself is replaced, and only on a server level.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof ForbiddenCoreBlockEntity core) {
            core.onBroken(server);
        }
        // This runs after onBroken because the base onRemove deletes the block entity, after which
        // getBlockEntity(pos) would find nothing.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }
}
