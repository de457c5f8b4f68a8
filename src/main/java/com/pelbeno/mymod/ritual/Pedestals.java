package com.pelbeno.mymod.ritual;

import net.mehvahdjukaar.supplementaries.common.block.tiles.PedestalBlockTile;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reading and filling Supplementaries pedestals.
 *
 * <p>The items are read and set through {@link PedestalBlockTile} directly. The block itself is
 * matched by its registry ID.</p>
 */
public final class Pedestals {

    /** Supplementaries' pedestal block. */
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("supplementaries", "pedestal");

    private Pedestals() {
    }

    /** Whether the block is a Supplementaries pedestal. */
    public static boolean isPedestal(BlockState state) {
        // The block is matched by ID alone, so any state of the pedestal counts.
        return ID.equals(BuiltInRegistries.BLOCK.getKey(state.getBlock()));
    }

    /** The item on a pedestal, or {@link ItemStack#EMPTY} when there isn't a pedestal here. */
    public static ItemStack displayedItem(Level level, BlockPos pos) {
        if (level.getBlockEntity(pos) instanceof PedestalBlockTile tile) {
            // A copy is returned, so changing it never changes what the pedestal shows.
            return tile.getDisplayedItem().copy();
        }
        return ItemStack.EMPTY;
    }

    /** Empty a pedestal. */
    public static void clear(Level level, BlockPos pos) {
        setDisplayed(level, pos, ItemStack.EMPTY);
    }

    /** Set the item and let the client see the change. */
    public static void setDisplayed(Level level, BlockPos pos, ItemStack stack) {
        if (!(level.getBlockEntity(pos) instanceof PedestalBlockTile tile)) {
            return;
        }
        // The pedestal keeps its own copy, so later changes to the caller's stack do not reach it.
        tile.setDisplayedItem(stack.isEmpty() ? ItemStack.EMPTY : stack.copy());
        // setChanged marks the block entity to be saved with its chunk.
        tile.setChanged();
        if (level.registryAccess() != null) {
            tile.serverSideUpdateWhenChanged(level.registryAccess());
        }
    }
}
