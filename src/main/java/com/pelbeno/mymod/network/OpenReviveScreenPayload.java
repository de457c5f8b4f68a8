/*
 * Sends the position of a core block and a list of dead-player candidates to the client, so that
 * it can open the revive selector. The encoder writes the position, then a count, then each
 * candidate's id, name and online flag. The decoder reads that same sequence and wraps the
 * candidates in an unmodifiable list. The handler passes the whole payload to the client hook on
 * the main thread.
 */
package com.pelbeno.mymod.network;

import com.pelbeno.mymod.client.ClientHooks;
import com.pelbeno.mymod.data.DeadPlayers;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Server -> client: open the revive selector screen with the dead-player list. */
public record OpenReviveScreenPayload(BlockPos core, List<DeadPlayers.Candidate> candidates)
        implements CustomPacketPayload {

    public static final Type<OpenReviveScreenPayload> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("kaels_hardcore_core", "open_revive"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenReviveScreenPayload> STREAM_CODEC = StreamCodec.of(
            OpenReviveScreenPayload::encode, OpenReviveScreenPayload::decode);

    private static void encode(RegistryFriendlyByteBuf buf, OpenReviveScreenPayload payload) {
        // The position goes first, ahead of the count, so decode must also read it first.
        buf.writeBlockPos(payload.core);
        buf.writeVarInt(payload.candidates.size());
        for (DeadPlayers.Candidate candidate : payload.candidates) {
            buf.writeUUID(candidate.id());
            buf.writeUtf(candidate.name());
            buf.writeBoolean(candidate.online());
        }
    }

    private static OpenReviveScreenPayload decode(RegistryFriendlyByteBuf buf) {
        BlockPos core = buf.readBlockPos();
        // This count sizes the list and limits the loop. A count of zero gives an empty candidate
        // list.
        int count = buf.readVarInt();
        List<DeadPlayers.Candidate> candidates = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Java evaluates arguments from left to right, so the id, name and flag come off the
            // buffer in the order encode wrote them.
            candidates.add(new DeadPlayers.Candidate(buf.readUUID(), buf.readUtf(), buf.readBoolean()));
        }
        return new OpenReviveScreenPayload(core, List.copyOf(candidates));
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(OpenReviveScreenPayload payload, IPayloadContext context) {
        // The core position goes to the client hook together with the list.
        context.enqueueWork(() -> ClientHooks.openRevive(payload));
    }
}
