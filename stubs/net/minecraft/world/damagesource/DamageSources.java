// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.damagesource;

public class DamageSources {
    public DamageSource m_269341_() { return new DamageSource("genericKill", null); }
    public DamageSource m_269264_() { return new DamageSource("generic", null); }
}
