// Stand-in for Minecraft's integrated server: one overworld, its players and its commands; restarts from what it saved.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private ServerLevel overworld;
    private Commands commands;

    public MinecraftServer(boolean hardcore) {
        start(new SavedWorld(hardcore, new HashMap<>(), new HashMap<>(), new LinkedHashMap<>(), new LongOpenHashSet(),
                new HashMap<>(), 0L));
    }

    private void start(SavedWorld saved) {
        overworld = new ServerLevel(this, saved);
        commands = new Commands();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    /** Saves, logs everyone out and starts the world again from what was saved. */
    public void restart() {
        playerList.getPlayers().forEach(playerList::remove);
        start(overworld.save());
    }

    public ServerLevel overworld() {
        return overworld;
    }

    @Nullable
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        // Only the overworld exists here, so the nether and end keys give null, unlike the game,
        // where each maps to its own level.
        return dimension.equals(overworld.dimension()) ? overworld : null;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    public Commands getCommands() {
        return commands;
    }

    /** The first player to join hosts the world with cheats on: level 2. Others have 0. */
    public int getProfilePermissions(GameProfile profile) {
        ServerPlayer host = playerList.known().values().stream().findFirst().orElse(null);
        return host != null && host.getUUID().equals(profile.getId()) ? 2 : 0;
    }

    public CommandSourceStack createCommandSourceStack(ServerPlayer player) {
        return new CommandSourceStack(player, getProfilePermissions(player.getGameProfile()));
    }

    public void tickServer() {
        // Only the overworld ticks; the game's server tick also handles connections, the other
        // dimensions and autosaving.
        overworld.tick();
    }

    /** Everything a level keeps over a restart. */
    public record SavedWorld(boolean hardcore, Map<BlockPos, BlockState> blocks, Map<BlockPos, CompoundTag> blockEntities,
                             Map<UUID, Entity> entities, LongSet forcedChunks, Map<String, CompoundTag> data, long gameTime) {
    }
}
