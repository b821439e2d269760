// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.storage;

import net.minecraft.world.Difficulty;

// The world's settings the mod reads: its difficulty.
public class WorldData {
    private Difficulty difficulty = Difficulty.NORMAL;

    public Difficulty m_5472_() { return difficulty; }
    public void m_6166_(Difficulty difficulty) { this.difficulty = difficulty; }
}
