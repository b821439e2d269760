// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import host.HostLog;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Health, effects, equipment and fire live in plain fields and maps, and attribute values are the
 * base numbers read once from DefaultAttributes at creation, with no modifiers.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes;
    public final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    protected boolean dead;
    private int fireTicks;

    protected LivingEntity(EntityType<? extends LivingEntity> type, net.minecraft.world.level.Level level) {
        super(type, level);
        attributes = DefaultAttributes.get(type).createInstances();
        health = m_21233_();
    }

    public AttributeInstance m_21051_(Attribute a) { return attributes.get(a); }

    public double attributeValue(Attribute a) {
        AttributeInstance i = attributes.get(a);
        return i == null ? a.defaultValue : i.getValue();
    }

    public float m_21233_() { return (float) attributeValue(Attributes.f_22276_); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(h, m_21233_())); }
    public void m_5634_(float amount) { if (m_21223_() > 0) m_21153_(m_21223_() + amount); }

    @Override public boolean m_6084_() { return super.m_6084_() && !dead && health > 0; }

    // Damage: posts LivingHurtEvent (cancelable, amount adjustable), then dies at 0 health.
    public boolean hurt(DamageSource source, float amount) {
        // Unlike the game, there is no invulnerability window after a hit, no armor and no
        // LivingAttackEvent, so each call deals its full amount.
        if (!m_6084_()) return false;
        LivingHurtEvent e = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(e) || e.isCanceled()) return false;
        m_21153_(health - e.amount);
        if (health <= 0) m_6667_(source);
        return true;
    }

    public void m_6667_(DamageSource source) {
        if (dead || m_213877_()) return;
        LivingDeathEvent e = new LivingDeathEvent(this, source);
        if (MinecraftForge.EVENT_BUS.post(e) || e.isCanceled()) return;
        dead = true;
        health = 0;
        HostLog.line("[death] " + getName());
        // Non-players are removed at once here, while the game lets a dying body lie for about a
        // second before removal.
        if (!(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
    }

    public String getName() {
        // Gives the registry path as a String, where the game's getName returns a Component.
        var key = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(getType());
        return key == null ? "entity" : key.m_135815_();
    }

    public boolean m_7292_(MobEffectInstance e) {
        MobEffectInstance old = effects.get(e.effect);
        if (old != null && (old.amplifier > e.amplifier || old.amplifier == e.amplifier && old.duration >= e.duration)) return false;
        effects.put(e.effect, e);
        HostLog.line("[effect] " + e.effect.name + " " + (e.amplifier + 1) + " " + e.duration + " on " + getName());
        return true;
    }

    public boolean m_21195_(MobEffect effect) { return effects.remove(effect) != null; }

    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack m_21120_(InteractionHand hand) { return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND); }
    public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack m_21206_() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    public void m_20254_(int seconds) { fireTicks = Math.max(fireTicks, seconds * 20); }

    // Pushed away from the point (x, z) relative to this entity, and a little up.
    public void m_147240_(double strength, double x, double z) {
        Vec3 d = new Vec3(x, 0, z).m_82541_().m_82490_(strength), m = motion;
        m_20256_(new Vec3(m.f_82479_ / 2 - d.f_82479_, 0.4, m.f_82481_ / 2 - d.f_82481_));
    }

    // Sight line from eye to eye, sampled every quarter block; any non-air block blocks it.
    public boolean m_142582_(Entity o) {
        if (o.level != level) return false;
        double dx = o.x - x, dy = o.getEyeY() - getEyeY(), dz = o.z - z;
        int steps = (int) Math.ceil(Math.sqrt(dx * dx + dy * dy + dz * dz) * 4);
        for (int i = 1; i < steps; i++) {
            double t = (double) i / steps;
            if (!level.m_8055_(BlockPos.m_274561_(x + dx * t, getEyeY() + dy * t, z + dz * t)).m_60795_()) return false;
        }
        return true;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) if (--it.next().duration <= 0) it.remove();
        if (fireTicks > 0 && fireTicks-- % 20 == 0) hurt(new DamageSource("onFire", null), 1);
    }
}
