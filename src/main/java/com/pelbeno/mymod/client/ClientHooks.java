package com.pelbeno.mymod.client;

import com.pelbeno.mymod.network.OpenReviveScreenPayload;
import com.pelbeno.mymod.ritual.AltarTemplates;

import java.util.List;

/** Client entry points, no-ops until the client fills them in at setup. */
public final class ClientHooks {

    /** Swapped to the live screen opener by {@link MyModClient} once the client is set up. */
    public static ReviveOpener opener = payload -> {};

    /** Swapped to hand templates to {@link AltarPreview} once the client is set up. */
    public static PreviewReceiver preview = pieces -> {};

    private ClientHooks() {}

    /**
     * Does nothing until MyModClient.setup replaces opener.
     */
    public static void openRevive(OpenReviveScreenPayload payload) {
        opener.open(payload);
    }

    /**
     * Does nothing until setup replaces preview. Templates sent earlier are not kept.
     */
    public static void showPreview(List<AltarTemplates.Piece> pieces) {
        preview.show(pieces);
    }

    @FunctionalInterface
    public interface ReviveOpener {
        void open(OpenReviveScreenPayload payload);
    }

    @FunctionalInterface
    public interface PreviewReceiver {
        void show(List<AltarTemplates.Piece> pieces);
    }
}
