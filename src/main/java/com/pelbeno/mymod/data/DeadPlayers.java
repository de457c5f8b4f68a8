/*
 * Keeps, in overworld saved data, three records keyed by player UUID: the name stored for each
 * player recorded as dead, the players whose single revival is spent, and landing spots queued for
 * revivals that ran while the player was offline. get() loads or creates the one shared instance
 * through factory(). load() rebuilds it from the "Dead", "Revived" and "Landings" NBT lists, and
 * save() writes the same lists back. Each method that changes a collection marks the data dirty so
 * it is written on the next save. A UUID counts as dead only while it is in the dead map and
 * absent from the revived set.
 */
package com.pelbeno.mymod.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Server-wide persistent record of who is dead and who has already used a
 * revival. The revival is one-shot per player.
 */
public class DeadPlayers extends SavedData {

    /**
     * Maps UUID to the profile name at death, in order of first recorded death, because putting an
     * existing key again keeps its place.
     */
    private final Map<UUID, String> dead = new LinkedHashMap<>();
    /**
     * UUIDs whose revival is spent; nothing in this class ever removes an entry, so the chance
     * cannot come back.
     */
    private final Set<UUID> revived = new LinkedHashSet<>();

    /** Pending drop locations for players who were offline when their revival ran. */
    private final Map<UUID, Landing> pendingLandings = new LinkedHashMap<>();

    /**
     * The dimension is kept as a ResourceLocation so it can be saved as a plain string; level()
     * turns it back into a ServerLevel.
     */
    public record Landing(ResourceLocation dimension, BlockPos pos, String name) {

    }

    /**
     * Stored in the overworld's data storage under one fixed name, so every dimension shares this
     * instance; computeIfAbsent reads it from disk or builds an empty one.
     */
    public static DeadPlayers get(MinecraftServer server) {
        DimensionDataStorage storage = server.overworld().getDataStorage();
        return storage.computeIfAbsent(factory(), "toms_hardcore_core_dead_players");
    }

    public static SavedData.Factory<DeadPlayers> factory() {
        return new SavedData.Factory<>(DeadPlayers::new, DeadPlayers::load);
    }

    public DeadPlayers() {
    }

    public static DeadPlayers load(CompoundTag tag, HolderLookup.Provider registries) {
        DeadPlayers data = new DeadPlayers();
        // getList returns an empty list when the key is absent, so a fresh save loads as empty
        // collections.
        ListTag deadList = tag.getList("Dead", Tag.TAG_COMPOUND);
        for (int i = 0; i < deadList.size(); i++) {
            CompoundTag entry = deadList.getCompound(i);
            data.dead.put(entry.getUUID("Id"), entry.getString("Name"));
        }
        ListTag revivedList = tag.getList("Revived", Tag.TAG_COMPOUND);
        for (int i = 0; i < revivedList.size(); i++) {
            data.revived.add(revivedList.getCompound(i).getUUID("Id"));
        }

        ListTag landings = tag.getList("Landings", Tag.TAG_COMPOUND);
        for (int i = 0; i < landings.size(); i++) {
            CompoundTag entry = landings.getCompound(i);
            ResourceLocation dimension = ResourceLocation.parse(entry.getString("Dim"));
            // Unpacks the long written by BlockPos.asLong in save.
            BlockPos pos = BlockPos.of(entry.getLong("Pos"));
            data.pendingLandings.put(entry.getUUID("Id"),
                    new Landing(dimension, pos, entry.getString("Name")));
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag deadList = new ListTag();
        for (Map.Entry<UUID, String> entry : dead.entrySet()) {
            CompoundTag nbt = new CompoundTag();
            nbt.putUUID("Id", entry.getKey());
            nbt.putString("Name", entry.getValue());
            deadList.add(nbt);
        }
        tag.put("Dead", deadList);
        ListTag revivedList = new ListTag();
        for (UUID id : revived) {
            CompoundTag nbt = new CompoundTag();
            nbt.putUUID("Id", id);
            revivedList.add(nbt);
        }
        tag.put("Revived", revivedList);
        ListTag landings = new ListTag();
        for (Map.Entry<UUID, Landing> entry : pendingLandings.entrySet()) {
            CompoundTag nbt = new CompoundTag();
            nbt.putUUID("Id", entry.getKey());
            nbt.putString("Name", entry.getValue().name());
            nbt.putString("Dim", entry.getValue().dimension().toString());
            nbt.putLong("Pos", entry.getValue().pos().asLong());
            landings.add(nbt);
        }
        tag.put("Landings", landings);
        return tag;
    }

    public void recordDeath(ServerPlayer player) {
        // A player whose revival is spent is not listed again, so isDead and candidates ignore
        // their later deaths.
        if (revived.contains(player.getUUID())) {
            // Already spent their single chance; they are not coming back.
            return;
        }
        // A second death before revival only refreshes the stored name.
        dead.put(player.getUUID(), player.getGameProfile().getName());
        setDirty();
    }

    // Marks the player's single revival as used.
    public void spendRevival(UUID revivedPlayer) {
        // add returns false for an id already present, so a repeat call marks nothing dirty.
        if (revived.add(revivedPlayer)) {
            setDirty();
        }
    }

    public String name(UUID player) {
        // Falls back to "Someone" once the entry is gone, for example after forget or pruneLiving.
        return dead.getOrDefault(player, "Someone");
    }


    /**
     * Removes the player from the dead list, marks their revival as spent and
     * returns the stored name.
     */
    public String forget(UUID player) {
        String name = dead.remove(player);
        // The id is added to revived even if it was not in the dead map, so calling this on any
        // player spends their chance.
        revived.add(player);
        setDirty();
        return name == null ? "Someone" : name;
    }



    public boolean isDead(UUID player) {
        return dead.containsKey(player) && !revived.contains(player);
    }



    /**
     * Drops dead entries for players who are online and not spectating, meaning they are back in
     * play; offline players stay listed.
     */
    public void pruneLiving(MinecraftServer server) {
        boolean changed = false;
        Iterator<Map.Entry<UUID, String>> it = dead.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, String> entry = it.next();
            // Entries already revived are skipped and left in the map.
            if (revived.contains(entry.getKey())) continue;
            ServerPlayer current = server.getPlayerList().getPlayer(entry.getKey());
            boolean alreadyBack = current != null && !current.isSpectator();
            if (alreadyBack) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // looping.
                it.remove();
                changed = true;
            }
        }
        if (changed) setDirty();
    }

    /**
     * Lists dead players who still have their revival, after pruning those
     * who are already back in the game.
     */
    public List<Candidate> candidates(MinecraftServer server) {
        // Example: dead {A, B}, revived {B}, A online as a spectator: pruning keeps A, the loop
        // skips B, and the result is one Candidate for A with online true.
        pruneLiving(server);
        List<Candidate> out = new ArrayList<>();
        for (Map.Entry<UUID, String> entry : dead.entrySet()) {
            if (revived.contains(entry.getKey())) continue;
            ServerPlayer online = server.getPlayerList().getPlayer(entry.getKey());
            out.add(new Candidate(entry.getKey(), entry.getValue(), online != null));
        }
        return out;
    }

    public record Candidate(UUID id, String name, boolean online) {
    }

    /**
     * Queues a drop for a player who is offline when their revival runs. It is
     * saved with the world data until taken.
     */
    public void setPendingLanding(UUID player, String name, ResourceKey<Level> dimension,
                                  BlockPos pos) {
        // immutable() copies a mutable position so later changes by the caller cannot move the
        // stored spot; a second call for the same player replaces the earlier landing.
        pendingLandings.put(player, new Landing(dimension.location(), pos.immutable(), name));
        setDirty();
    }


    public Landing takePendingLanding(UUID player) {
        // Removing the entry means a landing is handed out once; null means nothing is queued.
        Landing landing = pendingLandings.remove(player);
        if (landing != null) setDirty();
        return landing;
    }

    /**
     * Resolves a dimension captured with a pending landing.
     */
    public ServerLevel level(MinecraftServer server, Landing landing) {
        // getLevel yields null when no level with that key is loaded, which onLogin handles.
        return server.getLevel(ResourceKey.create(Registries.DIMENSION, landing.dimension()));
    }
}
