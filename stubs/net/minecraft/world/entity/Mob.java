// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Mob extends LivingEntity {
    private LivingEntity target;
    public boolean persistenceRequired, noAi;
    private int attackCooldown;

    protected Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public void m_6710_(LivingEntity target) { this.target = target; }
    public LivingEntity m_5448_() { return target; }
    public void m_21530_() { persistenceRequired = true; }
    public void m_21557_(boolean noAi) { this.noAi = noAi; }

    // Simple chase AI: walk at the speed attribute toward a target in follow range, hit it when in reach.
    @Override public void m_8119_() {
        super.m_8119_();
        if (noAi || target == null || !m_6084_()) return;
        if (!target.m_6084_() || target.m_9236_() != level) { target = null; return; }
        double d = m_20280_(target), range = attributeValue(Attributes.f_22277_);
        if (attackCooldown > 0) attackCooldown--;
        if (d > range * range) return;
        if (d > 2.25) {
            Vec3 step = new Vec3(target.x - x, 0, target.z - z).m_82541_().m_82490_(attributeValue(Attributes.f_22279_));
            setPos(x + step.f_82479_, y, z + step.f_82481_);
        } else if (attackCooldown == 0) {
            target.hurt(new DamageSource("mob", this), (float) attributeValue(Attributes.f_22281_));
            attackCooldown = 20;
        }
    }
}
