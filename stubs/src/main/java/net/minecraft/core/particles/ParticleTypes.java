// Stand-in for Minecraft's ParticleTypes: the particles the mod sends. The stand-in shows no particles.
package net.minecraft.core.particles;

/**
 * Plain unregistered objects, unlike Minecraft's, which are registered particle types with ids.
 */
public final class ParticleTypes {
    public static final SimpleParticleType WITCH = new SimpleParticleType();
    public static final SimpleParticleType END_ROD = new SimpleParticleType();
    public static final SimpleParticleType ENCHANT = new SimpleParticleType();
    public static final SimpleParticleType FLASH = new SimpleParticleType();
    public static final SimpleParticleType REVERSE_PORTAL = new SimpleParticleType();
    public static final SimpleParticleType SOUL_FIRE_FLAME = new SimpleParticleType();
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType();
    public static final SimpleParticleType GUST_EMITTER_SMALL = new SimpleParticleType();
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType();

    private ParticleTypes() {
    }
}
