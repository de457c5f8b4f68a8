/*
 * Checks what the client shows, read from [screen] and [frame] lines and from the current screen:
 * the chooser of dead players, the preview of a ring still to be built or filled, and the beam of
 * a running rite. Each test sets up the world with console lines, then ticks and asks for a frame.
 */
package com.pelbeno.mymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;

/** Issue 7: the chooser screen, the altar preview and the ritual beam. */
class ClientTest extends GameTest {

    @Test
    void theChooserShowsSixAtATimeScrollsAndSendsTheChoice() {
        altar();
        for (int i = 1; i <= 7; i++) {
            run("join P" + i, "kill P" + i);
        }
        // Seven players die and P7 leaves; with Ann, Bob and Cat alive the chooser lists P1 to P7,
        // one more than the six buttons above Cancel.
        String out = run("quit P7", "tick", "give Ann kaels_hardcore_core:crystal_of_unlimited_might", "use Ann 0 64 0");
        assertTrue(out.contains("[screen] Ritual of Resurrection\n[screen] text: Ritual of Resurrection\n"
                + "[screen] text: Choose the soul to bring back\n[screen] button 0: P1\n"), out);
        assertTrue(out.contains("[screen] button 5: P6\n[screen] button 6: Cancel\n"));
        // A scroll of -1 moves the list down one name; a second one changes nothing because P7 is
        // already last, and 1 brings P1 back on top.
        String scrolled = run("scroll -1");
        assertTrue(scrolled.contains("[screen] button 0: P2\n") && scrolled.contains("[screen] button 5: P7 (offline)\n"), scrolled);
        assertTrue(run("scroll -1").contains("[screen] button 5: P7 (offline)\n[screen] button 6: Cancel"));
        assertTrue(run("scroll 1").contains("[screen] button 0: P1\n"));
        // Cancel closes the screen and prints nothing else; the next use opens the chooser again
        // without a new crystal.
        assertEquals("[screen] none\n", run("click 6"));
        run("use Ann 0 64 0");
        assertTrue(run("click 1").contains("[actionbar Ann] The rite begins"));
        assertTrue(Minecraft.getInstance().screen == null);
    }

    @Test
    void thePreviewDrawsMissingBlocksAndPendingOfferingsAroundIdleCores() {
        run("join Ann", "setblock 0 64 0 kaels_hardcore_core:forbidden_core", "setblock 0 64 3 supplementaries:pedestal",
                "setblock 0 64 -3 supplementaries:pedestal");
        // Only the north and south pedestals exist, and the north one gets a hogskin instead of
        // its skull; a missing block is drawn at its centre, so 2 64 -2 appears at 2.5 64.5 -1.5.
        String out = run("give Ann irons_spellbooks:hogskin", "use Ann 0 64 -3", "tick", "frame");
        assertTrue(out.contains("[frame] block supplementaries:pedestal at 2.5 64.5 -1.5 scale 0.62\n"), out);
        assertFalse(out.contains("at 0.5 64.5 3.5"));
        // The empty south pedestal shows its totem, and the north one still shows the skull it
        // needs.
        assertTrue(out.contains("[frame] item minecraft:totem_of_undying at 0.5 65.32 3.5 scale 0.7\n"));
        assertTrue(out.contains("[frame] item born_in_chaos_v1:lifestealer_skull at 0.5 65.95 -2.5 scale 0.5\n"));
        assertTrue(out.contains("[actionbar Ann] Place: Totem of Undying"));
        String ghost = run("look Ann 2 64 2", "tick", "frame");
        assertTrue(ghost.contains("[actionbar Ann] Place: Pedestal"), ghost);
        // Looking at the missing southeast pedestal raises its scale from 0.62 to 0.9 and names it
        // in the action bar.
        assertTrue(ghost.contains("[frame] block supplementaries:pedestal at 2.5 64.5 2.5 scale 0.9"));
        String creative = run("gamemode Ann creative", "tp Ann 0.5 67 0.5", "look Ann 0 64 0", "tick");
        assertTrue(creative.contains("[actionbar Ann] Click the core to build the altar"), creative);
        // Thirty blocks south of the core nothing is drawn.
        assertTrue(run("tp Ann 0.5 64 30.5", "tick 4", "frame").isEmpty());
    }

    @Test
    void aCompleteAltarOrACoreInARiteGetsNoPreview() {
        altar();
        assertEquals("", run("tick", "frame"));
        run("kill Bob", "tick", "give Ann kaels_hardcore_core:crystal_of_unlimited_might", "use Ann 0 64 0", "click 0");
        // While the rite runs the core gets no preview, even with a pedestal broken.
        assertEquals("", run("break 2 64 2", "tick 4", "frame"));
    }

    @Test
    void theBeamPulsesDuringTheBeamAndFollowsTheDescentThenShrinks() {
        choosing();
        assertFalse(run("click 0", "tick 290", "frame").contains("beam"));
        // The frames fall 305, 306, 326, 426 and 576 ticks after the choice; substring(27) drops
        // the fixed prefix up to the coordinates.
        String[] beams = run("tick 15", "frame", "tick", "frame", "tick 20", "frame", "tick 100", "frame", "tick 150", "frame")
                .lines().filter(line -> line.startsWith("[frame] beam at 0.5 64 0.5")).map(line -> line.substring(27))
                .toArray(String[]::new);
        assertEquals(5, beams.length);
        // The first two are one tick apart at the full height of 96 with different radii: the
        // pulse.
        assertTrue(beams[0].startsWith("height 96 ") && beams[1].startsWith("height 96 ") && !beams[0].equals(beams[1]));
        assertEquals(List.of("height 46 radius 1.23", "height 39 radius 0.79", "height 12 radius 0.89"),
                List.of(beams[2], beams[3], beams[4]));
        // By 606 ticks after the choice the beam is gone.
        assertFalse(run("tick 30", "frame").contains("beam"));
    }
}
