// Stand-in for Minecraft's LocalPlayer: the client's view of its own player, copied from the server each tick.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

/**
 * Copies position, rotation, sneak and game mode straight from its server player, where
 * Minecraft's gets them from network packets.
 */
public class LocalPlayer extends Player {
    private final ServerPlayer serverSide;

    public LocalPlayer(ClientLevel level, ServerPlayer serverSide) {
        super(level, serverSide.getGameProfile());
        this.serverSide = serverSide;
        copyFromServer();
    }

    public void copyFromServer() {
        setPos(serverSide.getX(), serverSide.getY(), serverSide.getZ());
        setYRot(serverSide.getYRot());
        setXRot(serverSide.getXRot());
        setShiftKeyDown(serverSide.isShiftKeyDown());
        gameMode = serverSide.gameMode();
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        Minecraft.getInstance().showMessage(getGameProfile().getName(), message, actionBar);
    }
}
