// Stand-in for Minecraft's LivingEntity: health, absorption, effects and dying.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private float health = getMaxHealth();
    private float absorption;
    protected final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    public int invulnerableTime;

    protected LivingEntity(Level level, UUID uuid) {
        super(level, uuid);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float value) {
        health = Math.max(0.0F, Math.min(value, getMaxHealth()));
    }

    public float getMaxHealth() {
        // Fixed at 20, with no attribute behind it as in the game.
        return 20.0F;
    }

    public float getAbsorptionAmount() {
        return absorption;
    }

    public void setAbsorptionAmount(float value) {
        absorption = Math.max(0.0F, value);
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public DamageSources damageSources() {
        return new DamageSources();
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return isInvulnerable();
    }

    /** Absorption takes the damage first, then health; at none left the entity dies. */
    public boolean hurt(DamageSource source, float amount) {
        // Armour, enchantments, invulnerableTime and the damage events are not applied here, and
        // no totem is checked before death, unlike the game.
        if (!isAlive() || isInvulnerableTo(source)) {
            return false;
        }
        float absorbed = Math.min(absorption, amount);
        absorption -= absorbed;
        setHealth(health - (amount - absorbed));
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    public void die(DamageSource source) {
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source));
    }

    public boolean addEffect(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return activeEffects.remove(effect) != null;
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return activeEffects.values();
    }

    protected void tickEffects() {
        activeEffects.values().removeIf(effect -> !effect.tick());
    }
}
