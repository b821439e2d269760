// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionException;

import host.HostLog;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;

// A server dimension: chunks are made by its generator the first time they are needed, players keep
// the chunks around them loaded, and its saved data lives in the world folder.
public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are loaded each tick. */
    public static int playerChunkRadius = 2;

    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureManager structures = new StructureManager();
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, ChunkGenerator generator) {
        super(key, false, generator.m_142062_(), generator.m_6331_());
        this.server = server;
        this.generator = generator;
        this.randomState = new RandomState(server.seed());
        this.dataStorage = new DimensionDataStorage(storageFolder(server.m_129843_(LevelResource.f_78182_), key).resolve("data"));
    }

    // The overworld keeps its data at the world root, other dimensions under dimensions/<namespace>/<path>.
    static Path storageFolder(Path root, ResourceKey<Level> key) {
        if (key.equals(Level.f_46428_)) return root;
        return root.resolve("dimensions").resolve(key.m_135782_().m_135827_()).resolve(key.m_135782_().m_135815_());
    }

    public MinecraftServer m_7654_() { return server; }
    public ChunkGenerator generator() { return generator; }
    public RandomState randomState() { return randomState; }
    public long m_7328_() { return server.seed(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }

    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p && !e.m_213877_() && e.m_9236_() == this) out.add(p);
        return out;
    }

    @Override
    protected ChunkAccess createChunk(ChunkPos pos) {
        ChunkAccess chunk = super.createChunk(pos);
        try {
            chunk = generator.m_213974_(Runnable::run, Blender.m_190153_(), randomState, structures, chunk).join();
        } catch (CompletionException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw e;
        }
        WorldGenRegion region = new WorldGenRegion(this, chunk);
        generator.m_214194_(region, structures, randomState, chunk);
        generator.m_213679_(region, m_7328_(), randomState, new BiomeManager(generator.m_62218_(), m_7328_()),
            structures, chunk, GenerationStep.Carving.AIR);
        generator.m_6929_(region);
        return chunk;
    }

    /** Sends particles to the players in this level; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        HostLog.line(String.format("[particle] %s %.1f %.1f %.1f x%d", type, x, y, z, count));
        return m_6907_().size();
    }

    @Override
    public void tick() {
        for (ServerPlayer p : m_6907_()) {
            int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
            for (int dx = -playerChunkRadius; dx <= playerChunkRadius; dx++)
                for (int dz = -playerChunkRadius; dz <= playerChunkRadius; dz++) m_6325_(cx + dx, cz + dz);
        }
        super.tick();
    }
}
