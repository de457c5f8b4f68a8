// Stand-in for Supplementaries' PedestalBlockTile: the item a pedestal displays.
package net.mehvahdjukaar.supplementaries.common.block.tiles;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class PedestalBlockTile extends BlockEntity {
    /** Set when the stand-in's content is registered. */
    public static BlockEntityType<PedestalBlockTile> TYPE;
    private ItemStack displayed = ItemStack.EMPTY;

    public PedestalBlockTile(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    public ItemStack getDisplayedItem() {
        return displayed;
    }

    public void setDisplayedItem(ItemStack stack) {
        displayed = stack;
    }

    /** Sends the displayed item to the client. */
    public void serverSideUpdateWhenChanged(HolderLookup.Provider registries) {
        if (level != null) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        // Only the item id and count are saved, so data components on the displayed stack are
        // lost, whereas Supplementaries saves the whole stack.
        if (!displayed.isEmpty()) {
            CompoundTag item = new CompoundTag();
            item.putString("id", BuiltInRegistries.ITEM.getKey(displayed.getItem()).toString());
            item.putInt("count", displayed.getCount());
            tag.put("Item", item);
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        CompoundTag item = tag.getCompound("Item");
        displayed = item.contains("id")
                ? new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(item.getString("id"))), item.getInt("count"))
                : ItemStack.EMPTY;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
