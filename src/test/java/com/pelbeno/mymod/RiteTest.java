/*
 * Follows a rite from Ann's choice of the dead Bob to its end by ticking the server and reading
 * blocks, loose items, player status and the saved DeadPlayers data. Cat and Ann pay a health
 * toll; other tests break the core at given phases, let the chosen player leave, and restart the
 * server midway to show what is kept.
 */
package com.pelbeno.mymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeno.mymod.data.DeadPlayers;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

/** Issue 5: the rite to its end, offline revival, the core broken, and restarts. */
class RiteTest extends GameTest {

    @Test
    void theRiteTakesTheOfferingsAndTheTollAndBringsTheChosenDownOntoTheCore() {
        choosing();
        player("Cat").setAbsorptionAmount(4.0F);
        // 31 ticks after the choice the crystal hovers over the core and the north skull has left
        // its pedestal while the northeast heart has not, so offerings are taken one at a time,
        // clockwise.
        String rising = run("click 0", "tick 31", "items", "block 0 64 -3", "block 2 64 -2");
        assertTrue(rising.contains("[item] 1 kaels_hardcore_core:crystal_of_unlimited_might at 0.5 68.15 0.5"), rising);
        assertTrue(rising.contains("[item] 1 born_in_chaos_v1:lifestealer_skull at 0.5 65.2 -2.5"));
        assertTrue(rising.contains("[block 0 64 -3] supplementaries:pedestal {}"));
        assertTrue(rising.contains("[block 2 64 -2] supplementaries:pedestal {Item:{id:\"iceandfire:ice_dragon_heart\""));
        // At 306 ticks the core is in its BEAM phase and even the last, northwest, pedestal is
        // empty.
        String beam = run("tick 275", "block 0 64 0", "frame", "status Cat", "block -2 64 -2");
        assertTrue(beam.contains("Phase:\"BEAM\""), beam);
        assertTrue(beam.contains("[frame] beam at 0.5 64 0.5 height 96 radius"));
        assertTrue(beam.contains("[block -2 64 -2] supplementaries:pedestal {}"));
        // Part of the toll is paid by now, and absorption stays at 4, so the toll comes out of
        // health alone.
        float paid = 20.0F - player("Cat").getHealth();
        assertTrue(paid > 0.0F && paid < 12.0F, "toll so far " + paid);
        assertEquals(4.0F, player("Cat").getAbsorptionAmount());
        run("tick 20");
        assertTrue(player("Bob").getY() > 100.0 && !player("Bob").isSpectator());
        // At 576 ticks Bob stands on the core at full health and glowing; Cat and Ann are both at
        // 8, a toll of 12 each, and 28 ticks later the core is idle.
        String end = run("tick 250", "status Bob", "status Cat", "status Ann", "tick 28", "block 0 64 0");
        assertTrue(end.contains("[broadcast] Bob has been brought back from the dead"), end);
        assertTrue(end.contains("[status Bob] health 20 absorption 0 food 20 survival at 0.5 65 0.5"));
        assertTrue(end.contains("minecraft:glowing"));
        assertTrue(end.contains("[status Cat] health 8 absorption 4"));
        assertTrue(end.contains("[status Ann] health 8"));
        assertTrue(end.contains("Phase:\"IDLE\""));
        assertTrue(server.overworld().getForcedChunks().isEmpty());
        assertFalse(run("items").contains("crystal"));
        run("kill Bob", "tick");
        // Dying again after a revival keeps Bob off the candidates.
        assertTrue(DeadPlayers.get(server).candidates(server).isEmpty());
    }

    @Test
    void theTollSparesCreativePlayersAndKillsThoseWithLessHealth() {
        choosing();
        player("Cat").setHealth(5.0F);
        // Cat has 5 health, less than the 12 toll, so she dies and becomes a spectator; Ann in
        // creative pays nothing.
        String out = run("gamemode Ann creative", "click 0", "tick 650", "status Cat", "status Ann");
        assertTrue(out.contains("[broadcast] Cat paid the ritual's toll with their life"), out);
        assertTrue(out.contains("[status Cat] health 20 absorption 0 food 20 spectator"));
        assertTrue(out.contains("[status Ann] health 20"));
        assertTrue(DeadPlayers.get(server).isDead(player("Cat").getUUID()));
    }

    @Test
    void aChosenPlayerWhoLeavesLandsOnTheCoreAtTheirNextLogin() {
        choosing();
        // Bob leaves 100 ticks in; the revival is still announced by 350 ticks, and he is placed
        // on the core when he joins again.
        String out = run("click 0", "tick 100", "tp Bob 30 70 30", "quit Bob", "tick 250", "block 0 64 0");
        assertTrue(out.contains("[broadcast] Bob has been brought back from the dead"), out);
        assertTrue(out.contains("Phase:\"IDLE\""));
        String login = run("join Bob", "status Bob");
        assertTrue(login.contains("[status Bob] health 20 absorption 0 food 20 survival at 0.5 65 0.5"), login);
        assertTrue(login.contains("[net Bob] kaels_hardcore_core:altar_preview"));
    }

    @Test
    void aLandingInADimensionThatIsGoneStaysQueued() {
        run("join Ann", "join Bob", "quit Bob");
        DeadPlayers dead = DeadPlayers.get(server);
        ResourceKey<net.minecraft.world.level.Level> nether =
                ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
        dead.setPendingLanding(player("Ann").getUUID(), "Ann", nether, new BlockPos(0, 65, 0));
        run("quit Ann", "join Ann");
        assertNotNull(dead.takePendingLanding(player("Ann").getUUID()));
    }

    @Test
    void breakingTheCoreWhileChoosingDropsTheCrystal() {
        choosing();
        String out = run("break 0 64 0", "items");
        assertTrue(out.contains("[item] 1 kaels_hardcore_core:crystal_of_unlimited_might at 0.5 65 0.5"), out);
        assertTrue(server.overworld().getForcedChunks().isEmpty());
    }

    @Test
    void breakingTheCoreDuringTheDescentSpendsTheRevivalAndSettlesTheToll() {
        choosing();
        // At 400 ticks Bob is descending; breaking the core then drops nothing, charges Cat the
        // whole 12 and still counts Bob as revived.
        String out = run("click 0", "tick 400", "break 0 64 0", "items", "status Cat");
        assertFalse(out.contains("[item]"), out);
        assertTrue(out.contains("[status Cat] health 8"));
        assertTrue(server.overworld().getForcedChunks().isEmpty());
        assertFalse(DeadPlayers.get(server).isDead(player("Bob").getUUID()));
    }

    @Test
    void aRiteSavedMidwayGoesOnAfterARestart() {
        choosing();
        run("click 0", "tick 110");
        String before = run("block 0 64 0", "items");
        String after = run("restart", "join Ann", "join Bob", "join Cat", "block 0 64 0", "items");
        // The join lines come first after a restart, so only the text from the first block dump on
        // is compared.
        assertEquals(before, after.substring(after.indexOf("[block")));
        // At 110 ticks the third offering, from the east pedestal, is in the air.
        assertTrue(before.contains("[item] 1 iceandfire:dragon_bone_block at 2.55 66.13 0.5"), before);
        assertTrue(run("tick 600").contains("[broadcast] Bob has been brought back from the dead"));
        assertTrue(run("status Cat").contains("health 8"));
        assertEquals("", run("items"));
    }

    @Test
    void theDeadSpentRevivalsAndPendingLandingsSurviveARestart() {
        choosing();
        run("quit Bob", "restart", "join Ann", "join Cat", "tick", "use Ann 0 64 0");
        assertTrue(run("give Ann kaels_hardcore_core:crystal_of_unlimited_might", "use Ann 0 64 0")
                .contains("[screen] button 0: Bob (offline)"));
        // Bob leaves 100 ticks in and 300 more pass; 350 sufficed above with him away, so the
        // restart happens with only his landing pending.
        run("join Bob", "click 0", "tick 100", "quit Bob", "tick 300", "restart", "join Ann");
        String login = run("join Bob", "status Bob");
        assertTrue(login.contains("You have been brought back from the dead"), login);
        run("kill Bob", "restart", "join Ann", "join Bob", "tick");
        // His spent revival also survives the restart: dying again does not make him a candidate.
        assertTrue(DeadPlayers.get(server).candidates(server).isEmpty());
    }
}
