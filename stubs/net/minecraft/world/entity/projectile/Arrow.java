// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Random;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

// Flies along its motion with gravity; hits the first living entity (not its shooter) on its way, or stops in a block.
public class Arrow extends Entity {
    private static final Random RANDOM = new Random();
    public LivingEntity owner;
    public double baseDamage = 2.0;
    private boolean stuck;

    public Arrow(EntityType<? extends Arrow> type, Level level) { super(type, level); }

    public Arrow(Level level, LivingEntity shooter) {
        this(EntityType.ARROW, level);
        owner = shooter;
        setPos(shooter.m_20185_(), shooter.getEyeY() - 0.1, shooter.m_20189_());
    }

    public void m_36781_(double damage) { baseDamage = damage; }

    public void m_6686_(double x, double y, double z, float speed, float spread) {
        Vec3 dir = new Vec3(x, y, z).m_82541_();
        double s = 0.0075 * spread;
        m_20256_(new Vec3(dir.f_82479_ + RANDOM.nextGaussian() * s, dir.f_82480_ + RANDOM.nextGaussian() * s,
            dir.f_82481_ + RANDOM.nextGaussian() * s).m_82490_(speed));
    }

    @Override public void m_8119_() {
        f_19797_++;
        if (stuck || m_213877_()) return;
        Vec3 v = motion;
        double[] from = {m_20185_(), m_20186_(), m_20189_()}, d = {v.f_82479_, v.f_82480_, v.f_82481_};
        setPos(from[0] + d[0], from[1] + d[1], from[2] + d[2]);
        // The segment travelled this tick hits the nearest living entity whose box, grown by 0.3, it enters.
        LivingEntity hit = null;
        double first = 2;
        for (LivingEntity e : m_9236_().m_45976_(LivingEntity.class, new AABB(from[0], from[1], from[2], m_20185_(), m_20186_(), m_20189_()).m_82400_(1))) {
            double t = e == owner || !e.m_6084_() ? 2 : enter(e.m_20191_().m_82400_(0.3), from, d);
            if (t < first) { first = t; hit = e; }
        }
        if (hit != null) {
            hit.hurt(new DamageSource("arrow", owner), (float) Math.ceil(Math.sqrt(v.m_82557_(new Vec3(0, 0, 0))) * baseDamage));
            m_146870_();
            return;
        }
        if (!m_9236_().m_8055_(m_20183_()).m_60795_() || m_20186_() < -64) stuck = true;
        motion = new Vec3(v.f_82479_ * 0.99, v.f_82480_ * 0.99 - 0.05, v.f_82481_ * 0.99);
        if (f_19797_ > 1200) m_146870_();
    }

    // Where (0..1) the segment from + d enters the box; 2 when it misses.
    private static double enter(AABB b, double[] from, double[] d) {
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        double in = 0, out = 1;
        for (int i = 0; i < 3; i++) {
            if (d[i] == 0) { if (from[i] < lo[i] || from[i] > hi[i]) return 2; continue; }
            double a = (lo[i] - from[i]) / d[i], c = (hi[i] - from[i]) / d[i];
            in = Math.max(in, Math.min(a, c));
            out = Math.min(out, Math.max(a, c));
        }
        return in <= out ? in : 2;
    }
}
