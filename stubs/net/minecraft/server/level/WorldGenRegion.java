// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;

// The area a generation step may touch: here the one chunk being generated, in its level.
public class WorldGenRegion {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) { this.level = level; this.center = center; }

    public ServerLevel m_6018_() { return level; }
    public ChunkPos m_143488_() { return center.m_7697_(); }
    public ChunkAccess center() { return center; }
}
