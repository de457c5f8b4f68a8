/*
 * Declares the creative tab register and the mod's main tab, which lists the crystal and the
 * forbidden core item.
 */
package com.pelbeno.mymod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** The mod's creative tab. */
public final class ModTabs {

    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "kaels_hardcore_core");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.kaels_hardcore_core"))
                    .icon(() -> new ItemStack(ModItems.CRYSTAL.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here.
                        output.accept(ModItems.CRYSTAL.get());
                        output.accept(ModItems.FORBIDDEN_CORE.get());
                    })
                    .build());

    private ModTabs() {}
}
