// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.biome;

public class BiomeManager {
    private final BiomeSource source;
    private final long seed;

    public BiomeManager(BiomeSource source, long seed) { this.source = source; this.seed = seed; }

    public BiomeSource source() { return source; }
    public long seed() { return seed; }
}
