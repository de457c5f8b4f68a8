/*
 * Registers the three payloads under one registrar, giving each its id, stream codec and handler.
 * Two payloads go from server to client and one goes from client to server. The direction chosen
 * here decides which side may receive each payload.
 */
package com.pelbeno.mymod.network;

import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/** Central registration for all of the mod's network payloads. */
public final class ModNetworking {

    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Both sides must use the same version string, so changing it here makes peers that still
        // use the old string incompatible.
        PayloadRegistrar registrar = event.registrar("kaels_hardcore_core").versioned("1");

        registrar.playToClient(OpenReviveScreenPayload.TYPE, OpenReviveScreenPayload.STREAM_CODEC,
                (payload, context) -> OpenReviveScreenPayload.handle(payload, context));
        registrar.playToClient(AltarPreviewPayload.TYPE, AltarPreviewPayload.STREAM_CODEC,
                (payload, context) -> AltarPreviewPayload.handle(payload, context));
        registrar.playToServer(SelectReviveTargetPayload.TYPE, SelectReviveTargetPayload.STREAM_CODEC,
                (payload, context) -> SelectReviveTargetPayload.handle(payload, context));
    }
}
