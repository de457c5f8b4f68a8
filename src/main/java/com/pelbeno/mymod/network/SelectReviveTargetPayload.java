/*
 * Carries the player's pick, a core position and a target UUID, from client to server. The codec
 * writes and reads only those two fields. On the main thread the handler looks up the block entity
 * at that position and passes the choice on only when every check holds.
 */
package com.pelbeno.mymod.network;

import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Client -> server: the player picked one of the offered dead players. */
public record SelectReviveTargetPayload(BlockPos core, UUID target) implements CustomPacketPayload {

    public static final Type<SelectReviveTargetPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kaels_hardcore_core", "select_revive"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SelectReviveTargetPayload> STREAM_CODEC = StreamCodec.of(
            SelectReviveTargetPayload::encode, SelectReviveTargetPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, SelectReviveTargetPayload payload) {
        buf.writeBlockPos(payload.core);
        buf.writeUUID(payload.target);
    }

    private static SelectReviveTargetPayload decode(RegistryFriendlyByteBuf buf) {
        return new SelectReviveTargetPayload(buf.readBlockPos(), buf.readUUID());
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    /**
     * Server-side: forward the choice to the core block entity at the given position.
     */
    public static void handle(SelectReviveTargetPayload payload, IPayloadContext context) {
        // Three checks must all hold. The sender must be a server player, and the chunk at the
        // given position must be loaded, so the lookup never loads it. The block entity there must
        // also be a forbidden core. If any check fails, the packet is ignored and no reply is
        // sent.
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player && player.level().isLoaded(payload.core)
                    && player.level().getBlockEntity(payload.core) instanceof ForbiddenCoreBlockEntity core) {
                // The block entity receives the sending player together with the chosen UUID.
                core.chooseTarget(player, payload.target);
            }
        });
    }
}
