// Stand-in for NeoForge's PacketDistributor: encodes, decodes and hands payloads to the other side's handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    /** To the client's own player the payload arrives; to anyone else it is only printed. */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        // The extra payloads are ignored, unlike NeoForge, which sends each of them as well.
        Minecraft client = Minecraft.getInstance();
        if (client.player != null && client.player.getUUID().equals(player.getUUID())) {
            deliver(payload, client.player, true);
        } else {
            System.out.println("[net " + player.getGameProfile().getName() + "] " + payload.type().id());
        }
    }

    public static void sendToAllPlayers(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft.getInstance().getSingleplayerServer().getPlayerList().getPlayers()
                .forEach(player -> sendToPlayer(player, payload));
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        // The server handler runs at once on the calling thread, through the integrated server's
        // player, with no network in between. The extra payloads are dropped.
        deliver(payload, client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID()), false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(CustomPacketPayload payload, Player receiver, boolean toClient) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.find(payload.type().id());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + " handler for " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        registration.codec().encode(buffer, (T) payload);
        T decoded = registration.codec().decode(buffer);
        // The handler runs at once on the calling thread, unlike NeoForge, which runs it when the
        // packet arrives over the connection.
        registration.handler().handle(decoded, () -> receiver);
    }
}
