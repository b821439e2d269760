// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("particle_123744");
    public static final SimpleParticleType f_123783_ = new SimpleParticleType("particle_123783");
    public static final SimpleParticleType f_123809_ = new SimpleParticleType("particle_123809");
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("particle_123810");
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("particle_123812");
}
