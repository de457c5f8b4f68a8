package com.pelbeno.mymod.ritual;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * The eight things the Altar of Forbidden Arts wants, one per pedestal, in this order.
 */
public final class RitualOfferings {

    /**
     * Index i is the item for pedestal i in the clockwise order from check(), starting at north.
     * There are exactly eight.
     */
    private static final List<ResourceLocation> REQUIRED = List.of(
            ResourceLocation.fromNamespaceAndPath("born_in_chaos_v1", "lifestealer_skull"),
            ResourceLocation.fromNamespaceAndPath("iceandfire", "ice_dragon_heart"),
            ResourceLocation.fromNamespaceAndPath("iceandfire", "dragon_bone_block"),
            ResourceLocation.fromNamespaceAndPath("twilightforest", "lich_trophy"),
            ResourceLocation.parse("minecraft:totem_of_undying"),
            ResourceLocation.fromNamespaceAndPath("iceandfire", "fire_dragon_heart"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "hogskin"),
            ResourceLocation.fromNamespaceAndPath("irons_spellbooks", "blood_vial"));

    private RitualOfferings() {
    }

    /**
     * Says what is wrong with the item needed for a pedestal, if anything.
     *
     * @return {@code "empty"} when the pedestal has nothing on it, {@code "wrong"} for the
     *     wrong item, or {@code null} for the right one.
     */
    public static String problem(int index, ItemStack stack) {
        // An index out of range counts as "wrong", even when the stack is empty.
        if (index < 0 || index >= REQUIRED.size()) {
            return "wrong";
        }
        if (stack.isEmpty()) {
            return "empty";
        }
        ResourceLocation actual = BuiltInRegistries.ITEM.getKey(stack.getItem());
        // Only the item ID is compared. Count and components are ignored.
        return REQUIRED.get(index).equals(actual) ? null : "wrong";
    }

    /** The number of things. Always one per pedestal. */
    public static int count() {
        // This is eight, the same number of pedestals that check() and capture() require.
        return REQUIRED.size();
    }

    /** The item needed for this pedestal. */
    public static ItemStack stack(int index) {
        // A stack of one. An index out of range throws from List.get.
        return new ItemStack(BuiltInRegistries.ITEM.get(REQUIRED.get(index)));
    }
}
