// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.effect;

// An effect on an entity: counts down one per tick (LivingEntity ticks it) and ends at 0.
public class MobEffectInstance {
    public final MobEffect effect;
    public int duration;
    public final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public int m_19557_() { return duration; }
    public int m_19564_() { return amplifier; }

    @Override public String toString() { return effect + " x" + (amplifier + 1) + ", duration " + duration; }
}
