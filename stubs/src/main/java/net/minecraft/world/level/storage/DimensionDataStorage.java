// Stand-in for Minecraft's DimensionDataStorage: a level's saved data by name, kept as tags between starts.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Map<String, CompoundTag> saved;

    /** Storage that reads what an earlier start saved. */
    public DimensionDataStorage(Map<String, CompoundTag> saved) {
        this.saved = saved;
    }

    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        @SuppressWarnings("unchecked")
        T data = (T) cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            data = tag == null ? factory.constructor().get() : factory.deserializer().apply(tag.copy(), RegistryAccess.EMPTY);
            cache.put(name, data);
        }
        return data;
    }

    /** Writes every dirty data's tag to the saved map. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                // The dirty flag stays set here; Minecraft clears it after saving.
                saved.put(name, data.save(new CompoundTag(), RegistryAccess.EMPTY));
            }
        });
    }
}
