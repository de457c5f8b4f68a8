package com.pelbeno.mymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeno.mymod.data.DeadPlayers;
import com.pelbeno.mymod.network.SelectReviveTargetPayload;

import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.junit.jupiter.api.Test;

/** Issue 4: deaths recorded, the crystal starts the rite, the choice, cancel and timeout. */
class RiteStartTest extends GameTest {
    private static final String CRYSTAL = "give Ann kaels_hardcore_core:crystal_of_unlimited_might";

    /**
     * The payload is sent directly, skipping the chooser, so a target the chooser never lists can
     * be tried.
     */
    private void choose(String name) {
        PacketDistributor.sendToServer(new SelectReviveTargetPayload(new BlockPos(0, 64, 0), player(name).getUUID()));
        IPayloadContext.runQueued();
    }

    @Test
    void aDeathInAHardcoreWorldIsRecordedAndOffered() {
        String out = choosing();
        assertTrue(out.contains("[broadcast] Bob died"));
        assertTrue(run("status Bob").contains("spectator"));
        assertTrue(out.contains("[screen] button 0: Bob\n[screen] button 1: Cancel"), out);
    }

    @Test
    void aNormalWorldRecordsNobodyAndRefusesTheRite() {
        start(false);
        // In a normal world no death is recorded and the crystal stays in Ann's hand.
        String out = altar() + run("kill Bob", "tick", CRYSTAL, "use Ann 0 64 0", "status Ann");
        assertTrue(DeadPlayers.get(server).candidates(server).isEmpty());
        assertTrue(out.contains("[actionbar Ann] The rite works only in a hardcore world"));
        assertTrue(out.contains("hand 1 kaels_hardcore_core:crystal_of_unlimited_might"));
    }

    @Test
    void theCrystalIsUsedUpTheChunksForcedAndTheChooserOpens() {
        String out = choosing() + run("status Ann", "block 0 64 0");
        assertTrue(out.contains("[sound] minecraft:block.amethyst_block.chime at 0.5 64.5 0.5"));
        assertTrue(out.contains("[screen] Ritual of Resurrection\n[screen] text: Ritual of Resurrection\n"
                + "[screen] text: Choose the soul to bring back\n[screen] button 0: Bob"), out);
        assertTrue(out.contains("[status Ann] health 20 absorption 0 food 20 survival at 0.5 64 5.5 hand empty"));
        assertTrue(out.contains("Phase:\"SELECTING\""));
        // Choosing forces nine chunks. Refusal, cancel, timeout and the rite's end leave none.
        assertEquals(9, server.overworld().getForcedChunks().size());
    }

    @Test
    void eachRefusalSaysWhyAndChangesNothing() {
        altar();
        assertTrue(run("give Ann irons_spellbooks:hogskin", "use Ann 0 64 0")
                .contains("[actionbar Ann] The core hungers for a Crystal of Unlimited Might"));
        assertTrue(run(CRYSTAL, "use Ann 0 64 0").contains("[actionbar Ann] No fallen soul waits to be brought back"));
        // An empty hand takes the north offering back. Only that one offering is missing.
        run("kill Bob", "tick", "give Ann air", "use Ann 0 64 -3", "give Bob air");
        assertTrue(run(CRYSTAL, "use Ann 0 64 0").contains("[actionbar Ann] The pedestals lack their offerings"));
        // With two pedestals gone and one offering missing, the incomplete altar is what gets
        // reported.
        String missing = run("break 0 64 -3", "break 3 64 0", "use Ann 0 64 0");
        assertTrue(missing.contains("[actionbar Ann] The Altar of Forbidden Arts is not complete:\n"
                + "[chat Ann] Missing pedestal to the north (Pedestal)\n[chat Ann] Missing pedestal to the east (Pedestal)\n"), missing);
        // After every refusal the crystal stays in hand and no chunk is forced.
        assertTrue(run("status Ann").contains("hand 1 kaels_hardcore_core:crystal_of_unlimited_might"));
        assertTrue(server.overworld().getForcedChunks().isEmpty());
    }

    @Test
    void theCoreIsBusyForOthersWhileChoosingAndDuringTheRite() {
        choosing();
        // Cat is refused both while Ann chooses and after the rite starts, and keeps the crystal.
        String out = run("give Cat kaels_hardcore_core:crystal_of_unlimited_might", "use Cat 0 64 0");
        assertTrue(out.contains("[actionbar Cat] The core is already bound to a rite"), out);
        choose("Bob");
        assertTrue(run("use Cat 0 64 0").contains("[actionbar Cat] The core is already bound to a rite"));
        assertTrue(run("status Cat").contains("hand 1 kaels_hardcore_core:crystal_of_unlimited_might"));
    }

    @Test
    void choosingADeadOnlinePlayerStartsTheRite() {
        choosing();
        String out = run("click 0", "block 0 64 0");
        assertTrue(out.startsWith("[screen] none\n") && out.contains("[actionbar Ann] The rite begins\n"), out);
        assertTrue(out.contains("Phase:\"RISING\""));
    }

    @Test
    void anOfflineChoiceNamesThePlayerAndOffersTheChooserAgain() {
        choosing();
        // Bob quits before the click, so the choice is refused, the chooser reopens marking him
        // offline and the phase stays SELECTING.
        String offline = run("quit Bob", "click 0", "screen");
        assertTrue(offline.contains("[actionbar Ann] That soul is not in this world right now:\n[chat Ann] Bob\n[screen]"), offline);
        assertTrue(offline.endsWith("[screen] button 0: Bob (offline)\n[screen] button 1: Cancel\n"));
        assertTrue(run("block 0 64 0").contains("Phase:\"SELECTING\""));
    }

    @Test
    void oneselfOrTheLivingCannotBeChosen() {
        altar();
        run("join Dan", "kill Bob", "kill Cat", "tick", CRYSTAL, "use Ann 0 64 0");
        // choose bypasses run, so the output is sliced from this mark.
        int from = OUT.size();
        choose("Ann");
        choose("Dan");
        // Ann herself, the living Dan and Bob, made survival again, are the three refusals; only
        // Cat is offered afterwards.
        run("gamemode Bob survival", "click 0");
        String out = OUT.toString(java.nio.charset.StandardCharsets.UTF_8).substring(from);
        // The -1 limit keeps trailing empty parts, so the piece count minus one is the number of
        // matches.
        assertEquals(3, out.split("\\[actionbar Ann\\] That soul cannot be brought back", -1).length - 1, out);
        assertTrue(out.endsWith("[screen] none\n[actionbar Ann] That soul cannot be brought back\n"
                + "[screen] Ritual of Resurrection\n[screen] text: Ritual of Resurrection\n"
                + "[screen] text: Choose the soul to bring back\n[screen] button 0: Cat\n[screen] button 1: Cancel\n"), out);
    }

    @Test
    void aChoiceFromFartherThanEightBlocksDoesNothing() {
        choosing();
        // At z 8.6 Ann is 8.1 blocks from the core centre at z 0.5, so the choice is ignored.
        assertEquals("", run("tp Ann 0.5 64 8.6", "click 0").replace("[screen] none\n", ""));
        assertTrue(run("block 0 64 0").contains("Phase:\"SELECTING\""));
    }

    @Test
    void anEmptyHandReopensTheChooserAndSneakingRefundsTheCrystal() {
        choosing();
        // An empty hand only reopens the chooser. Sneaking with an empty hand cancels the rite.
        assertTrue(run("use Ann 0 64 0").contains("[screen] button 0: Bob"));
        String out = run("sneak Ann on", "use Ann 0 64 0", "status Ann", "block 0 64 0");
        assertTrue(out.contains("[actionbar Ann] The rite is cancelled and the crystal returned"), out);
        assertTrue(out.contains("hand 1 kaels_hardcore_core:crystal_of_unlimited_might"));
        assertTrue(out.contains("Phase:\"IDLE\""));
        assertTrue(server.overworld().getForcedChunks().isEmpty());
    }

    @Test
    void aCreativeActivatorUsesNoCrystalAndGetsNoneBack() {
        altar();
        // In creative the crystal is not taken, and the cancel refunds nothing.
        String out = run("kill Bob", "tick", "gamemode Ann creative", CRYSTAL, "use Ann 0 64 0", "status Ann",
                "give Ann air", "sneak Ann on", "use Ann 0 64 0", "status Ann");
        assertTrue(out.contains("[screen] button 0: Bob"));
        assertTrue(out.contains("hand 1 kaels_hardcore_core:crystal_of_unlimited_might"));
        assertTrue(out.contains("[actionbar Ann] The rite is cancelled\n"), out);
        assertTrue(out.endsWith("creative at 0.5 64 5.5 hand empty effects none\n"));
    }

    @Test
    void theChoiceTimesOutAndTheCrystalDropsOnTheCore() {
        choosing();
        // The choice expires on the 12000th tick, and the crystal drops on top of the core.
        assertFalse(run("tick 11999").contains("expired"));
        String out = run("tick", "items");
        assertTrue(out.contains("[actionbar Ann] Nobody was chosen in time; the crystal falls from the core"), out);
        assertTrue(out.contains("[item] 1 kaels_hardcore_core:crystal_of_unlimited_might at 0.5 65 0.5"));
        assertTrue(server.overworld().getForcedChunks().isEmpty());
    }
}
