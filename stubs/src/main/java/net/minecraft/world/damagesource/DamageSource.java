// Stand-in for Minecraft's DamageSource: the kind of damage and its death message.
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final DamageType type;

    public DamageSource(DamageType type) {
        this.type = type;
    }

    public DamageType type() {
        return type;
    }

    public Component getLocalizedDeathMessage(LivingEntity killed) {
        return Component.translatable("death.attack." + type.msgId(), killed.getName());
    }
}
