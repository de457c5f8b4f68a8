package com.pelbeno.mymod.item;

import net.minecraft.world.item.Item;

/** The Crystal of Unlimited Might: used on a Forbidden Core, it starts the rite. */
public class CrystalOfUnlimitedMightItem extends Item {

    public CrystalOfUnlimitedMightItem(Item.Properties properties) {
        super(properties);
    }
}
