/*
 * Checks that starting the game loads the mod: the lines printed as it registers its blocks,
 * items, tab, network payloads and command, and the items its creative tab shows.
 */
package com.pelbeno.mymod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelbeno.mymod.registry.ModItems;
import com.pelbeno.mymod.registry.ModTabs;

import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class LoadTest extends GameTest {

    @Test
    void startLoadsTheModAndPrintsWhatItRegistered() {
        // OUT is static and never cleared, so it holds all output since the first test of the run,
        // and these lines need only have been printed by some start.
        String out = OUT.toString(StandardCharsets.UTF_8);
        for (String line : List.of("Ritual of Resurrection loaded", "[registry] block kaels_hardcore_core:forbidden_core",
                "[registry] item kaels_hardcore_core:crystal_of_unlimited_might", "[registry] item kaels_hardcore_core:forbidden_core",
                "[registry] block_entity_type kaels_hardcore_core:forbidden_core",
                "[tab] kaels_hardcore_core:main \"Ritual of Resurrection\"",
                "[payload] kaels_hardcore_core:open_revive version 1 to client",
                "[payload] kaels_hardcore_core:altar_preview version 1 to client",
                "[payload] kaels_hardcore_core:select_revive version 1 to server", "[command] toms_hardcore_core")) {
            assertTrue(out.contains(line), line);
        }
    }

    @Test
    void theTabShowsTheCrystalAndTheCoreWithTheCrystalAsIcon() {
        List<ItemStack> items = ModTabs.MAIN.get().getDisplayItems();
        // Order matters: the crystal comes before the core, and only the items, not the counts,
        // are compared.
        assertEquals(List.of(ModItems.CRYSTAL.get(), ModItems.FORBIDDEN_CORE.get()), items.stream().map(ItemStack::getItem).toList());
        assertEquals(ModItems.CRYSTAL.get(), ModTabs.MAIN.get().getIconItem().getItem());
    }
}
