// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.effect;

public final class MobEffects {
    public static final MobEffect f_19597_ = new MobEffect("effect_19597");
    public static final MobEffect f_19600_ = new MobEffect("effect_19600");
    public static final MobEffect f_19606_ = new MobEffect("effect_19606");
    public static final MobEffect f_19610_ = new MobEffect("effect_19610");
    public static final MobEffect f_19611_ = new MobEffect("effect_19611");
    public static final MobEffect f_19613_ = new MobEffect("effect_19613");

    private MobEffects() {}
}
