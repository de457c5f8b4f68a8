// Stand-in for Minecraft's RegistryAccess: the world's registries, all built in here.
package net.minecraft.core;

public interface RegistryAccess extends HolderLookup.Provider {
    RegistryAccess EMPTY = new RegistryAccess() {
    };
}
