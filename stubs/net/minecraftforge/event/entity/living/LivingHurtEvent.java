// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Event;

public class LivingHurtEvent extends Event {
    private final LivingEntity entity;
    private final DamageSource source;
    /**
     * Forge keeps the damage amount private behind getAmount and setAmount; this stub makes it a
     * public field instead.
     */
    public float amount;
    public LivingHurtEvent(LivingEntity entity, DamageSource source, float amount) {
        this.entity = entity; this.source = source; this.amount = amount;
    }
    public LivingEntity getEntity() { return entity; }
    public DamageSource getSource() { return source; }
}
