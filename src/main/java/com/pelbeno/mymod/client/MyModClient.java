/*
 * Client-only mod-bus setup: at client setup it swaps the no-op ClientHooks for ones that open
 * ReviveScreen from a payload and hand templates to AltarPreview, and it registers the beam
 * renderer for the forbidden core block entity.
 */
package com.pelbeno.mymod.client;

import com.pelbeno.mymod.MyMod;
import com.pelbeno.mymod.registry.ModBlockEntities;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;

@EventBusSubscriber(modid = MyMod.MOD_ID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MyModClient {
    private MyModClient() {
    }

    @SubscribeEvent
    public static void setup(FMLClientSetupEvent event) {
        // Install the real client hooks.
        ClientHooks.opener = payload -> Minecraft.getInstance().setScreen(
            new ReviveScreen(payload.core(), payload.candidates()));
        // Until this runs, ClientHooks drops any screen or preview request without effect.
        ClientHooks.preview = AltarPreview::setPieces;
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(ModBlockEntities.FORBIDDEN_CORE.get(), ForbiddenCoreRenderer::new);
    }
}
