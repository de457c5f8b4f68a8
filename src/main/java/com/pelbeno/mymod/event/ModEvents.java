/*
 * Hooks game events and registers the operator command tree. onDeath records player deaths in
 * hardcore worlds into DeadPlayers; onLogin sends altar templates to the joining player and, if a
 * landing was queued while they were offline, takes it and restores them in survival at that spot.
 * The /toms_hardcore_core command needs permission level 2 and offers capturealtar, resetaltar and
 * altarstatus. capture and status first find the core block the player is aiming at through
 * lookedAtCore, and capture and reset resync templates to every player after they succeed.
 */
package com.pelbeno.mymod.event;

import com.pelbeno.mymod.MyMod;
import com.pelbeno.mymod.blockentity.ForbiddenCoreBlockEntity;
import com.pelbeno.mymod.data.DeadPlayers;
import com.pelbeno.mymod.registry.ModBlocks;
import com.pelbeno.mymod.ritual.AltarTemplates;

import java.io.IOException;

import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Game-event hooks: record deaths, revive pending players when they log back
 * in, sync altar templates, and the operator commands for capturing and
 * checking the altar.
 */
@EventBusSubscriber(modid = "toms_hardcore_core")
public final class ModEvents {

    private ModEvents() {}

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        // Only server-side players are recorded; other entities and client copies return early.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;
        if (!level.getLevelData().isHardcore()) return; // non-hardcore: vanilla respawn
        DeadPlayers.get(player.server).recordDeath(player);
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Send the current altar template state to the joining player.
        AltarTemplates.syncTo(player);
        // The template sync above runs on every login, before and regardless of any pending
        // landing.
        DeadPlayers dead = DeadPlayers.get(player.server);
        // Taking the landing removes it from saved data, so the failure branch below has to queue
        // it again.
        DeadPlayers.Landing landing = dead.takePendingLanding(player.getUUID());
        if (landing == null) return;
        ServerLevel destination = dead.level(player.server, landing);
        // An unknown dimension keeps the landing for a later login; the player is left as they
        // logged in.
        if (destination == null) {
            MyMod.LOGGER.error("Pending revival for {} has no dimension {}", landing.name(), landing.dimension());
            // Keep the landing queued for a later login.
            dead.setPendingLanding(player.getUUID(), landing.name(),
                    ResourceKey.create(Registries.DIMENSION, landing.dimension()), landing.pos());
            return;
        }
        player.setGameMode(GameType.SURVIVAL);
        // Adding 0.5 centres the player on the block's X and Z: position (10, 64, -3) becomes
        // (10.5, 64, -2.5); Y is used as is and the current facing is kept.
        player.teleportTo(destination, landing.pos().getX() + 0.5, landing.pos().getY(), landing.pos().getZ() + 0.5,
                player.getYRot(), player.getXRot());
        player.setHealth(player.getMaxHealth());
        // Twenty is the full hunger bar.
        player.getFoodData().setFoodLevel(20);
        player.displayClientMessage(Component.translatable("message.toms_hardcore_core.revived_login"), false);
    }

    @SubscribeEvent
    public static void commands(RegisterCommandsEvent event) {
        // getPlayerOrException makes each subcommand fail when run by a source that is not a
        // player; each handler returns 1 on success and 0 otherwise as the command result.
        event.getDispatcher().register(Commands.literal("toms_hardcore_core")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("capturealtar")
                        .executes(context -> capture(context.getSource().getPlayerOrException())))
                .then(Commands.literal("resetaltar")
                        .executes(context -> reset(context.getSource().getPlayerOrException())))
                .then(Commands.literal("altarstatus")
                        .executes(context -> status(context.getSource().getPlayerOrException()))));
    }

    private static int capture(ServerPlayer player) {
        ForbiddenCoreBlockEntity core = lookedAtCore(player);
        if (core == null) {
            player.sendSystemMessage(Component.translatable("message.toms_hardcore_core.look_at_core"));
            return 0;
        }
        try {
            AltarTemplates.CaptureResult result = AltarTemplates.capture(
                    player.serverLevel(), core.getBlockPos());
            // When the capture is rejected, the message reports the pedestal count the capture
            // found instead of the block count.
            if (!result.ok()) {
                player.sendSystemMessage(Component.translatable(
                        "message.toms_hardcore_core.capture_count", result.pedestals()));
                return 0;
            }
            player.sendSystemMessage(Component.translatable(
                    "message.toms_hardcore_core.captured", result.blocks()));
            // All online players get the new template state so their views match the server.
            AltarTemplates.syncAll(player.server);
            return 1;
        } catch (IOException e) {
            MyMod.LOGGER.error("Failed to capture altar", e);
            player.sendSystemMessage(Component.translatable("message.toms_hardcore_core.capture_failed"));
            return 0;
        }
    }

    private static int reset(ServerPlayer player) {
        try {
            // The returned flag only picks the message; templates are resynced either way.
            boolean removed = AltarTemplates.reset();
            player.sendSystemMessage(Component.translatable(removed
                    ? "message.toms_hardcore_core.reset"
                    : "message.toms_hardcore_core.reset_default"));
            AltarTemplates.syncAll(player.server);
            return 1;
        } catch (IOException e) {
            MyMod.LOGGER.error("Failed to reset altar capture", e);
            player.sendSystemMessage(Component.translatable("message.toms_hardcore_core.capture_failed"));
            return 0;
        }
    }

    private static int status(ServerPlayer player) {
        ForbiddenCoreBlockEntity core = lookedAtCore(player);
        if (core == null) {
            player.sendSystemMessage(Component.translatable("message.toms_hardcore_core.look_at_core"));
            return 0;
        }
        // Each problem found is sent to the player as its own line after the summary message.
        AltarTemplates.Check check = AltarTemplates.check(player.serverLevel(), core.getBlockPos());
        if (check.ok()) {
            player.sendSystemMessage(Component.translatable(AltarTemplates.usingCapture()
                    ? "message.toms_hardcore_core.status_captured_ok"
                    : "message.toms_hardcore_core.status_default_ok"));
            return 1;
        }
        player.sendSystemMessage(Component.translatable(AltarTemplates.usingCapture()
                ? "message.toms_hardcore_core.altar_captured_incomplete"
                : "message.toms_hardcore_core.altar_default_incomplete"));
        for (Component problem : check.problems()) {
            player.sendSystemMessage(problem);
        }
        return 0;
    }

    private static ForbiddenCoreBlockEntity lookedAtCore(ServerPlayer player) {
        // Casts up to 8 blocks along the player's view at partial tick 0, ignoring fluids.
        HitResult hit = player.pick(8.0D, 0.0F, false);
        if (!(hit instanceof BlockHitResult blockHit)) return null;
        BlockPos pos = blockHit.getBlockPos();
        // The block must be the core block, and its block entity must be the core type, or null is
        // returned.
        if (!player.level().getBlockState(pos).is(ModBlocks.FORBIDDEN_CORE.get())) {
            return null;
        }
        return player.level().getBlockEntity(pos) instanceof ForbiddenCoreBlockEntity core ? core : null;
    }
}
