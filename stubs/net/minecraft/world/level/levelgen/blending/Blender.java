// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.levelgen.blending;

// Blending with old-version chunks: there are none, so only the empty blender exists.
public class Blender {
    private static final Blender EMPTY = new Blender();

    private Blender() {}

    public static Blender m_190153_() { return EMPTY; }
}
