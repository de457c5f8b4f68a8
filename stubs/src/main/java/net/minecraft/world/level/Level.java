// Stand-in for Minecraft's Level: blocks, block entities and time, on the server or on the client.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD =
            ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public final boolean isClientSide;
    private final WorldBorder border = new WorldBorder();

    protected Level(boolean clientSide) {
        this.isClientSide = clientSide;
    }

    public abstract BlockState getBlockState(BlockPos pos);

    @Nullable
    public abstract BlockEntity getBlockEntity(BlockPos pos);

    public abstract long getGameTime();

    public abstract LevelData getLevelData();

    /**
     * Changes nothing and returns false here, unlike Minecraft, which places the state.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return false;
    }

    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
    }

    /**
     * Plays nothing in this stub; Minecraft sends the sound to nearby players.
     */
    public void playSound(@Nullable Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void gameEvent(Holder<GameEvent> event, Vec3 pos, GameEvent.Context context) {
    }

    public RegistryAccess registryAccess() {
        return RegistryAccess.EMPTY;
    }

    public ResourceKey<Level> dimension() {
        return OVERWORLD;
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /**
     * Fixed at -64 to 320 here; Minecraft takes the range from the dimension type.
     */
    public boolean isOutsideBuildHeight(BlockPos pos) {
        return pos.getY() < -64 || pos.getY() >= 320;
    }

    /** The stand-in holds its whole world in memory: a position is loaded when it is within the build height. */
    public boolean isLoaded(BlockPos pos) {
        return !isOutsideBuildHeight(pos);
    }
}
