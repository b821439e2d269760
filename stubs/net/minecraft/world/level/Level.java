// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import host.HostLog;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.phys.AABB;

// A dimension: blocks in chunks (made on first use; ServerLevel generates them), a live entity list
// and a random source.
public class Level implements LevelHeightAccessor {
    public static final ResourceKey<Level> f_46428_ =
        ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));

    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    public Level(ResourceKey<Level> dimension, boolean clientSide, int minY, int height) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.minY = minY;
        this.height = height;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public boolean m_151570_(BlockPos p) { return p.m_123342_() < minY || p.m_123342_() >= minY + height; }

    /** All entities in this level (live list). */
    public List<Entity> entities() { return entities; }

    // ---- chunks and blocks ----

    /** A chunk is loaded once something has asked for it (and generated it). */
    public boolean m_46749_(BlockPos p) {
        if (m_151570_(p)) return false;
        synchronized (chunks) { return chunks.containsKey(key(p.m_123341_() >> 4, p.m_123343_() >> 4)); }
    }

    public ChunkAccess m_46745_(BlockPos p) { return m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4); }

    public ChunkAccess m_6325_(int cx, int cz) {
        long k = key(cx, cz);
        synchronized (chunks) {
            ChunkAccess c = chunks.get(k);
            if (c != null) return c;
            c = createChunk(new ChunkPos(cx, cz));
            chunks.put(k, c);
            return c;
        }
    }

    /** Makes the chunk the first time it is needed; plain levels start empty (air). */
    protected ChunkAccess createChunk(ChunkPos pos) { return new ChunkAccess(pos, minY, height); }

    private static long key(int cx, int cz) { return new ChunkPos(cx, cz).m_45588_(); }

    public BlockState m_8055_(BlockPos p) {
        if (m_151570_(p)) return Blocks.f_50016_.m_49966_();
        return m_46745_(p).m_8055_(p);
    }

    public boolean m_46597_(BlockPos p, BlockState state) { return m_7731_(p, state, 3); }

    /** Returns false outside the build height or when the state was already there. */
    public boolean m_7731_(BlockPos p, BlockState state, int flags) {
        if (m_151570_(p)) return false;
        ChunkAccess c = m_46745_(p);
        if (c.m_8055_(p).equals(state)) return false;
        c.m_6978_(p, state, false);
        return true;
    }

    // ---- entities ----

    /** Adds the entity to this level; false if it is removed or one with its UUID is already here. */
    public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        for (Entity o : entities) if (o.m_20148_().equals(e.m_20148_()) && !o.m_213877_()) return false;
        if (e.m_9236_() != this) e.setLevel(this);
        entities.add(e);
        return true;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** Entities of the class, not removed, whose box touches the given box and that pass the test. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!type.isInstance(e) || e.m_213877_() || e.m_9236_() != this) continue;
            T t = type.cast(e);
            if (e.m_20191_().m_82381_(box) && test.test(t)) out.add(t);
        }
        return out;
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        HostLog.line(String.format("[sound] %s %s at %s vol %.2f pitch %.2f", sound, source, pos.m_123344_(), volume, pitch));
    }

    /** One tick: every entity here ticks, removed (or moved away) entities leave. */
    public void tick() {
        for (Entity e : List.copyOf(entities)) if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        entities.removeIf(e -> e.m_213877_() || e.m_9236_() != this);
    }
}
