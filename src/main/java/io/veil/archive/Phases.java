/*
 * Maps each phase from 0 to 3 to a dimension, its layout (home, stations, exit and walkable path)
 * and its title text, and moves players between those dimensions. advance checks that the player
 * is near the phase exit and has reached the phase goal, then raises the phase in the ArchiveProgress state,
 * flushes it and calls travel. travel teleports the player; when the player comes from another
 * dimension it also sends titles and registers them in ARRIVALS. Each call of tick moves every
 * arrival one tick through a timed sound sequence. The message helpers build their strings through
 * call sites that are linked once and cached in Linkage cells.
 */
package io.veil.archive;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

final class Phases {
    /**
     * Indexed by phase and shown as the title on entry and in the arrival message, so its order
     * must match WORLDS.
     */
    static final String[] NAMES = {
            TextVault.read(368),
            TextVault.read(369),
            TextVault.read(370),
            TextVault.read(371)
    };

    static final String[] SUBTITLES = {
            TextVault.read(372),
            TextVault.read(373),
            TextVault.read(374),
            TextVault.read(375)
    };

    /**
     * Holds each player's UUID and the ticks since they entered a phase world; travel sets it and
     * tick advances and prunes it.
     */
    static final Map<UUID, Integer> ARRIVALS = new HashMap<>();

    /**
     * A world's position in this list is its phase number, and index() relies on that.
     */
    static final List<ResourceKey<Level>> WORLDS = List.of(
            ArchiveRepository.ARCHIVE,
            key(TextVault.read(376)),
            key(TextVault.read(377)),
            key(TextVault.read(378))
    );

    static ResourceKey<Level> key(String p) {
        return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(TextVault.read(4), p));
    }

    /**
     * Returns -1 for a world not in the list, which contains and tick treat as outside every
     * phase.
     */
    static int index(ResourceKey<Level> world) {
        return WORLDS.indexOf(world);
    }

    static boolean contains(ResourceKey<Level> world) {
        return index(world) >= 0;
    }

    /**
     * Gives the exclusive goal limit per phase: 0→21, 1→42, 2→63, 3→64. Combined with canWork's
     * lower bound of 21*phase, phase 3 accepts only goal 63.
     */
    static int end(int phase) {
        return phase < 3 ? 21 * (phase + 1) : 64;
    }

    static BlockPos home(int phase) {
        return switch (phase) {
            case 1 -> new BlockPos(192, 73, 160);
            case 2, 3 -> new BlockPos(0, 73, 0);
            // Phase 0 and any value outside 1..3 fall back to ArchiveLayout.HOME.
            default -> ArchiveLayout.HOME;
        };
    }

    static BlockPos station(int phase, int index) {
        if (phase == 0) return new BlockPos(64 + 128 * index, 73, 40);
        if (phase == 1) {
            // Ten points, 36 degrees apart, on a circle of radius 120 around (192,192), starting
            // at (192,72). Any index outside 0..9 throws ArrayIndexOutOfBoundsException.
            int[][] v = {{192, 72}, {263, 95}, {306, 155}, {306, 229}, {263, 289}, {192, 312},
                    {121, 289}, {78, 229}, {78, 155}, {121, 95}};
            return new BlockPos(v[index][0], 73, v[index][1]);
        }
        // Stations alternate sides: index 0 is at (-64,96) and index 1 at (64,224).
        if (phase == 2) return new BlockPos(index % 2 == 0 ? -64 : 64, 73, 96 + 128 * index);
        // Phase 3 and any other value place stations in pairs that share a row: indexes 0 and 1
        // are at z 77, and index 9 is at (28,589).
        return new BlockPos(index % 2 == 0 ? -28 : 28, 73, 77 + 128 * (index / 2));
    }

    static BlockPos exit(int phase) {
        // The phase is clamped to 0..3 before the table lookup, so phase 5 acts like phase 3. For
        // example, the phase 0 exit is station 3 at (448,73,40).
        return station(phase, new int[]{3, 6, 9, 9}[Math.max(0, Math.min(3, phase))]);
    }

    static boolean path(int phase, int x, int z) {
        // A single strip 7 blocks wide, with x from 5 to 1280 and z from 5 to 11.
        if (phase == 0) return x >= 5 && x <= 1280 && z >= 5 && z <= 11;
        if (phase == 1) {
            // Rings around the tile centre, ten spokes between them and a cross through the centre.
            int rx = Math.floorMod(x, 384) - 192;
            // floorMod folds coordinates into a repeating 384-block tile, so rx and rz lie in
            // -192..191; x=576 gives rx=0.
            int rz = Math.floorMod(z, 384) - 192;
            double d = Math.sqrt(rx * rx + rz * rz);
            if (Math.abs(d - 36.0) <= 5.0 || Math.abs(d - 80.0) <= 5.0 || Math.abs(d - 120.0) <= 6.0) return true;
            if (d >= 30.0 && d <= 125.0) {
                for (int i = 0; i < 10; i++) {
                    double a = Math.PI * 2.0 * i / 10.0;
                    // For i=0 this gives x1=-rz and z1=rx, so spoke 0 runs from the centre toward
                    // station 0 at rz=-120. The test x1>=0 keeps only that half-line.
                    double x1 = rx * Math.sin(a) - rz * Math.cos(a);
                    double z1 = rx * Math.cos(a) + rz * Math.sin(a);
                    if (x1 >= 0.0 && Math.abs(z1) <= 4.0) return true;
                }
            }
            // The cross spans the whole tile, whatever the value of d.
            return Math.abs(rx) <= 4 || Math.abs(rz) <= 4;
        }
        if (phase == 2) {
            if (Math.abs(x) <= 5) return true;
            for (int i = 0; i < 10; i++) {
                BlockPos s = station(phase, i);
                // Each branch links the corridor to one station with a margin of 4. For station 0
                // at (-64,96) it covers x -68..4 and z 92..100.
                if (Math.abs(z - s.m_123343_()) <= 4 && x >= Math.min(0, s.m_123341_()) - 4 && x <= Math.max(0, s.m_123341_()) + 4) return true;
            }
            return false;
        }
        // A central corridor 17 blocks wide, plus crossbars up to |x| 48 wherever z mod 128 lies
        // in 92..100, for example z=224 or z=-32.
        return Math.abs(x) <= 8 || (Math.abs(x) <= 48 && Math.abs(Math.floorMod(z, 128) - 96) <= 4);
    }

    static boolean canWork(ArchiveProgress state) {
        return state.goal >= 21 * state.phase && state.goal < end(state.phase);
    }

    static void travel(ServerPlayer player, int phase, BlockPos pos) {
        // Throws IllegalStateException when the server has no level for that phase.
        ServerLevel world = player.f_8924_.m_129880_(WORLDS.get(phase));
        if (world == null) throw new IllegalStateException(worldMissing(phase));
        // Titles, sound and the ARRIVALS reset happen only when the player comes from a different
        // dimension; a move within the same world makes none of them.
        boolean enter = !player.m_284548_().m_46472_().equals(WORLDS.get(phase));
        world.m_46745_(pos);
        // Adding 0.5 centres the player on the block; yaw is -90 in phase 0 and 0 otherwise.
        player.m_8999_(world, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, phase == 0 ? -90f : 0f, 0f);
        player.f_19789_ = 0f;
        if (enter) {
            // The timings are in ticks. The subtitle is sent before the title so that it is
            // already set when the title shows.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(16, 72, 26));
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(SUBTITLES[phase])));
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(NAMES[phase])));
            player.m_6330_(SoundEvents.f_11736_, SoundSource.AMBIENT, 0.75f, 0.55f);
            // put overwrites any running count, so the sound sequence restarts from 0.
            ARRIVALS.put(player.m_20148_(), 0);
        }
    }

    /**
     * Returns true only when the phase moved on; each refusal sends a message and leaves the state
     * untouched.
     */
    static boolean advance(ServerPlayer player, ArchiveProgress state) {
        if (state.phase == 3) {
            ArchiveEvents.say(player, TextVault.read(364));
            return false;
        }
        if (!player.m_20183_().m_123314_(exit(state.phase), 8)) {
            ArchiveEvents.say(player, distanceMessage(exit(state.phase).m_123344_()));
            return false;
        }
        if (state.goal < end(state.phase)) {
            // For example, in phase 1 with goal 35 the player is told 42-35 = 7 remain.
            ArchiveEvents.say(player, remainingMessage(end(state.phase) - state.goal));
            return false;
        }
        // The new phase, together with the reset waitTicks and value, is flushed before the
        // teleport.
        state.phase++;
        state.waitTicks = 0;
        state.value = 0;
        state.flush(player.f_8924_);
        // The player lands at the new home shifted by (0,0,-2); phase 1 gives (192,73,158).
        travel(player, state.phase, home(state.phase).m_7918_(0, 0, -2));
        if (state.phase == 3) SilverfishCage.ensureTargets(player, state);
        ArchiveNetwork.sync(player, state, false);
        ArchiveEvents.say(player, arrivedMessage(NAMES[state.phase]));
        return true;
    }

    static void tick(MinecraftServer server) {
        // An explicit iterator allows entries to be removed during the loop.
        Iterator<Map.Entry<UUID, Integer>> iterator = ARRIVALS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, Integer> entry = iterator.next();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            // Players no longer found on the server are dropped.
            if (player == null) {
                iterator.remove();
                continue;
            }
            // The count rises before the world check, so the sounds fire on ticks 18, 48 and 80
            // after entry.
            int tick = entry.getValue() + 1;
            entry.setValue(tick);
            int phase = index(player.m_284548_().m_46472_());
            if (phase < 0) {
                iterator.remove();
                continue;
            }
            // Outside phase 3 the pitch rises with the phase: 0.65, 0.80 and 0.95 for phases 0 to
            // 2.
            if (tick == 18) player.m_6330_(phase == 3 ? SoundEvents.f_11860_ : SoundEvents.f_144243_, SoundSource.AMBIENT, phase == 3 ? 0.4f : 0.85f, phase == 3 ? 0.6f : 0.65f + phase * 0.15f);
            if (tick == 48) player.m_6330_(SoundEvents.f_11737_, SoundSource.AMBIENT, 0.55f, 0.6f);
            if (tick == 80) player.m_6330_(SoundEvents.f_276532_, SoundSource.AMBIENT, 0.45f, 0.65f);
            // Tick 114 ends the sequence and frees the entry.
            if (tick >= 114) iterator.remove();
        }
    }

    // Lazily linked call sites for the string-concatenation helpers below.
    private static final class Linkage {
        /**
         * Five slots: 0 worldMissing, 1 the bootstrap handle, 2 distanceMessage, 3
         * remainingMessage, 4 arrivedMessage.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);

        /**
         * Exactly one of value and error is set by every caller of keep.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only fills an empty slot, so the first stored result wins across threads
         * and every caller gets that same result back, including a stored error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is rethrown on every call instead of linking again.
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType; the later invokeExact calls rely on
                // this match.
                if (!((CallSite) value).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return value;
            } catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped as
                // BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters, the first being a Lookup;
                // identity on the class in arguments[2] casts the result to that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned as it is; otherwise the exception
            // type picks the matching Error, with IncompatibleClassChangeError as the default.
            if (error.getCause() instanceof LinkageError) return (LinkageError) error.getCause();
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) result = new IllegalAccessError(error.getMessage());
            if (error instanceof NoSuchMethodException) result = new NoSuchMethodError(error.getMessage());
            if (error instanceof NoSuchFieldException) result = new NoSuchFieldError(error.getMessage());
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * The unchecked cast lets checked throwables escape without a throws clause. It never
         * returns, and its declared RuntimeException lets callers write throw pass(t).
         */
        @SuppressWarnings("unchecked") static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    private static MethodHandle concatBootstrap() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Looks up TextVault.concat with the bootstrap signature (Lookup, String,
                // MethodType, String, Object[]) returning CallSite.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(TextVault.class, "concat", MethodType.methodType(CallSite.class, MethodHandles.Lookup.class, String.class, MethodType.class, String.class, Object[].class)), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String worldMissing(int phase) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The site is linked once with the type (int)String and the recipe argument "363".
                linked = Linkage.keep(0, Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", MethodType.methodType(String.class, int.class), "363"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        // invokeExact needs the exact (int)String type, so both the String cast and the int
        // argument must stay.
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(phase); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }

    private static String distanceMessage(String exit) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                // Linked like worldMissing, but with a String parameter and the recipe "365".
                linked = Linkage.keep(2, Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", MethodType.methodType(String.class, String.class), "365"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(exit); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }

    private static String remainingMessage(int remaining) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                // The int parameter must agree with the invokeExact call below.
                linked = Linkage.keep(3, Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", MethodType.methodType(String.class, int.class), "366"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(remaining); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }

    private static String arrivedMessage(String world) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                // Uses the recipe "367" and takes the world name from NAMES.
                linked = Linkage.keep(4, Linkage.site(concatBootstrap(), MethodHandles.lookup(), "makeConcatWithConstants", MethodType.methodType(String.class, String.class), "367"), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try { return (String) ((CallSite) linked.get()).getTarget().invokeExact(world); }
        catch (Throwable throwable) { throw Linkage.pass(throwable); }
    }
}
