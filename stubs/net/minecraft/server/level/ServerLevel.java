// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletionException;

import host.HostLog;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

// A server dimension: chunks are made by its generator the first time they are needed, players keep
// the chunks around them loaded, and its saved data, changed blocks and mobs live in the world folder.
public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are loaded each tick. */
    public static int playerChunkRadius = 2;

    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final RandomState randomState;
    private final StructureManager structures = new StructureManager();
    private final DimensionDataStorage dataStorage;
    private final Path changesFile;
    /** Blocks set after generation, by packed position; put back when their chunk is made again. */
    private final Map<Long, BlockState> changed = new LinkedHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, ChunkGenerator generator) {
        super(key, false, generator.m_142062_(), generator.m_6331_());
        this.server = server;
        this.generator = generator;
        this.randomState = new RandomState(server.seed());
        Path folder = storageFolder(server.m_129843_(LevelResource.f_78182_), key);
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.changesFile = folder.resolve("changes.dat");
        load();
    }

    // The overworld keeps its data at the world root, other dimensions under dimensions/<namespace>/<path>.
    static Path storageFolder(Path root, ResourceKey<Level> key) {
        // The Nether and End also go under dimensions/<namespace>/<path>; the game keeps them in
        // DIM-1 and DIM1 at the world root.
        if (key.equals(Level.f_46428_)) return root;
        return root.resolve("dimensions").resolve(key.m_135782_().m_135827_()).resolve(key.m_135782_().m_135815_());
    }

    public ChunkGenerator generator() { return generator; }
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
            // Generation runs synchronously on the calling thread for this chunk alone, where the
            // game schedules its stages on worker threads.
            chunk = generator.m_213974_(Runnable::run, Blender.m_190153_(), randomState, structures, chunk).join();
        } catch (CompletionException e) {
            if (e.getCause() instanceof RuntimeException r) throw r;
            if (e.getCause() instanceof Error r) throw r;
            throw e;
        }
        WorldGenRegion region = new WorldGenRegion();
        generator.m_214194_(region, structures, randomState, chunk);
        generator.m_213679_(region, m_7328_(), randomState, new BiomeManager(generator.m_62218_(), m_7328_()),
            structures, chunk, GenerationStep.Carving.AIR);
        generator.m_6929_(region);
        // Chunks are never saved as the game saves them; each one is generated again and the
        // recorded block changes are replayed over it.
        for (Map.Entry<Long, BlockState> e : changed.entrySet()) {
            BlockPos p = BlockPos.m_122022_(e.getKey());
            if (p.m_123341_() >> 4 == pos.f_45578_ && p.m_123343_() >> 4 == pos.f_45579_) chunk.m_6978_(p, e.getValue(), false);
        }
        return chunk;
    }

    @Override
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        if (!super.m_7731_(p, state, flags)) return false;
        changed.put(p.m_121878_(), state);
        return true;
    }

    /** Writes the changed blocks and the mobs (living entities but players) of this level. */
    public void save() {
        CompoundTag t = new CompoundTag(), blocks = new CompoundTag(), mobs = new CompoundTag();
        int i = 0;
        for (Map.Entry<Long, BlockState> e : changed.entrySet()) blocks.m_128359_(String.valueOf(i++), e.getKey() + " " + e.getValue().write());
        i = 0;
        // Only living non-player entities are kept, with position, rotation, health, Forge data
        // and two Mob flags; the game saves full entity data and other entities too.
        for (Entity e : entities()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(e.getType());
            if (!(e instanceof LivingEntity le) || e instanceof ServerPlayer || e.m_213877_() || e.m_9236_() != this || id == null) continue;
            CompoundTag m = new CompoundTag();
            m.m_128359_("id", id.toString());
            m.m_128359_("Pos", e.m_20185_() + " " + e.m_20186_() + " " + e.m_20189_() + " " + e.yRot + " " + e.xRot + " " + le.m_21223_());
            m.m_128365_("ForgeData", e.getPersistentData());
            if (e instanceof Mob mob) {
                m.m_128379_("NoAI", mob.noAi);
                m.m_128379_("PersistenceRequired", mob.persistenceRequired);
            }
            mobs.m_128365_(String.valueOf(i++), m);
        }
        t.m_128365_("Blocks", blocks);
        t.m_128365_("Entities", mobs);
        try { t.save(changesFile); } catch (IOException e) { HostLog.line("[host error] could not save " + changesFile + ": " + e); }
    }

    private void load() {
        if (!Files.exists(changesFile)) return;
        CompoundTag t;
        try { t = CompoundTag.load(changesFile); } catch (IOException e) { HostLog.line("[host error] could not load " + changesFile + ": " + e); return; }
        CompoundTag blocks = t.m_128469_("Blocks"), mobs = t.m_128469_("Entities");
        for (int i = 0; blocks.m_128441_(String.valueOf(i)); i++) {
            String[] b = blocks.m_128461_(String.valueOf(i)).split(" ", 2);
            BlockState s = BlockState.read(b[1]);
            if (s != null) changed.put(Long.parseLong(b[0]), s);
        }
        for (int i = 0; mobs.m_128441_(String.valueOf(i)); i++) {
            CompoundTag m = mobs.m_128469_(String.valueOf(i));
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(m.m_128461_("id")));
            if (type == null || !(type.m_20615_(this) instanceof LivingEntity e)) continue;
            String[] p = m.m_128461_("Pos").split(" ");
            e.m_7678_(Double.parseDouble(p[0]), Double.parseDouble(p[1]), Double.parseDouble(p[2]), Float.parseFloat(p[3]), Float.parseFloat(p[4]));
            e.m_21153_(Float.parseFloat(p[5]));
            e.setPersistentData(m.m_128469_("ForgeData"));
            if (e instanceof Mob mob) {
                mob.noAi = m.m_128471_("NoAI");
                mob.persistenceRequired = m.m_128471_("PersistenceRequired");
            }
            m_7967_(e);
        }
    }

    /** Sends particles to the players in this level; returns how many players got them. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        // Logs instead of sending packets and counts every player in the level; the game sends
        // only to players in range, 32 blocks normally, and counts those.
        HostLog.line(String.format("[particle] %s %.1f %.1f %.1f x%d", type, x, y, z, count));
        return m_6907_().size();
    }

    @Override
    public void tick() {
        for (ServerPlayer p : m_6907_()) {
            int cx = p.m_20183_().m_123341_() >> 4, cz = p.m_20183_().m_123343_() >> 4;
            // A fixed square radius loads the chunks; the game uses view distance and chunk
            // tickets.
            for (int dx = -playerChunkRadius; dx <= playerChunkRadius; dx++)
                for (int dz = -playerChunkRadius; dz <= playerChunkRadius; dz++) m_6325_(cx + dx, cz + dz);
        }
        super.tick();
    }
}
