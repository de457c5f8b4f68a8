/*
 * Lets a player pick who to revive at one altar from a candidate list shown six at a time as
 * buttons; picking one sends the core position and the candidate's id to the server and closes the
 * screen.
 */
package com.pelbeno.mymod.client;

import com.pelbeno.mymod.data.DeadPlayers;
import com.pelbeno.mymod.network.SelectReviveTargetPayload;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.network.PacketDistributor;

/** Scrollable list of revive candidates for one altar. */
public class ReviveScreen extends Screen {

    private static final int VISIBLE = 6;

    private final BlockPos core;
    private final List<DeadPlayers.Candidate> candidates;
    /**
     * Index of the first candidate shown, kept between 0 and candidates.size() - 6 by rebuild and
     * mouseScrolled.
     */
    private int scroll;

    public ReviveScreen(BlockPos core, List<DeadPlayers.Candidate> candidates) {
        super(Component.translatable("screen.toms_hardcore_core.revive"));
        this.core = core;
        this.candidates = candidates;
    }

    @Override
    protected void init() {
        // init also runs again after a resize, and rebuild re-creates every button for the new
        // width.
        rebuild();
    }

    private void rebuild() {
        clearWidgets();
        // With 10 candidates maxScroll is 4, and scroll 4 shows candidates 4 to 9; with 3
        // candidates maxScroll is 0 and all three show.
        int maxScroll = Math.max(0, candidates.size() - VISIBLE);
        scroll = Mth.clamp(scroll, 0, maxScroll);
        int buttonWidth = 200;
        int left = this.width / 2 - buttonWidth / 2;
        int top = 58;
        int visible = Math.min(VISIBLE, candidates.size() - scroll);
        for (int i = 0; i < visible; i++) {
            DeadPlayers.Candidate candidate = candidates.get(scroll + i);
            Component line = candidate.online()
                ? Component.literal(candidate.name())
                : Component.translatable("screen.toms_hardcore_core.offline", candidate.name());
            // Rows are 24 pixels apart for 20-pixel buttons, leaving a 4-pixel gap.
            addRenderableWidget(Button.builder(line, b -> choose(candidate))
                .bounds(left, top + i * 24, buttonWidth, 20)
                .build());
        }
        // The cancel button sits below six rows even when fewer are shown, at 58 + 144 + 8 = 210.
        addRenderableWidget(Button.builder(
                Component.translatable("screen.toms_hardcore_core.cancel"), b -> onClose())
            .bounds(left, top + VISIBLE * 24 + 8, buttonWidth, 20)
            .build());
    }

    private void choose(DeadPlayers.Candidate candidate) {
        PacketDistributor.sendToServer(new SelectReviveTargetPayload(this.core, candidate.id()));
        onClose();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        int maxScroll = Math.max(0, candidates.size() - VISIBLE);
        // With nothing to scroll, the event goes to the default handling.
        if (maxScroll == 0) {
            return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
        }
        // Scrolling up (positive scrollY) moves back one candidate per event, whatever the wheel
        // amount, and the buttons are rebuilt.
        scroll = Mth.clamp(scroll - (int) Math.signum(scrollY), 0, maxScroll);
        rebuild();
        return true;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        graphics.drawCenteredString(this.font, this.title, this.width / 2, 24, 0xFFE7C6FF);
        graphics.drawCenteredString(this.font,
            Component.translatable("screen.toms_hardcore_core.revive.hint"),
            this.width / 2, 40, 0xFFB7A3C9);
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running while the list is open.
        return false;
    }
}
