/*
 * Supplies a world-chunk generator whose behaviour depends on one phase, 0 to 3, read by CODEC and
 * defaulting to 0. Chunk filling runs asynchronously on the given executor. It first calls
 * LibraryBuilder.build (phase 0) or ArchiveBuilder.build (other phases), then ArchiveLayout.build, and finally SilverfishCage.build only in phase
 * 3. Most other overrides return fixed numbers or do nothing. The sampled column comes from x and
 * z arithmetic rather than noise. m_213600_ appends a line joined by describe, whose call site and
 * bootstrap handle are cached in the two shared Linkage cells. The first link result, or the first
 * link failure, is reused by every later call.
 */
package io.veil.archive;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.registries.DeferredRegister;

public final class PhasedChunkGenerator extends ChunkGenerator {
    /**
     * Fixed at construction and bounded to 0..3 only by the codec, not by the constructor. It
     * picks the build steps in m_213974_ and indexes the four-entry suffix array in m_213600_.
     */
    final int phase;

    /**
     * A missing phase field decodes as 0, and a value outside 0..3 such as 5 fails decoding
     * instead of reaching the array lookups.
     */
    static final Codec<PhasedChunkGenerator> CODEC = RecordCodecBuilder.create(i -> i.group(
        BiomeSource.f_47888_.fieldOf(TextVault.read(61)).forGetter(ChunkGenerator::m_62218_),
        Codec.intRange(0, 3).optionalFieldOf(TextVault.read(62), 0).forGetter(r -> r.phase))
        .apply(i, PhasedChunkGenerator::new));
    static final DeferredRegister<Codec<? extends ChunkGenerator>> GENERATORS =
        DeferredRegister.create(Registries.f_256783_, TextVault.read(4));
    static { GENERATORS.register(TextVault.read(63), () -> CODEC); }

    PhasedChunkGenerator(BiomeSource biomes, int phase) {
        super(biomes);
        this.phase = phase;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState rnd,
                                                    StructureManager structures, ChunkAccess chunk) {
        // The future completes with the same chunk object that was passed in, after the steps
        // below have changed it in place, in this fixed order.
        return CompletableFuture.supplyAsync(() -> {
            if (phase == 0) LibraryBuilder.build(chunk); else ArchiveBuilder.build(chunk, phase);
            ArchiveLayout.build(chunk, phase);
            if (phase == 3) SilverfishCage.build(chunk);
            return chunk;
        }, executor);
    }

    /**
     * These three overrides leave the chunk and region unchanged.
     */
    @Override public void m_213679_(WorldGenRegion r, long s, RandomState rnd, BiomeManager b, StructureManager m, ChunkAccess ch, GenerationStep.Carving c) {}
    @Override public void m_214194_(WorldGenRegion r, StructureManager m, RandomState rnd, ChunkAccess ch) {}
    @Override public void m_6929_(WorldGenRegion r) {}
    /**
     * Every value ignores its arguments. 384 and -64 match the column length and base used in
     * m_214184_, and 73 is returned for every x, z and heightmap type.
     */
    @Override public int m_6331_() { return 384; }
    @Override public int m_142062_() { return -64; }
    @Override public int m_6337_() { return -64; }
    @Override public int m_142051_(LevelHeightAccessor level) { return 73; }
    @Override public int m_214096_(int x, int z, Heightmap.Types t, LevelHeightAccessor l, RandomState rnd) {
        return 73;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor level, RandomState rnd) {
        // NoiseColumn below is given base -64, so index i stands for height i - 64.
        BlockState[] column = new BlockState[384];
        Arrays.fill(column, Blocks.f_50016_.m_49966_());
        int lx = Math.floorMod(x, 160);
        // Example: x = 170 gives lx = 10, and x = -150 also gives 10 because floorMod stays
        // non-negative, so both set the entry. The second test needs z in 5..11 and x in 5..1280
        // and ignores lx.
        if ((lx >= 10 && lx <= 18) || (z >= 5 && z <= 11 && x >= 5 && x <= 1280)) {
            // Index 136 is height 72 under the -64 base. Every other entry keeps the f_50016_
            // state.
            column[136] = Blocks.f_152555_.m_49966_();
        }
        return new NoiseColumn(-64, column);
    }

    @Override
    public void m_213600_(List<String> out, RandomState rnd, BlockPos pos) {
        // The suffix array is rebuilt on each call, so all four strings are read even though only
        // the one at phase is used.
        out.add(describe(Phases.NAMES[phase],
            new String[]{TextVault.read(56), TextVault.read(57), TextVault.read(58), TextVault.read(59)}[phase]));
    }

    // Joins the two parts through a call site linked lazily via TextVault.concat.
    private static String describe(String name, String suffix) {
        // Cell 0 holds the linked call site. Only a caller that finds it empty links it, and later
        // callers go straight to the invoke.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site rejects a result that is not a CallSite or whose target type differs from
                // describeType.
                linked = Linkage.keep(0,
                    Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", describeType(), "60"),
                    null);
            } catch (LinkageError error) {
                // A link failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types here to match the target exactly: two String
            // arguments and a String cast result. Changing either one throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(name, suffix);
        } catch (Throwable thrown) {
            // Rethrows whatever the target throws unchanged, checked exceptions included, without
            // wrapping.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the TextVault.concat handle. A reflective failure is converted to a
     * LinkageError and cached, so get rethrows it.
     */
    private static MethodHandle concatBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class, String.class,
            Object[].class};
        return MethodType.methodType(CallSite.class, parameters);
    }

    /**
     * Must equal the types used at the invokeExact call in describe, because site compares the
     * target type against it.
     */
    private static MethodType describeType() {
        Class<?>[] parameters = {String.class, String.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Caches a linked value, or the error raised while linking it, per cell.
    private static final class Linkage {
        /**
         * Slot 0 holds the call site and slot 1 the bootstrap handle. Each is written at most once
         * and never cleared.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // If two threads link at once, only the first entry is stored. Reading it back gives
            // the losing thread the winner's entry, so every caller shares one value.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the expected MethodType. Errors propagate unchanged, and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Returns a LinkageError cause as is. Otherwise the type checks run in turn, the last
         * match wins, and the fallback is IncompatibleClassChangeError. Example: a
         * NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
