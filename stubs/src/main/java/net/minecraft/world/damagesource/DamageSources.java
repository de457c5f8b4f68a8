// Stand-in for Minecraft's DamageSources: looks damage types up as the game's registry would, from the data on the classpath.
package net.minecraft.world.damagesource;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DamageSources {

    public DamageSource source(ResourceKey<DamageType> key) {
        ResourceLocation id = key.location();
        // The JSON is read from the classpath on every call, unlike the game, which takes the type
        // from its loaded registry.
        String file = "/data/" + id.getNamespace() + "/damage_type/" + id.getPath() + ".json";
        try (InputStream in = DamageSources.class.getResourceAsStream(file)) {
            if (in == null) {
                throw new IllegalStateException("Missing damage type " + id);
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                return new DamageSource(new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat()));
            }
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read damage type " + id, exception);
        }
    }

    public DamageSource generic() {
        return source(ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("generic")));
    }
}
