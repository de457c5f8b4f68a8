/*
 * Declares the item register, the crystal item, and the block item that lets the forbidden core be
 * held and placed.
 */
package com.pelbeno.mymod.registry;

import com.pelbeno.mymod.item.CrystalOfUnlimitedMightItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** All items registered by this mod. */
public final class ModItems {

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("kaels_hardcore_core");

    /**
     * registerItem passes these properties to the crystal's constructor. stacksTo(1) limits a slot
     * to one crystal, and fireResistant stops the item entity from burning in fire or lava.
     */
    public static final DeferredItem<CrystalOfUnlimitedMightItem> CRYSTAL = ITEMS.registerItem(
            "crystal_of_unlimited_might",
            CrystalOfUnlimitedMightItem::new,
            new Item.Properties().stacksTo(1).rarity(Rarity.EPIC).fireResistant());

    /**
     * The block item is registered under the block's name, so item and block share one id.
     */
    public static final DeferredItem<BlockItem> FORBIDDEN_CORE = ITEMS.registerSimpleBlockItem(
            "forbidden_core",
            ModBlocks.FORBIDDEN_CORE,
            new Item.Properties().rarity(Rarity.EPIC).fireResistant());

    private ModItems() {}
}
