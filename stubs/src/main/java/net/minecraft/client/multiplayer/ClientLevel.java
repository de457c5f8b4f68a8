// Stand-in for Minecraft's ClientLevel: reads the server level's blocks, keeps its own block entity copies.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelData;

import org.jetbrains.annotations.Nullable;

public class ClientLevel extends Level {
    private final ServerLevel server;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    public ClientLevel(ServerLevel server) {
        super(true);
        this.server = server;
    }

    public ServerLevel server() {
        return server;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return server.getBlockState(pos);
    }

    /** The client's copy, made afresh from the server's update tag, as a chunk brings it, when the block has changed kind. */
    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        // Block states and the source block entities are read straight from the server level here,
        // while the game's client level reads chunks filled from network packets.
        BlockState state = getBlockState(pos);
        BlockEntity copy = blockEntities.get(pos);
        if (copy != null && copy.getType().isValid(state)) {
            return copy;
        }
        blockEntities.remove(pos);
        BlockEntity original = server.getBlockEntity(pos);
        if (original != null && state.getBlock() instanceof EntityBlock block && (copy = block.newBlockEntity(pos, state)) != null) {
            copy.setLevel(this);
            copy.loadWithComponents(original.getUpdateTag(registryAccess()), registryAccess());
            blockEntities.put(pos, copy);
        }
        return copy;
    }

    public List<BlockEntity> blockEntities() {
        return new ArrayList<>(blockEntities.values());
    }

    public void handleBlockEntityData(ClientboundBlockEntityDataPacket packet) {
        BlockEntity copy = getBlockEntity(packet.getPos());
        if (copy != null && copy.getType() == packet.getType()) {
            copy.loadWithComponents(packet.getTag(), registryAccess());
        }
    }

    @Override
    public long getGameTime() {
        return server.getGameTime();
    }

    @Override
    public LevelData getLevelData() {
        return server.getLevelData();
    }
}
