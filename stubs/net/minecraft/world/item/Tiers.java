// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item;

// Tool materials; the stand-in only keeps an increasing rank and a bonus per rank.
public enum Tiers implements Tier {
    WOOD, STONE, IRON, DIAMOND, GOLD;

    @Override public float m_6631_() { return this == GOLD ? 0 : ordinal(); }
}
