// Stand-in for Minecraft's PlayerList: who is online; players who leave keep their state for their return.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jetbrains.annotations.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final Map<String, ServerPlayer> known = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    @Nullable
    public ServerPlayer getPlayer(UUID id) {
        return players.stream().filter(player -> player.getUUID().equals(id)).findFirst().orElse(null);
    }

    @Nullable
    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getGameProfile().getName().equals(name)).findFirst().orElse(null);
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players);
    }

    public void broadcastSystemMessage(Component message, boolean actionBar) {
        // The message is only printed and no player receives it, unlike the game, which sends it
        // to each player online.
        System.out.println("[broadcast] " + message.getString());
    }

    /** Logs a player in, with an offline-mode id made from the name, placed at the world spawn the first time. */
    public ServerPlayer join(String name) {
        ServerPlayer player = known.computeIfAbsent(name, key -> {
            UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + key).getBytes(StandardCharsets.UTF_8));
            ServerPlayer created = new ServerPlayer(server, server.overworld(), new GameProfile(id, key));
            // The first spawn is a fixed point, not the level's shared spawn that the game reads.
            created.setPos(0.5, 64.0, 5.5);
            created.setYRot(180.0F);
            return created;
        });
        if (players.contains(player)) {
            return player;
        }
        player.setLevel(server.overworld());
        players.add(player);
        Minecraft.getInstance().joined(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public void remove(ServerPlayer player) {
        players.remove(player);
        Minecraft.getInstance().left(player.getUUID());
    }

    /** Players known to this server, online or not, who can come back. */
    public Map<String, ServerPlayer> known() {
        return known;
    }
}
