// Stand-in for Minecraft's ServerPlayer: a player on the server; what it is told is printed on the console.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public boolean setGameMode(GameType type) {
        if (type == gameMode) {
            return false;
        }
        gameMode = type;
        Abilities abilities = getAbilities();
        abilities.instabuild = type == GameType.CREATIVE;
        abilities.invulnerable = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        abilities.mayfly = abilities.invulnerable;
        abilities.flying = type == GameType.SPECTATOR || abilities.flying && abilities.mayfly;
        return true;
    }

    public GameType gameMode() {
        return gameMode;
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[actionbar " : "[chat ") + getGameProfile().getName() + "] " + message.getString());
    }

    @Override
    public void sendSystemMessage(Component message) {
        displayClientMessage(message, false);
    }

    public void teleportTo(ServerLevel destination, double x, double y, double z, float yaw, float pitch) {
        teleportTo(destination, x, y, z, Set.of(), yaw, pitch);
    }

    /** The death message goes to everyone; in a hardcore world the player turns spectator. */
    @Override
    public void die(DamageSource source) {
        super.die(source);
        server.getPlayerList().broadcastSystemMessage(source.getLocalizedDeathMessage(this), false);
        // The switch to spectator happens at death here, while the game makes it when the hardcore
        // player respawns.
        if (serverLevel().getLevelData().isHardcore()) {
            setGameMode(GameType.SPECTATOR);
        }
    }

    /** Effects run down; a dead player respawns, as the game does once they click respawn. */
    public void tick() {
        tickCount++;
        tickEffects();
        // Respawn happens in place and keeps position and inventory, unlike the game, which makes
        // a new player at the spawn point.
        if (getHealth() <= 0.0F) {
            setHealth(getMaxHealth());
            setAbsorptionAmount(0.0F);
            getFoodData().setFoodLevel(20);
            activeEffects.clear();
        }
    }
}
