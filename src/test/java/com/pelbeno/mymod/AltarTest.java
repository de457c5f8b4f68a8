/*
 * Drives the game with console lines through GameTest.run and checks the printed text: action-bar
 * and chat lines, [net] sends of the altar preview, and block dumps. The tests cover the creative
 * build of the ring around a core, the toms_hardcore_core status, capture and reset commands, and
 * the captured template kept as JSON in each test's temporary folder.
 */
package com.pelbeno.mymod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** Issue 6: the creative build, the operator commands, the captured template and its sync. */
class AltarTest extends GameTest {

    private Path captureFile() {
        return dir.resolve("config/toms_hardcore_core/altar_of_forbidden_arts.json");
    }

    @Test
    void aCreativeClickBuildsTheMissingAltarAndThenActsAsAnyClick() {
        // Only the north pedestal exists, so the creative click has to add the other seven ring
        // spots; -2 64 -2 is the northwest one.
        String out = run("join Ann", "gamemode Ann creative", "setblock 0 64 0 kaels_hardcore_core:forbidden_core",
                "setblock 0 64 -3 supplementaries:pedestal", "use Ann 0 64 0", "block -2 64 -2");
        assertTrue(out.contains("[actionbar Ann] The altar rises around the core: 7 blocks placed"), out);
        assertTrue(out.contains("[block -2 64 -2] supplementaries:pedestal"));
        // The ring is now whole, so this is an ordinary use, and a totem is not the crystal.
        assertTrue(run("give Ann minecraft:totem_of_undying", "use Ann 0 64 0")
                .contains("[actionbar Ann] The core hungers for a Crystal of Unlimited Might"));
    }

    @Test
    void theStatusCommandTellsACompleteAltarFromAnIncompleteOne() {
        altar();
        String out = run("run Ann toms_hardcore_core altarstatus", "look Ann 0 64 0", "run Ann toms_hardcore_core altarstatus",
                "break 0 64 -3", "break 2 64 -2", "break 3 64 0", "break 2 64 2", "break 0 64 3",
                "run Ann toms_hardcore_core altarstatus", "run Bob toms_hardcore_core altarstatus");
        assertTrue(out.contains("[chat Ann] Look at a Forbidden Core within 8 blocks\n"
                + "[chat Ann] The Altar of Forbidden Arts is complete\n"), out);
        // The text must appear as one run, so the missing pedestals are reported clockwise from
        // north, and Bob, who may not use the command, gets the reply for an unknown one.
        assertTrue(out.contains("[chat Ann] The Altar of Forbidden Arts is not complete:\n[chat Ann] Missing pedestal to the north"
                + " (Pedestal)\n[chat Ann] Missing pedestal to the northeast (Pedestal)\n[chat Ann] Missing pedestal to the east"
                + " (Pedestal)\n[chat Ann] Missing pedestal to the southeast (Pedestal)\n[chat Bob] Unknown or incomplete command"));
    }

    @Test
    void aCaptureIsWrittenUsedAndResetWhenItHasEightPedestals() throws IOException {
        altar();
        // With the south pedestal broken only seven remain, and no file may be written.
        String refused = run("look Ann 0 64 0", "break 0 64 3", "run Ann toms_hardcore_core capturealtar");
        assertTrue(refused.contains("[chat Ann] An altar needs exactly 8 pedestals; found 7. Nothing was captured."), refused);
        assertFalse(Files.exists(captureFile()));
        String out = run("setblock 0 64 3 supplementaries:pedestal", "setblock 1 66 0 minecraft:stone",
                "setblock 1 65 0 minecraft:lantern[hanging=true]", "setblock 9 64 0 minecraft:stone",
                "run Ann toms_hardcore_core capturealtar", "run Ann toms_hardcore_core altarstatus");
        // Ten is the eight pedestals plus the stone and the lantern hanging under it; neither the
        // core nor the stone nine blocks east is counted.
        assertTrue(out.contains("[chat Ann] Captured the altar: 10 blocks\n[net Bob] kaels_hardcore_core:altar_preview"), out);
        assertTrue(out.contains("[chat Ann] The captured altar is complete"));
        assertTrue(Files.readString(captureFile()).replace("\\u003d", "=").contains("\"state\": \"minecraft:lantern[hanging=true]\""));
        String rebuilt = run("break 1 66 0", "break 1 65 0", "gamemode Ann creative", "use Ann 0 64 0", "block 1 65 0");
        // Two blocks placed means the template now includes the stone and the lantern, and the
        // lantern comes back hanging.
        assertTrue(rebuilt.contains("2 blocks placed"), rebuilt);
        assertTrue(rebuilt.contains("[block 1 65 0] minecraft:lantern[hanging=true]"));
        String reset = run("run Ann toms_hardcore_core resetaltar", "run Ann toms_hardcore_core resetaltar",
                "run Ann toms_hardcore_core altarstatus");
        assertTrue(reset.contains("[chat Ann] The captured altar is deleted; the Altar of Forbidden Arts is used again\n"
                + "[net Bob] kaels_hardcore_core:altar_preview\n[net Cat] kaels_hardcore_core:altar_preview\n"
                + "[chat Ann] There was no captured altar"), reset);
        assertTrue(reset.contains("[chat Ann] The Altar of Forbidden Arts is complete"));
        assertFalse(Files.exists(captureFile()));
    }

    @Test
    void aCaptureWithoutStatesTakesThemFromAMatchingIdleAltar() throws IOException {
        run("join Ann", "join Bob", "setblock 5 64 5 kaels_hardcore_core:forbidden_core",
                "setblock 5 65 6 minecraft:lantern[hanging=true]");
        Files.createDirectories(captureFile().getParent());
        // The part gives only a block id at offset 0 1 1, which from the core at 5 64 5 is the
        // hanging lantern at 5 65 6; one tick later the file holds that state.
        Files.writeString(captureFile(), "{\"parts\": [{\"x\": 0, \"y\": 1, \"z\": 1, \"block\": \"minecraft:lantern\"}]}");
        String out = run("tick");
        assertTrue(Files.readString(captureFile()).replace("\\u003d", "=").contains("\"state\": \"minecraft:lantern[hanging=true]\""));
        assertTrue(out.contains("[net Bob] kaels_hardcore_core:altar_preview"), out);
    }
}
