// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    final Random random = new Random();

    public static RandomSource m_216327_() { return new RandomSource(); }

    public boolean m_188499_() { return random.nextBoolean(); }
    public int m_188503_(int bound) { return random.nextInt(bound); }
}
