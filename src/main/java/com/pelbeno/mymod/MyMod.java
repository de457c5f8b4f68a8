/*
 * Entry point of the mod: the constructor attaches the block, item, block-entity and creative-tab
 * registers to the mod event bus, adds the networking setup as a bus listener, and logs one line
 * once this is done.
 */
package com.pelbeno.mymod;

import com.pelbeno.mymod.network.ModNetworking;
import com.pelbeno.mymod.registry.ModBlockEntities;
import com.pelbeno.mymod.registry.ModBlocks;
import com.pelbeno.mymod.registry.ModItems;
import com.pelbeno.mymod.registry.ModTabs;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(MyMod.MOD_ID)
public final class MyMod {
    public static final String MOD_ID = "toms_hardcore_core";
    public static final Logger LOGGER = LogUtils.getLogger();

    public MyMod(IEventBus modBus) {
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModTabs.TABS.register(modBus);
        // ModNetworking::register runs later, when the bus fires the event type its parameter
        // names.
        modBus.addListener(ModNetworking::register);
        LOGGER.info("Ritual of Resurrection loaded");
    }
}
