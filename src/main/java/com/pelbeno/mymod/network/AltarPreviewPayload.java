/*
 * Carries a list of altar pieces from server to client and gives them to the client preview hook.
 * The codec writes a count and then each piece's three coordinates and two strings. Decoding reads
 * them back in exactly that order, and the handler passes the list to ClientHooks on the main game
 * thread.
 */
package com.pelbeno.mymod.network;

import com.pelbeno.mymod.client.ClientHooks;
import com.pelbeno.mymod.ritual.AltarTemplates;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/**
 * Server -> client: altar piece positions and block states, handed to the
 * client for showing the altar preview.
 */
public record AltarPreviewPayload(List<AltarTemplates.Piece> pieces) implements CustomPacketPayload {

    /**
     * Id under which ModNetworking registers this payload, so client and server must both know it.
     */
    public static final Type<AltarPreviewPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kaels_hardcore_core", "altar_preview"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AltarPreviewPayload> STREAM_CODEC = StreamCodec.of(
            AltarPreviewPayload::encode, AltarPreviewPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, AltarPreviewPayload payload) {
        // The count prefix tells decode how many pieces to read. The five fields of each piece
        // must stay in this order, because decode reads them by position.
        buf.writeVarInt(payload.pieces.size());
        for (AltarTemplates.Piece piece : payload.pieces) {
            buf.writeVarInt(piece.x());
            buf.writeVarInt(piece.y());
            buf.writeVarInt(piece.z());
            buf.writeUtf(piece.block());
            buf.writeUtf(piece.state());
        }
    }

    private static AltarPreviewPayload decode(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        List<AltarTemplates.Piece> pieces = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            pieces.add(new AltarTemplates.Piece(
                    buf.readVarInt(), buf.readVarInt(), buf.readVarInt(), buf.readUtf(), buf.readUtf()));
        }
        // List.copyOf makes the list in the decoded record unmodifiable.
        return new AltarPreviewPayload(List.copyOf(pieces));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(AltarPreviewPayload payload, IPayloadContext context) {
        // The preview call goes through the context's work queue instead of running inside the
        // handler itself.
        context.enqueueWork(() -> ClientHooks.showPreview(payload.pieces));
    }
}
