// Stand-in for Minecraft's ServerLevel: the one overworld, its blocks in a map, its entities, forced chunks and saved data.
package net.minecraft.server.level;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelData;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Map<BlockPos, BlockState> blocks;
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<UUID, Entity> entities;
    private final LongSet forcedChunks;
    private final DimensionDataStorage dataStorage;
    private final LevelData levelData;
    private final Map<String, CompoundTag> savedData;
    private long gameTime;

    /** A level started from what the last one saved (all empty for a new world). */
    public ServerLevel(MinecraftServer server, MinecraftServer.SavedWorld saved) {
        super(false);
        this.server = server;
        this.blocks = saved.blocks();
        this.entities = saved.entities();
        this.forcedChunks = saved.forcedChunks();
        this.savedData = saved.data();
        this.dataStorage = new DimensionDataStorage(savedData);
        this.levelData = saved::hardcore;
        this.gameTime = saved.gameTime();
        entities.values().forEach(entity -> entity.setLevel(this));
        saved.blockEntities().forEach((pos, tag) -> {
            BlockEntity entity = getBlockEntity(pos);
            if (entity != null) {
                entity.loadWithComponents(tag, registryAccess());
            }
        });
    }

    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public LevelData getLevelData() {
        return levelData;
    }

    @Override
    public long getGameTime() {
        return gameTime;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        // An unset position reads as air, so there is no terrain beyond what was set, unlike the
        // game's generated chunks.
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    /** The block entity at a block that has one, made when first asked for. */
    @Override
    @Nullable
    public BlockEntity getBlockEntity(BlockPos pos) {
        BlockState state = getBlockState(pos);
        BlockEntity entity = blockEntities.get(pos);
        if (entity == null && state.getBlock() instanceof EntityBlock block) {
            entity = block.newBlockEntity(pos, state);
            if (entity != null) {
                entity.setLevel(this);
                blockEntities.put(pos, entity);
            }
        }
        return entity;
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored: no neighbour updates, no onPlace call and no client sync come
        // from here, unlike the game, which acts on them.
        BlockState old = getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        if (state.isAir()) {
            blocks.remove(pos);
        } else {
            blocks.put(pos, state);
        }
        if (old.getBlock() != state.getBlock()) {
            old.onRemove(this, pos, state, false);
            blockEntities.remove(pos);
            getBlockEntity(pos);
        }
        return true;
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity entity = blockEntities.get(pos);
        // The update packet goes straight to the local client level, and only when that client
        // shows this server, in place of the game's packets to players tracking the chunk.
        Minecraft client = Minecraft.getInstance();
        if (entity != null && client.level != null && client.level.server() == this
                && entity.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet) {
            client.level.handleBlockEntityData(packet);
        }
    }

    @Override
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // The sound is only printed and never reaches any player, unlike the game, which sends it
        // to players nearby.
        System.out.println("[sound] " + sound.getLocation() + " at " + Main.at(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5));
    }

    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count,
                                                         double dx, double dy, double dz, double speed) {
        // Nothing is sent and the requested count comes back, where the game returns how many
        // players the particles went to.
        return count;
    }

    public LongSet getForcedChunks() {
        return forcedChunks;
    }

    public boolean setChunkForced(int x, int z, boolean forced) {
        long key = ChunkPos.asLong(x, z);
        return forced ? forcedChunks.add(key) : forcedChunks.remove(key);
    }

    @Nullable
    public Entity getEntity(UUID id) {
        Entity entity = entities.get(id);
        return entity == null || entity.isRemoved() ? null : entity;
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        return entities.putIfAbsent(entity.getUUID(), entity) == null;
    }

    public Iterable<Entity> getAllEntities() {
        entities.values().removeIf(Entity::isRemoved);
        return new ArrayList<>(entities.values());
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    /** One game tick: time, the players, then every block entity's ticker. */
    public void tick() {
        // Weather, entity, chunk and scheduled block ticks do not run here, unlike the game's
        // level tick.
        gameTime++;
        server.getPlayerList().getPlayers().forEach(ServerPlayer::tick);
        for (BlockEntity entity : new ArrayList<>(blockEntities.values())) {
            tickBlockEntity(entity);
        }
    }

    private <T extends BlockEntity> void tickBlockEntity(T entity) {
        BlockState state = getBlockState(entity.getBlockPos());
        if (blockEntities.get(entity.getBlockPos()) == entity && state.getBlock() instanceof EntityBlock block) {
            @SuppressWarnings("unchecked")
            BlockEntityTicker<T> ticker = block.getTicker(this, state, (BlockEntityType<T>) entity.getType());
            if (ticker != null) {
                ticker.tick(this, entity.getBlockPos(), state, entity);
            }
        }
    }

    /** What a restart keeps. */
    public MinecraftServer.SavedWorld save() {
        dataStorage.save();
        Map<BlockPos, CompoundTag> tags = new LinkedHashMap<>();
        blockEntities.forEach((pos, entity) -> tags.put(pos, entity.saveCustomOnly(registryAccess())));
        return new MinecraftServer.SavedWorld(levelData.isHardcore(), blocks, tags, entities, forcedChunks, savedData, gameTime);
    }
}
