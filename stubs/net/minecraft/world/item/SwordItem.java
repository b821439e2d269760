// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public final float attackDamage;

    public SwordItem(Tier tier, int damage, float speed, Properties properties) {
        super(tier, properties);
        this.attackDamage = damage + tier.m_6631_();
    }

    public float m_43299_() { return attackDamage; }
}
