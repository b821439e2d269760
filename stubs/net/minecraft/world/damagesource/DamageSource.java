// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

// A kind of damage (by message id) and the entity responsible, if any.
public class DamageSource {
    private final String msgId;
    private final Entity entity;

    public DamageSource(String msgId, Entity entity) { this.msgId = msgId; this.entity = entity; }

    public Entity m_7639_() { return entity; }

    @Override public String toString() { return msgId + (entity == null ? "" : " by " + entity.getClass().getSimpleName()); }
}
