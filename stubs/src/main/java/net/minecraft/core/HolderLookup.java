// Stand-in for Minecraft's HolderLookup: finds registered values by name.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderLookup<T> {
    Optional<T> find(ResourceLocation id);

    /** Stand-in for HolderLookup.Provider: the registries handed to saving and loading. */
    interface Provider {
    }
}
