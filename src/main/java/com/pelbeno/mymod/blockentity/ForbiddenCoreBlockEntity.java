/*
 * Runs a revival ritual at a core block in a hardcore world, from crystal insertion and target
 * choice through a rising crystal, one offering pulled from each pedestal, a beam, and a slow
 * teleported descent of the chosen dead player onto the core. The static server ticker calls
 * tickServer, which dispatches on the current phase; each phase handler counts `ticks`, then
 * resets it and calls sync when it hands off to the next phase. When the first offering lands, a
 * damage toll starts for the other players and is spread over the rest of the ritual. Entity
 * UUIDs, forced chunks and toll progress are saved, so a reload resumes the same step. finish,
 * onBroken, refundCrystal and the selection timeout each put the core back to IDLE.
 */
package com.pelbeno.mymod.blockentity;

import com.pelbeno.mymod.data.DeadPlayers;
import com.pelbeno.mymod.network.OpenReviveScreenPayload;
import com.pelbeno.mymod.registry.ModBlockEntities;
import com.pelbeno.mymod.registry.ModItems;
import com.pelbeno.mymod.ritual.AltarTemplates;
import com.pelbeno.mymod.ritual.Pedestals;
import com.pelbeno.mymod.ritual.RitualOfferings;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * All ritual state lives in these fields and changes only through server-side calls; sync pushes
 * the saved form to clients after each phase change.
 */
public class ForbiddenCoreBlockEntity extends BlockEntity {
    /**
     * Durations are in server ticks, 20 per second, so the rise takes 1.5 seconds and each
     * offering flies for 1.2 seconds with a half-second pause after it.
     */
    public static final int RISE_TICKS = 30;
    public static final int PULL_TICKS = 24;
    public static final int GAP_TICKS = 10;
    /**
     * Crystal hover height above the core's Y; tickRising starts the crystal at 1.15 and eases it
     * up by the remaining 3.0 blocks.
     */
    public static final double FLOAT_HEIGHT = 4.15D;
    /**
     * Together these give descendSpan: ceil((40 - 1) / 0.16) = ceil(243.75) = 244 ticks for the
     * fall from 40 blocks above the core to 1 above it.
     */
    public static final double DESCEND_HEIGHT = 40.0D;
    public static final double DESCEND_SPEED = 0.16D;

    // Arrival hover: from the end of the long descent until the chamber fizzles away.
    public static final int ARRIVAL_TICKS = 28;
    /**
     * Ticks the beam plays before the target is teleported to the top of the descent.
     */
    public static final int BEAM_TICKS = 20;

    /**
     * 12000 ticks, which is ten minutes at 20 ticks per second, before an unanswered selection
     * expires.
     */
    public static final int SELECT_TIMEOUT = 20 * 60 * 10;
    /**
     * Health each tolled player owes in total, which is six hearts.
     */
    private static final float TOLL_TOTAL = 12.0F;
    /**
     * Damage type key resolved through player.damageSources() on every toll hit.
     */
    private static final ResourceKey<DamageType> RITUAL_TOLL =
            ResourceKey.create(Registries.DAMAGE_TYPE,
                    ResourceLocation.fromNamespaceAndPath("hardcore_core", "ritual_toll"));

    /**
     * IDLE means no ritual; every other value keeps the ticker running and the nearby chunks
     * forced.
     */
    private RitualPhase phase = RitualPhase.IDLE;
    /**
     * Player who inserted the crystal; while null, isActivator lets anyone act as the activator.
     */
    @Nullable
    private UUID activator;
    /**
     * Chosen dead player, set only when chooseTarget moves the ritual out of SELECTING.
     */
    @Nullable
    private UUID target;
    /**
     * Per-phase counter; during CONSUMING it counts the flight of the current item instead.
     */
    private int ticks;
    /**
     * Index into pedestals of the offering being taken; once it reaches the list size,
     * tickConsuming starts the beam.
     */
    private int offerIndex;
    /**
     * Countdown between offerings; tickConsuming keeps the crystal locked but does nothing else
     * while it is positive.
     */
    private int gapTicks;
    /**
     * Pedestal positions copied from the altar check at insertion; their order matters because
     * RitualOfferings.problem is checked by index.
     */
    private final List<BlockPos> pedestals = new ArrayList<>();
    /**
     * UUID of the floating crystal display item; moveCrystal spawns a new one whenever this does
     * not resolve.
     */
    @Nullable
    private UUID crystalEntity;
    /**
     * Offering item currently in flight; null tells tickConsuming to take the next item from the
     * current pedestal.
     */
    @Nullable
    private UUID flyingItem;
    /**
     * Start point of the current flight; it is not saved, so loadAdditional rebuilds it from
     * offerIndex.
     */
    private Vec3 flyFrom = Vec3.ZERO;
    /**
     * Only chunks this core forced itself, so releaseChunks never unforces chunks that were
     * already forced by something else.
     */
    private final LongList forcedChunks = new LongArrayList();
    /**
     * Not saved: it loads as false, so the first tick after a reload forces the chunks again.
     */
    private boolean chunksHeld;
    /**
     * True only when a crystal was actually taken from the inventory; refunds and drops are given
     * only in that case.
     */
    private boolean consumedCrystal;

    /**
     * Toll state: tollTick counts ticks since the toll began, tollSpan is the tick count the total
     * is spread over, and tolls holds one entry per billed player.
     */
    private boolean tollActive;
    private int tollTick;
    private int tollSpan;
    private final List<Toll> tolls = new ArrayList<>();

    public ForbiddenCoreBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FORBIDDEN_CORE.get(), pos, state);
    }

    public RitualPhase phase() {
        return phase;
    }

    /**
     * Ticker entry point; client levels are ignored, so all ritual logic runs on the server.
     */
    public static void serverTick(Level level, BlockPos pos, BlockState state, ForbiddenCoreBlockEntity core) {
        if (level instanceof ServerLevel server) {
            core.tickServer(server);
        }
    }

    /**
     * Validates in order (phase, creative build, crystal item, hardcore, altar, each offering,
     * dead candidates) and spends the crystal only after every check has passed. In SELECTING, a
     * click by the activator reopens the chooser and a click by anyone else is refused.
     */
    public void tryInsertCrystal(Player player, ItemStack stack) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel server)) {
            return;
        }
        if (phase == RitualPhase.SELECTING) {
            if (isActivator(serverPlayer)) {
                openChooser(serverPlayer);
            } else {
                tell(serverPlayer, "message.hardcore_core.busy");
            }
            return;
        }
        if (phase != RitualPhase.IDLE) {
            tell(serverPlayer, "message.hardcore_core.busy");
            return;
        }
        // A creative click builds the altar when any block was placed; when the template places
        // nothing, the click falls through to a normal activation.
        if (serverPlayer.isCreative() && buildAltar(server, serverPlayer)) {
            return;
        }
        if (!stack.is(ModItems.CRYSTAL.get())) {
            tell(serverPlayer, "message.hardcore_core.need_crystal");
            return;
        }
        if (!server.getLevelData().isHardcore()) {
            tell(serverPlayer, "message.hardcore_core.not_hardcore");
            return;
        }

        // On failure the player gets one summary message, chosen by template source, and then each
        // listed problem as its own chat line.
        AltarTemplates.Check altar = AltarTemplates.check(server, worldPosition);
        if (!altar.ok()) {
            tell(serverPlayer, AltarTemplates.usingCapture()
                    ? "message.hardcore_core.altar_captured_incomplete"
                    : "message.hardcore_core.altar_default_incomplete");
            for (Component problem : altar.problems()) {
                serverPlayer.sendSystemMessage(problem);
            }
            return;
        }
        // Pedestal index i is passed because the offering required depends on the pedestal's
        // position in the list.
        for (int i = 0; i < altar.pedestals().size(); i++) {
            ItemStack offering = Pedestals.displayedItem(server, altar.pedestals().get(i));
            if (RitualOfferings.problem(i, offering) != null) {
                tell(serverPlayer, "message.hardcore_core.offerings_incomplete");
                return;
            }
        }

        DeadPlayers dead = DeadPlayers.get(server.getServer());
        if (dead.candidates(server.getServer()).isEmpty()) {
            tell(serverPlayer, "message.hardcore_core.nobody_dead");
            return;
        }

        // Instabuild players keep their crystal, and recording that here stops a later refund or
        // timeout from handing out a crystal that was never spent.
        consumedCrystal = !serverPlayer.getAbilities().instabuild;
        if (consumedCrystal) {
            stack.shrink(1);
        }
        activator = serverPlayer.getUUID();
        pedestals.clear();
        pedestals.addAll(altar.pedestals());
        phase = RitualPhase.SELECTING;
        ticks = 0;
        // Chunks are forced from the start of selection so the core keeps ticking, and can time
        // out, even when nobody is nearby.
        holdChunks(server);
        sync();
        server.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.2F, 0.7F);
        openChooser(serverPlayer);
    }

    /**
     * For the activator during SELECTING, sneaking cancels the ritual and refunds the crystal,
     * while a plain click reopens the chooser.
     */
    public void tryEmptyHand(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return;
        }
        if (phase == RitualPhase.SELECTING && isActivator(serverPlayer)) {
            if (serverPlayer.isShiftKeyDown()) {
                refundCrystal(serverPlayer);
            } else {
                openChooser(serverPlayer);
            }
            return;
        }
        if (phase == RitualPhase.IDLE) {
            // Extra-lenient creative shortcut: just right-click the altar with an empty hand
            // to build the full ritual structure around the core.
            if (serverPlayer.level() instanceof ServerLevel server && serverPlayer.isCreative() && buildAltar(server, serverPlayer)) {
                return;
            }
            tell(serverPlayer, "message.hardcore_core.need_crystal");
        }
    }

    /**
     * Returns true only when the template placed at least one block, which lets callers treat an
     * already complete altar as not handled.
     */
    private boolean buildAltar(ServerLevel server, ServerPlayer player) {
        int placed = AltarTemplates.build(server, worldPosition);
        if (placed <= 0) {
            return false;
        }
        server.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_PLACE, SoundSource.BLOCKS, 1.0F, 0.8F);
        player.displayClientMessage(Component.translatable("message.hardcore_core.altar_built_count", placed), true);
        return true;
    }

    /**
     * Handles the chooser's reply. It accepts the reply only from the activator within 8 blocks of
     * the core centre (64 is 8 squared), and only for a player who is still dead, is not the
     * activator, and is online.
     */
    public void chooseTarget(ServerPlayer player, UUID chosen) {
        if (!(level instanceof ServerLevel server) || phase != RitualPhase.SELECTING) {
            return;
        }
        if (!isActivator(player) || player.distanceToSqr(Vec3.atCenterOf(worldPosition)) > 64.0D) {
            return;
        }
        DeadPlayers dead = DeadPlayers.get(server.getServer());
        // Living players are pruned first so a stale chooser list cannot select someone who has
        // already come back.
        dead.pruneLiving(server.getServer());
        if (!dead.isDead(chosen) || chosen.equals(player.getUUID())) {
            tell(player, "message.hardcore_core.cannot_revive");
            openChooser(player);
            return;
        }
        // An offline target is refused here and the chooser is reopened; a target who logs off
        // after this point is handled in tickBeam and tickDescending instead.
        ServerPlayer targetPlayer = server.getServer().getPlayerList().getPlayer(chosen);
        if (targetPlayer == null) {
            tell(player, "message.hardcore_core.target_offline");
            player.sendSystemMessage(Component.literal(dead.name(chosen)));
            openChooser(player);
            return;
        }

        // offerIndex and gapTicks are reset here rather than in finish, so each ritual starts
        // consuming from the first pedestal.
        target = chosen;
        phase = RitualPhase.RISING;
        ticks = 0;
        offerIndex = 0;
        gapTicks = 0;
        sync();
        server.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.4F, 0.55F);
        tell(player, "message.hardcore_core.ritual_started");
    }

    /**
     * Settles the toll first, so any owed damage is charged before the state is cleared. A crystal
     * drops only during SELECTING, since in later phases it has already become part of the ritual.
     */
    public void onBroken(ServerLevel server) {
        finishToll(server);
        // If the chamber breaks during the descent, burn the selected soul so the revive
        // cannot be replayed.
        if (phase == RitualPhase.DESCENDING && target != null) {
            DeadPlayers.get(server.getServer()).forget(target);
        }
        if (phase == RitualPhase.SELECTING && consumedCrystal) {
            popCrystal(server);
        }
        consumedCrystal = false;
        discardEntity(server, crystalEntity);
        discardEntity(server, flyingItem);
        releaseChunks(server);
        phase = RitualPhase.IDLE;
    }

    /**
     * While idle, only AltarTemplates.rememberStates runs. Every other phase first restores forced
     * chunks, which matters after a reload, and advances the toll before the phase handler runs.
     */
    private void tickServer(ServerLevel server) {
        if (phase == RitualPhase.IDLE) {
            AltarTemplates.rememberStates(server, worldPosition);
            return;
        }
        if (!chunksHeld) {
            holdChunks(server);
        }
        if (tollActive) {
            tickToll(server, false);
        }
        switch (phase) {
            case SELECTING -> tickSelecting(server);
            case RISING -> tickRising(server);
            case CONSUMING -> tickConsuming(server);
            case BEAM -> tickBeam(server);
            case DESCENDING -> tickDescending(server);
            default -> {
            }
        }
    }

    /**
     * Counts up to SELECT_TIMEOUT, then drops any consumed crystal at the core, releases chunks
     * and returns to IDLE.
     */
    private void tickSelecting(ServerLevel server) {
        ticks++;
        if (ticks < SELECT_TIMEOUT) {
            return;
        }
        if (consumedCrystal) {
            popCrystal(server);
            consumedCrystal = false;
        }
        releaseChunks(server);
        // The owner is looked up before activator is cleared, and is told of the expiry only when
        // online.
        ServerPlayer owner = activator == null ? null : server.getServer().getPlayerList().getPlayer(activator);
        activator = null;
        pedestals.clear();
        phase = RitualPhase.IDLE;
        ticks = 0;
        sync();
        if (owner != null) {
            tell(owner, "message.hardcore_core.ritual_expired");
        }
    }

    /**
     * Eases the crystal up with smoothstep, p² × (3 − 2p). At tick 15, p = 0.5 stays 0.5, giving y
     * = core Y + 1.15 + 3.0 × 0.5 = core Y + 2.65.
     */
    private void tickRising(ServerLevel server) {
        ticks++;
        double progress = Mth.clamp(ticks / (float) RISE_TICKS, 0.0F, 1.0F);
        progress = progress * progress * (3.0D - 2.0D * progress);
        double y = worldPosition.getY() + 1.15D + (FLOAT_HEIGHT - 1.15D) * progress;
        moveCrystal(server, centerX(), y, centerZ());
        // Particles appear on the first tick and then on every fifth tick.
        if (ticks == 1 || ticks % 5 == 0) {
            server.sendParticles(ParticleTypes.WITCH, centerX(), y, centerZ(), 6, 0.15D, 0.15D, 0.15D, 0.01D);
        }
        // At tick 30 the crystal sits at FLOAT_HEIGHT, and CONSUMING starts with no gap.
        if (ticks >= RISE_TICKS) {
            phase = RitualPhase.CONSUMING;
            ticks = 0;
            gapTicks = 0;
            sync();
        }
    }

    /**
     * Handles one offering at a time: it takes a single item off the current pedestal, flies it to
     * the crystal over PULL_TICKS, then waits GAP_TICKS. An empty pedestal is skipped, while an
     * item that fails its offering check leaves the ritual waiting on that pedestal each tick.
     */
    private void tickConsuming(ServerLevel server) {
        if (offerIndex >= pedestals.size()) {
            beginBeam(server);
            return;
        }
        lockCrystal(server);
        if (gapTicks > 0) {
            gapTicks--;
            return;
        }
        // flying is null both when nothing is in flight and when the stored UUID no longer
        // resolves to a loaded entity.
        Entity flying = flyingItem == null ? null : server.getEntity(flyingItem);
        if (flying == null) {
            BlockPos pedestal = pedestals.get(offerIndex);
            ItemStack offering = Pedestals.displayedItem(server, pedestal);
            if (offering.isEmpty()) {
                offerIndex++;
                return;
            }
            if (RitualOfferings.problem(offerIndex, offering) != null) {
                return;
            }
            // One item is copied off before the shrink, and the reduced stack is written back so
            // the pedestal shows what remains.
            ItemStack one = offering.copyWithCount(1);
            offering.shrink(1);
            Pedestals.setDisplayed(server, pedestal, offering);
            flyFrom = Vec3.atCenterOf(pedestal).add(0.0D, 0.7D, 0.0D);
            ItemEntity entity = spawnLockedItem(server, flyFrom, one);
            flyingItem = entity.getUUID();
            ticks = 0;
            // Pitch rises 0.05 per offering, so the fifth offering (index 4) plays at 0.8.
            server.playSound(null, pedestal, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.8F, 0.6F + offerIndex * 0.05F);
            return;
        }

        ticks++;
        // The same smoothstep as the rise; at tick 12 of 24 the item is exactly halfway from its
        // pedestal to the crystal.
        double progress = Mth.clamp(ticks / (float) PULL_TICKS, 0.0F, 1.0F);
        progress = progress * progress * (3.0D - 2.0D * progress);
        Vec3 targetPos = crystalPos();
        Vec3 at = flyFrom.lerp(targetPos, progress);
        // Gravity and motion are cleared every tick so that only setPos moves the item along the
        // eased path.
        flying.setNoGravity(true);
        flying.setDeltaMovement(Vec3.ZERO);
        flying.setPos(at.x, at.y, at.z);
        server.sendParticles(ParticleTypes.ENCHANT, at.x, at.y, at.z, 4, 0.1D, 0.1D, 0.1D, 0.2D);
        if (ticks >= PULL_TICKS) {
            flying.discard();
            flyingItem = null;
            server.sendParticles(ParticleTypes.WITCH, targetPos.x, targetPos.y, targetPos.z, 16, 0.2D, 0.2D, 0.2D, 0.02D);
            server.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 0.9F, 0.8F + offerIndex * 0.06F);
            // The toll begins when the first offering lands, and beginToll's own guard stops it
            // from restarting on later offerings.
            if (offerIndex == 0) {
                beginToll(server);
            }
            offerIndex++;
            gapTicks = GAP_TICKS;
            ticks = 0;
        }
    }

    /**
     * Entered from tickConsuming once every pedestal has been handled; it plays the beam start
     * effects once and resets ticks for tickBeam.
     */
    private void beginBeam(ServerLevel server) {
        phase = RitualPhase.BEAM;
        ticks = 0;
        sync();
        server.playSound(null, worldPosition, SoundEvents.END_PORTAL_SPAWN, SoundSource.BLOCKS, 1.4F, 0.5F);
        server.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1.6F, 0.5F);
        server.sendParticles(ParticleTypes.FLASH, centerX(), worldPosition.getY() + 1.2D, centerZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        server.gameEvent(GameEvent.LIGHTNING_STRIKE, Vec3.atCenterOf(worldPosition), GameEvent.Context.of(getBlockState()));
    }

    /**
     * After BEAM_TICKS, the target is sent to the top of the descent if online, or stored as a
     * pending landing at the block above the core if not.
     */
    private void tickBeam(ServerLevel server) {
        lockCrystal(server);
        beamParticles(server);
        ticks++;
        if (ticks < BEAM_TICKS) {
            return;
        }
        // A null target still ends the ritual, announcing it with the fallback name.
        if (target == null) {
            finish(server, "Someone");
            return;
        }
        ServerPlayer revived = server.getServer().getPlayerList().getPlayer(target);
        DeadPlayers dead = DeadPlayers.get(server.getServer());
        String name = dead.name(target);
        if (revived == null) {
            // They vanished mid-ritual: store reusable limbo and consume the dead-player entry.
            dead.setPendingLanding(target, name, server.dimension(), landingPos());
            dead.forget(target);
            finish(server, name);
            return;
        }
        // The revival is spent and the player is put back in survival before the teleport, so
        // their state is settled before the descent starts.
        dead.spendRevival(target);
        revived.setGameMode(GameType.SURVIVAL);
        // onUpdateAbilities sends the cleared flying flag to the client.
        revived.getAbilities().flying = false;
        revived.onUpdateAbilities();
        pin(server, revived, centerX(), worldPosition.getY() + DESCEND_HEIGHT, centerZ());
        // Slow falling lasts 800 ticks, which is longer than the 244-tick descent; arrive removes
        // it on landing.
        revived.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 20 * 40, 0, false, false, true));
        // Brief resistance so anything chasing them while airborne cannot finish it as they fall.
        revived.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 20 * 20, 4, false, false, true));
        phase = RitualPhase.DESCENDING;
        ticks = 0;
        sync();
    }

    /** They fall in slow motion through the long descent, then hang still for a last breath. */
    private void tickDescending(ServerLevel server) {
        // ticks is incremented before the online check, so the offline branch compares the count
        // for the current tick against span.
        ticks++;
        int span = descendSpan();

        if (target == null) {
            finish(server, "Someone");
            return;
        }
        ServerPlayer revived = server.getServer().getPlayerList().getPlayer(target);
        DeadPlayers dead = DeadPlayers.get(server.getServer());
        String name = dead.name(target);
        if (revived == null) {
            // Went offline mid-descent: hand them over to limbo for the next login.
            if (ticks <= span) {
                dead.setPendingLanding(target, name, server.dimension(), landingPos());
                dead.forget(target);
                finish(server, name);
            } else {
                // They survived the arrival itself; release the core once the show ends.
                finish(server, name, false);
            }
            return;
        }

        // The player is pinned every tick to the eased height, so their own movement and the slow
        // falling never decide where they are.
        if (ticks < span) {
            lockCrystal(server);
            double y = worldPosition.getY() + descendOffset(ticks);
            // Show descent: spin slowly around the vertical axis and ease the pitch
            // from a steep downward look to a gentler one by the arrival frame.
            float fall = (float) ticks / span;
            // Yaw turns 3 degrees per tick, and pitch eases from 50 down to 18 as fall goes from 0
            // to 1.
            pose(revived, ticks * 3.0F, Mth.lerp(fall, 50.0F, 18.0F));
            pin(server, revived, centerX(), y, centerZ());
            descentTrail(server, y, ticks, fall);
            // With span 244, the cue plays at tick (int) (244 × 0.45) = 109.
            if (ticks == Math.max(1, (int) (span * 0.45F))) {
                server.playSound(null, worldPosition, SoundEvents.BEACON_POWER_SELECT, SoundSource.BLOCKS, 1.2F, 1.35F);
            }
            return;
        }

        // Runs exactly once, on tick 244.
        if (ticks == span) {
            arrive(server, revived, dead);
            return;
        }

        // Hold hovering over the chamber as the beam fizzles and the effects run out.
        arrivalParticles(server, ticks - span);
        // The hover ends at tick 244 + 28 = 272, with no second announcement because arrive has
        // already broadcast one.
        if (ticks >= span + ARRIVAL_TICKS) {
            finish(server, revived.getGameProfile().getName(), false);
        }
    }

    /**
     * Lands the player on top of the core, restores full health, food level 20 and saturation 5,
     * removes the dead entry, settles the toll and breaks the crystal, then broadcasts the
     * revival.
     */
    private void arrive(ServerLevel server, ServerPlayer revived, DeadPlayers dead) {
        double landY = worldPosition.getY() + 1.0D;
        // On the pillar they should look at the person who brought them back, or keep their
        // facing when that person is not around.
        float yaw = faceActivator(server, revived);
        pose(revived, yaw, 8.0F);
        pin(server, revived, centerX(), landY, centerZ());
        revived.removeEffect(MobEffects.SLOW_FALLING);
        // A short glow so they can be spotted the instant they land.
        revived.addEffect(new MobEffectInstance(MobEffects.GLOWING, 100, 0, false, false, true));
        revived.setHealth(revived.getMaxHealth());
        revived.getFoodData().setFoodLevel(20);
        revived.getFoodData().setSaturation(5.0F);
        revived.resetFallDistance();

        // The name returned by forget is the one used in the broadcast below. finishToll then
        // charges every remaining balance at once, at the moment of landing.
        String name = dead.forget(target);
        finishToll(server);
        shatterCrystal(server);
        // The arrival, laid out in layers rather than one crackle: a deep toll for impact, a small
        // chime for delight, a portal hum for awe.
        server.playSound(null, worldPosition, SoundEvents.TOTEM_USE, SoundSource.PLAYERS, 1.4F, 0.72F);
        server.playSound(null, worldPosition, SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1.0F, 1.0F);
        server.playSound(null, worldPosition, SoundEvents.BEACON_ACTIVATE, SoundSource.BLOCKS, 1.3F, 1.25F);
        server.playSound(null, worldPosition, SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.6F, 0.55F);
        server.sendParticles(ParticleTypes.FLASH, centerX(), landY + 1.0D, centerZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        server.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, centerX(), landY + 1.0D, centerZ(), 70, 0.55D, 0.9D, 0.55D, 0.35D);
        server.sendParticles(ParticleTypes.GUST_EMITTER_SMALL, centerX(), landY, centerZ(), 1, 0.0D, 0.0D, 0.0D, 0.0D);
        server.sendParticles(ParticleTypes.REVERSE_PORTAL, centerX(), landY + 0.2D, centerZ(), 48, 0.2D, 0.05D, 0.2D, 0.55D);
        // Twenty evenly spaced angles place rods on a 0.4-block circle moving outward and sparks
        // on a 1.2-block circle.
        for (int i = 0; i < 20; i++) {
            double angle = Math.PI * 2.0D * i / 20.0D;
            server.sendParticles(ParticleTypes.END_ROD, centerX() + Math.cos(angle) * 0.4D, landY + 0.15D,
                    centerZ() + Math.sin(angle) * 0.4D, 1, Math.cos(angle) * 0.15D, 0.05D, Math.sin(angle) * 0.15D, 0.35D);
            server.sendParticles(ParticleTypes.ELECTRIC_SPARK, centerX() + Math.cos(angle) * 1.2D, landY + 0.1D,
                    centerZ() + Math.sin(angle) * 1.2D, 2, 0.05D, 0.05D, 0.05D, 0.2D);
        }
        server.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("message.hardcore_core.revived", name), false);
        sync();
    }

    /** Yaw facing the activator if online and not the revived player, else their current yaw. */
    private float faceActivator(ServerLevel server, ServerPlayer revived) {
        ServerPlayer host = activator == null ? null : server.getServer().getPlayerList().getPlayer(activator);
        if (host == null || host == revived) {
            return revived.getYRot();
        }
        double dx = host.getX() - centerX();
        double dz = host.getZ() - centerZ();
        // Turns the direction to the host into a yaw; a host due east (dz = 0, dx > 0) gives atan2
        // = 0 and so a yaw of −90.
        return (float) Math.toDegrees(Mth.atan2(dz, dx)) - 90.0F;
    }

    /** Sets body yaw, head yaw and pitch. */
    private static void pose(ServerPlayer player, float yaw, float pitch) {
        player.setYRot(yaw);
        player.setYHeadRot(yaw);
        player.setXRot(pitch);
    }

    /**
     * Announces by default; the descent paths that have already broadcast pass false instead.
     */
    private void finish(ServerLevel server, String name) {
        finish(server, name, true);
    }

    /**
     * Discards both entities, releases chunks and clears all ritual identity before going IDLE.
     * offerIndex and gapTicks are left for chooseTarget to reset.
     */
    private void finish(ServerLevel server, String name, boolean announce) {
        finishToll(server);
        discardEntity(server, crystalEntity);
        discardEntity(server, flyingItem);
        crystalEntity = null;
        flyingItem = null;
        releaseChunks(server);
        target = null;
        activator = null;
        consumedCrystal = false;
        pedestals.clear();
        phase = RitualPhase.IDLE;
        ticks = 0;
        sync();
        if (announce) {
            server.getServer().getPlayerList().broadcastSystemMessage(Component.translatable("message.hardcore_core.revived", name), false);
        }
    }

    /**
     * Takes a snapshot of the billed players when the first offering lands; anyone who joins later
     * is never charged.
     */
    private void beginToll(ServerLevel server) {
        if (tollActive) {
            return;
        }
        tollActive = true;
        tollTick = 0;
        // The span covers the offerings after the first. For example, five pedestals give 4 × 35 +
        // 1 + 20 + 244 = 405 ticks.
        tollSpan = tollSpan(Math.max(0, pedestals.size() - 1));
        tolls.clear();
        for (ServerPlayer player : server.getServer().getPlayerList().getPlayers()) {
            // && binds tighter than ||, so the last clause skips the chosen target only when a
            // target is set.
            if (!player.isAlive() || player.isSpectator() || player.isCreative() || target != null && target.equals(player.getUUID())) {
                continue;
            }
            tolls.add(new Toll(player.getUUID()));
        }
        setChanged();
    }

    /**
     * Owed health grows linearly to TOLL_TOTAL across the span, and each player is hit for the
     * whole points of their unpaid share. With a span of 405, tick 33 owes 0.978 and charges
     * nothing, while tick 34 owes 1.007 and charges 1. With finishNow, each remaining balance is
     * charged in a single hit.
     */
    private void tickToll(ServerLevel server, boolean finishNow) {
        if (!tollActive || tolls.isEmpty()) {
            return;
        }
        if (!finishNow) {
            tollTick++;
        }
        // The max guards against dividing by zero when the span is zero.
        int span = Math.max(tollSpan, 1);
        float owed = finishNow ? TOLL_TOTAL : TOLL_TOTAL * Math.min(tollTick, span) / span;
        boolean changed = false;
        for (Toll toll : tolls) {
            // The 0.001 margins absorb float drift, so a fully paid entry is not hit again for a
            // rounding crumb.
            if (toll.dealt >= TOLL_TOTAL - 0.001F) {
                continue;
            }
            float pending = owed - toll.dealt;
            if (pending <= 0.001F) {
                continue;
            }
            // Round down to whole health points; the remainder carries so cumulative damage tracks the schedule.
            float hit = finishNow ? TOLL_TOTAL - toll.dealt : (float) Math.floor(pending);
            if (!finishNow && hit < 1.0F) {
                continue;
            }
            // Offline players are skipped but stay in the list; because the owed amount is
            // cumulative, they catch up once they are back online.
            ServerPlayer player = server.getServer().getPlayerList().getPlayer(toll.id);
            if (player == null) {
                continue;
            }
            // Dead players, spectators and the target are marked as fully paid, so they are never
            // charged again.
            if (!player.isAlive() || player.isSpectator() || target != null && target.equals(player.getUUID())) {
                toll.dealt = TOLL_TOTAL;
                changed = true;
                continue;
            }
            // Creative players are skipped for now; the toll resumes billing them once they
            // leave creative.
            if (player.isCreative()) {
                continue;
            }
            float before = player.getHealth();
            float absorption = player.getAbsorptionAmount();
            // Clearing invulnerableTime lets hits land on consecutive ticks, and clearing
            // absorption sends the hit straight to health.
            player.invulnerableTime = 0;
            player.setAbsorptionAmount(0.0F);
            boolean landed = player.hurt(player.damageSources().source(RITUAL_TOLL), hit);
            // Gold hearts are a buffer, not part of the ritual's cost: put them back if it survived.
            if (player.isAlive()) {
                player.setAbsorptionAmount(absorption);
            }
            if (!player.isAlive()) {
                toll.dealt = TOLL_TOTAL;
            } else {
                // Only health actually lost is recorded, so a hit reduced by armour or effects
                // leaves the shortfall in pending for later ticks.
                float lost = before - player.getHealth();
                if (lost > 0.0F) {
                    toll.dealt += lost;
                } else if (landed) {
                    // The hit connected without reducing health: charge it anyway. Without any
                    // hit connecting, honor invulnerability instead of manufacturing damage.
                    toll.dealt += hit;
                } else {
                    continue;
                }
            }
            changed = true;
        }
        if (changed) {
            setChanged();
        }
    }

    /**
     * A player offline at this moment is skipped by the final charge, and the list is cleared
     * afterwards, so that player is never billed for the rest.
     */
    private void finishToll(ServerLevel server) {
        if (!tollActive) {
            return;
        }
        tickToll(server, true);
        tollActive = false;
        tollTick = 0;
        tollSpan = 0;
        tolls.clear();
    }

    private static int tollSpan(int offeringsAfterSkull) {
        // Spread the toll over the remaining offerings, the beam and the descent.
        int perOffering = 35;
        return offeringsAfterSkull * perOffering + 1 + BEAM_TICKS + descendSpan();
    }

    /**
     * Shared with descendOffset and tollSpan so the descent length and the toll schedule stay in
     * step; it currently returns 244.
     */
    public static int descendSpan() {
        return (int) Math.ceil((DESCEND_HEIGHT - 1.0D) / DESCEND_SPEED);
    }

    /** Height above the core at a descent tick. */
    public static double descendOffset(float ticks) {
        // Maps ticks to a fraction of the span and eases the height from 40 down to 1. At tick
        // 122, t = 0.5, u = 0.5 and ease = 0.275, giving 40 − 39 × 0.275 = 29.275 blocks.
        float t = Mth.clamp(ticks / descendSpan(), 0.0F, 1.0F);
        return Mth.lerp(easeArrival(t), (float) DESCEND_HEIGHT, 1.0F);
    }

    /** Slow start, consistent mid-fall, gentle final approach. */
    private static float easeArrival(float t) {
        // The first 18% of the time covers 8% of the distance, the middle 64% accelerates to 86%,
        // and the last 18% eases out to 100%. The pieces meet at 0.08 and at 0.86, so there are no
        // jumps.
        if (t < 0.18F) {
            float u = t / 0.18F;
            return 0.08F * u * u;
        }
        if (t < 0.82F) {
            float u = (t - 0.18F) / 0.64F;
            return 0.08F + 0.78F * u * u;
        }
        float u = (t - 0.82F) / 0.18F;
        float settle = 1.0F - (1.0F - u) * (1.0F - u);
        return 0.86F + 0.14F * settle;
    }

    /**
     * The payload carries this core's position and the filtered list; when the filter empties the
     * list, the player gets the nobody-dead message and no screen opens.
     */
    private void openChooser(ServerPlayer player) {
        DeadPlayers dead = DeadPlayers.get(player.server);
        // Never offer the activator themselves.
        List<DeadPlayers.Candidate> candidates = dead.candidates(player.server).stream()
                .filter(candidate -> !candidate.id().equals(player.getUUID())).toList();
        if (candidates.isEmpty()) {
            tell(player, "message.hardcore_core.nobody_dead");
            return;
        }
        PacketDistributor.sendToPlayer(player, new OpenReviveScreenPayload(worldPosition, candidates));
    }

    private void refundCrystal(ServerPlayer player) {
        // The flag is read before it is cleared, so both the refund and the final message depend
        // on whether a crystal was actually taken.
        boolean consumed = consumedCrystal;
        consumedCrystal = false;
        if (player.level() instanceof ServerLevel server) {
            releaseChunks(server);
            if (consumed) {
                // Give the consumed crystal back, dropping it if the inventory is full.
                ItemStack stack = new ItemStack(ModItems.CRYSTAL.get());
                if (!player.getInventory().add(stack)) {
                    player.drop(stack, false);
                }
            }
        }
        activator = null;
        pedestals.clear();
        phase = RitualPhase.IDLE;
        ticks = 0;
        sync();
        tell(player, consumed ? "message.hardcore_core.crystal_returned" : "message.hardcore_core.ritual_cancelled");
    }

    /**
     * Drops a fresh crystal on top of the core with the normal pickup delay.
     */
    private void popCrystal(ServerLevel server) {
        ItemEntity entity = new ItemEntity(server, centerX(), worldPosition.getY() + 1.0D, centerZ(),
                new ItemStack(ModItems.CRYSTAL.get()));
        entity.setDefaultPickUpDelay();
        server.addFreshEntity(entity);
    }

    private void lockCrystal(ServerLevel server) {
        moveCrystal(server, centerX(), worldPosition.getY() + FLOAT_HEIGHT, centerZ());
    }

    /**
     * Resolves the stored crystal entity, or spawns a new one when it is missing or removed. The
     * locking flags are reapplied on every call, so the item stays put even if something else
     * changes them.
     */
    private void moveCrystal(ServerLevel server, double x, double y, double z) {
        ItemEntity entity = crystalEntity == null ? null : asItem(server.getEntity(crystalEntity));
        if (entity == null || entity.isRemoved()) {
            entity = spawnLockedItem(server, new Vec3(x, y, z), new ItemStack(ModItems.CRYSTAL.get()));
            crystalEntity = entity.getUUID();
        }
        entity.setPos(x, y, z);
        entity.setDeltaMovement(Vec3.ZERO);
        entity.setNoGravity(true);
        entity.setInvulnerable(true);
        entity.setUnlimitedLifetime();
        // In vanilla, a pickup delay of 32767 is treated as never pickable, so the display item
        // cannot be collected.
        entity.setPickUpDelay(32767);
    }

    /**
     * Spawns a held item that never despawns, cannot be picked up, ignores gravity and does not
     * take damage.
     */
    private ItemEntity spawnLockedItem(ServerLevel server, Vec3 pos, ItemStack stack) {
        ItemEntity entity = new ItemEntity(server, pos.x, pos.y, pos.z, stack);
        entity.setPickUpDelay(32767);
        entity.setUnlimitedLifetime();
        entity.setNoGravity(true);
        entity.setInvulnerable(true);
        entity.setDeltaMovement(Vec3.ZERO);
        server.addFreshEntity(entity);
        return entity;
    }

    /**
     * Eight rods spaced 6 blocks apart form a column reaching 42 blocks above the crystal.
     */
    private void beamParticles(ServerLevel server) {
        double x = centerX();
        double z = centerZ();
        double base = worldPosition.getY() + FLOAT_HEIGHT;
        for (int i = 0; i < 8; i++) {
            server.sendParticles(ParticleTypes.END_ROD, x, base + i * 6.0D, z, 1, 0.05D, 0.4D, 0.05D, 0.01D);
        }
    }

    /** Portal swirl that trails the descending soul, a shrinking witch ring and flames over the pedestals. */
    private void descentTrail(ServerLevel server, double y, int tick, float fall) {
        // The swirl orbits at 0.45 radians per tick, with a rod on the opposite side of the
        // circle.
        double angle = tick * 0.45D;
        double radius = 0.65D;
        double px = centerX() + Math.cos(angle) * radius;
        double pz = centerZ() + Math.sin(angle) * radius;
        server.sendParticles(ParticleTypes.REVERSE_PORTAL, px, y + 0.9D, pz, 2, 0.02D, 0.2D, 0.02D, 0.02D);
        server.sendParticles(ParticleTypes.END_ROD, centerX() - Math.cos(angle) * radius, y + 1.5D,
                centerZ() - Math.sin(angle) * radius, 1, 0.0D, 0.04D, 0.0D, 0.01D);
        if (tick % 3 == 0) {
            // Every third tick, the witch ring shrinks from a radius of 5.5 down to 0.55 as the
            // fall completes.
            double ring = Mth.lerp(fall, 5.5D, 0.55D);
            for (int i = 0; i < 8; i++) {
                double around = Math.PI * 2.0D * i / 8.0D + tick * 0.05D;
                server.sendParticles(ParticleTypes.WITCH, centerX() + Math.cos(around) * ring, worldPosition.getY() + 1.05D,
                        centerZ() + Math.sin(around) * ring, 1, 0.0D, 0.02D, 0.0D, 0.0D);
            }
        }
        if (tick % 4 == 0) {
            for (int i = 0; i < pedestals.size(); i++) {
                BlockPos pedestal = pedestals.get(i);
                server.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, pedestal.getX() + 0.5D,
                        pedestal.getY() + 1.15D, pedestal.getZ() + 0.5D, 1, 0.08D, 0.25D, 0.08D, 0.01D);
            }
        }
    }

    /** A ring of light expanding outward after the landing. */
    private void arrivalParticles(ServerLevel server, int age) {
        double landY = worldPosition.getY() + 1.05D;
        // The radius grows 0.22 per tick, reaching 0.8 + 28 × 0.22 = 6.96 on the last hover tick.
        double ring = 0.8D + age * 0.22D;
        for (int i = 0; i < 8; i++) {
            double angle = Math.PI * 2.0D * i / 8.0D + age * 0.3D;
            server.sendParticles(ParticleTypes.END_ROD, centerX() + Math.cos(angle) * ring, landY,
                    centerZ() + Math.sin(angle) * ring, 1, 0.0D, 0.04D, 0.0D, 0.01D);
        }
        if (age % 6 == 0) {
            server.sendParticles(ParticleTypes.WITCH, centerX(), landY + 0.4D, centerZ(), 8, 0.4D, 0.3D, 0.4D, 0.02D);
        }
    }

    /**
     * Plays the burst at crystal height, then removes the display entity and forgets its UUID.
     */
    private void shatterCrystal(ServerLevel server) {
        double y = worldPosition.getY() + FLOAT_HEIGHT;
        server.sendParticles(ParticleTypes.ENCHANT, centerX(), y, centerZ(), 36, 0.35D, 0.45D, 0.35D, 0.9D);
        server.sendParticles(ParticleTypes.END_ROD, centerX(), y, centerZ(), 16, 0.2D, 0.3D, 0.2D, 0.12D);
        server.sendParticles(ParticleTypes.REVERSE_PORTAL, centerX(), y, centerZ(), 20, 0.15D, 0.2D, 0.15D, 0.4D);
        discardEntity(server, crystalEntity);
        crystalEntity = null;
    }

    /**
     * Forces the 3×3 chunks around the core but records only those that were not already forced,
     * which is what lets releaseChunks leave other forced chunks alone.
     */
    private void holdChunks(ServerLevel server) {
        ChunkPos center = new ChunkPos(worldPosition);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                int x = center.x + dx;
                int z = center.z + dz;
                long key = ChunkPos.asLong(x, z);
                if (!server.getForcedChunks().contains(key)) {
                    server.setChunkForced(x, z, true);
                    forcedChunks.add(key);
                }
            }
        }
        chunksHeld = true;
        setChanged();
    }

    /**
     * Unforces exactly the recorded chunks and clears the record, so calling it twice is harmless.
     */
    private void releaseChunks(ServerLevel server) {
        for (int i = 0; i < forcedChunks.size(); i++) {
            long key = forcedChunks.getLong(i);
            server.setChunkForced(ChunkPos.getX(key), ChunkPos.getZ(key), false);
        }
        forcedChunks.clear();
        chunksHeld = false;
    }

    /**
     * A UUID that does not resolve to a loaded entity is ignored, so nothing is discarded in that
     * case.
     */
    private void discardEntity(ServerLevel server, @Nullable UUID id) {
        if (id == null) {
            return;
        }
        Entity entity = server.getEntity(id);
        if (entity != null) {
            entity.discard();
        }
    }

    /**
     * Passes when no activator is set, when the caller is the activator, or when the activator is
     * offline, so anyone may act once the activator has logged off.
     */
    private boolean isActivator(ServerPlayer player) {
        if (activator == null) {
            return true;
        }
        ServerPlayer owner = player.server.getPlayerList().getPlayer(activator);
        return owner == null || owner.getUUID().equals(player.getUUID());
    }

    /**
     * Teleports across dimensions when needed, otherwise with an empty relative-flag set for
     * absolute coordinates. It then zeroes motion and fall distance and flags the motion for
     * sending to the client.
     */
    private void pin(ServerLevel level, ServerPlayer player, double x, double y, double z) {
        float yaw = player.getYRot();
        float pitch = player.getXRot();
        if (player.serverLevel() != level) {
            player.teleportTo(level, x, y, z, yaw, pitch);
        } else {
            player.teleportTo(level, x, y, z, Set.of(), yaw, pitch);
        }
        player.setDeltaMovement(Vec3.ZERO);
        player.resetFallDistance();
        player.hurtMarked = true;
    }

    private Vec3 crystalPos() {
        return new Vec3(centerX(), worldPosition.getY() + FLOAT_HEIGHT, centerZ());
    }

    private double centerX() {
        return worldPosition.getX() + 0.5D;
    }

    private double centerZ() {
        return worldPosition.getZ() + 0.5D;
    }

    /**
     * The block above the core, used as the landing spot for a pending revival.
     */
    private BlockPos landingPos() {
        return worldPosition.above();
    }

    /**
     * Shown in the action bar rather than in chat.
     */
    private static void tell(ServerPlayer player, String key) {
        player.displayClientMessage(Component.translatable(key), true);
    }

    @Nullable
    private static ItemEntity asItem(@Nullable Entity entity) {
        return entity instanceof ItemEntity item ? item : null;
    }

    /**
     * After marking the entity dirty, sendBlockUpdated makes clients fetch getUpdateTag, so the
     * visible phase follows the server.
     */
    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide) {
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /**
     * flyFrom and chunksHeld are left out; loadAdditional rebuilds the first and resets the
     * second.
     */
    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString("Phase", phase.name());
        tag.putInt("Ticks", ticks);
        tag.putInt("Offer", offerIndex);
        tag.putInt("Gap", gapTicks);
        tag.putBoolean("Consumed", consumedCrystal);
        if (activator != null) {
            tag.putUUID("Activator", activator);
        }
        if (target != null) {
            tag.putUUID("Target", target);
        }
        if (crystalEntity != null) {
            tag.putUUID("Crystal", crystalEntity);
        }
        if (flyingItem != null) {
            tag.putUUID("Flying", flyingItem);
        }
        // Pedestals are stored as packed positions in order, which keeps offerIndex valid after a
        // load.
        long[] spots = new long[pedestals.size()];
        for (int i = 0; i < pedestals.size(); i++) {
            spots[i] = pedestals.get(i).asLong();
        }
        tag.putLongArray("Pedestals", spots);
        tag.putLongArray("Forced", forcedChunks.toLongArray());
        tag.putBoolean("Toll", tollActive);
        tag.putInt("TollTick", tollTick);
        tag.putInt("TollSpan", tollSpan);
        ListTag tollList = new ListTag();
        for (Toll toll : tolls) {
            CompoundTag entry = new CompoundTag();
            entry.putUUID("Id", toll.id);
            entry.putFloat("Dealt", toll.dealt);
            tollList.add(entry);
        }
        tag.put("TollPlayers", tollList);
    }

    /**
     * An unknown or missing phase name falls back to IDLE instead of failing the load.
     */
    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        try {
            phase = RitualPhase.valueOf(tag.getString("Phase"));
        } catch (IllegalArgumentException exception) {
            phase = RitualPhase.IDLE;
        }
        ticks = tag.getInt("Ticks");
        offerIndex = tag.getInt("Offer");
        gapTicks = tag.getInt("Gap");
        consumedCrystal = tag.getBoolean("Consumed");
        activator = tag.hasUUID("Activator") ? tag.getUUID("Activator") : null;
        target = tag.hasUUID("Target") ? tag.getUUID("Target") : null;
        crystalEntity = tag.hasUUID("Crystal") ? tag.getUUID("Crystal") : null;
        flyingItem = tag.hasUUID("Flying") ? tag.getUUID("Flying") : null;
        pedestals.clear();
        for (long spot : tag.getLongArray("Pedestals")) {
            pedestals.add(BlockPos.of(spot));
        }
        // Rebuilds the flight start for the current pedestal, matching the offset tickConsuming
        // uses.
        if (offerIndex < pedestals.size()) {
            flyFrom = Vec3.atCenterOf(pedestals.get(offerIndex)).add(0.0D, 0.7D, 0.0D);
        }
        forcedChunks.clear();
        for (long chunk : tag.getLongArray("Forced")) {
            forcedChunks.add(chunk);
        }
        // Reset so the next tick forces chunks again; holdChunks records only chunks that are not
        // forced at that moment.
        chunksHeld = false;
        tollActive = tag.getBoolean("Toll");
        tollTick = tag.getInt("TollTick");
        tollSpan = tag.getInt("TollSpan");
        tolls.clear();
        ListTag tollList = tag.getList("TollPlayers", Tag.TAG_COMPOUND);
        for (int i = 0; i < tollList.size(); i++) {
            CompoundTag entry = tollList.getCompound(i);
            if (entry.hasUUID("Id")) {
                Toll toll = new Toll(entry.getUUID("Id"));
                toll.dealt = entry.getFloat("Dealt");
                tolls.add(toll);
            }
        }
        // A zero or missing span during an active toll is rebuilt from the pedestal count, which
        // avoids the one-tick fallback in tickToll.
        if (tollActive && tollSpan <= 0) {
            tollSpan = tollSpan(Math.max(0, pedestals.size() - 1));
        }
    }

    /**
     * Clients receive the full saved state, including UUIDs and toll progress, through
     * saveCustomOnly.
     */
    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Per-player toll balance; dealt grows toward TOLL_TOTAL, and an entry at that total is
     * treated as settled.
     */
    private static final class Toll {
        private final UUID id;
        private float dealt;

        private Toll(UUID id) {
            this.id = id;
        }
    }
}
