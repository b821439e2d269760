/*
 * Checks what the mod sets up in a fresh world: registry entries at load, the block layout each
 * phase world's generator lays down, the server's tick bookkeeping and the arrival sounds. Blocks
 * are asserted through is, which takes block-and-position pairs built by f and names the position
 * in each failure message. The generator is also probed directly, both for its info lines and, by
 * reflection, for the block states of one sampled column.
 */
package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.*;
import host.ConsoleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.ai.attributes.*;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.*;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.*;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WorldTest {
    @TempDir Path dir;

    /**
     * The mod's namespace from text 4 with path text n, for registry lookups.
     */
    static ResourceLocation id(int n) { return new ResourceLocation(TextVault.read(4), TextVault.read(n)); }

    static Block at(ServerLevel l, BlockPos p) { return l.m_8055_(p).m_60734_(); }

    static Object[] f(Block b, BlockPos p) { return new Object[]{b, p}; }

    static Object[] f(Block b, int x, int y, int z) { return f(b, new BlockPos(x, y, z)); }

    /**
     * Each pair is block then position; the position's text is the failure message.
     */
    static void is(ServerLevel l, Object[]... expect) { for (Object[] e : expect) assertEquals(e[0], at(l, (BlockPos) e[1]), e[1].toString()); }

    // (1) loading: items, blocks with block items, mob types with attributes, generator codec, channel, game-bus handler.
    @Test
    void loadingFillsTheRegistries() {
        Play play = Play.start(dir.resolve("world"));
        assertSame(ArchiveRepository.JOURNAL.get(), ForgeRegistries.ITEMS.getValue(id(22)));
        // Every artifact's registry key is the namespace plus its map key.
        ArtifactItems.ALL.forEach((k, r) -> assertEquals(new ResourceLocation(TextVault.read(4), k), ForgeRegistries.ITEMS.getKey(r.get())));
        for (var r : ArchiveBlocks.BLOCKS.getEntries()) {
            assertSame(r.get(), ForgeRegistries.BLOCKS.getValue(r.getId()));
            // Each block also has an item under the same id that places it; any other item fails
            // the cast.
            assertSame(r.get(), ((BlockItem) ForgeRegistries.ITEMS.getValue(r.getId())).m_40614_());
        }
        for (int i = 0; i < RecordMobs.KEYS.length; i++) {
            var type = RecordMobs.TYPES.get(i).get();
            assertEquals(new ResourceLocation(TextVault.read(4), RecordMobs.KEYS[i]), ForgeRegistries.ENTITY_TYPES.getKey(type));
            // Every registered mob type has a default of 28 for this attribute.
            assertEquals(28.0, DefaultAttributes.get(type).createInstances().get(Attributes.f_22276_).getValue());
        }
        assertSame(PhasedChunkGenerator.CODEC, RegistryManager.get(Registries.f_256783_).getValue(id(63)));
        assertSame(ArchiveNetwork.CHANNEL, NetworkRegistry.channel(id(22)));
        var fuel = ForgeRegistries.ITEMS.getKey(ArtifactItems.ALL.get(TextVault.read(51)).get());
        // The host's fuel line ends with the burn value, 400 for this artifact.
        assertTrue(play.run("fuel " + fuel).endsWith(": 400"));
        play.run("stop");
    }

    // (2) each phase world is made by its phased generator: home, stations, paths and the phase's own structures.
    @Test
    void eachPhaseWorldGeneratesItsLayout() throws Exception {
        Play play = Play.start(dir.resolve("world"));
        // The host holds four phase worlds, indexed 0 to 3 like Phases.WORLDS.
        assertEquals(4, play.host.phases.size());
        ServerLevel[] w = new ServerLevel[4];
        for (int p = 0; p < 4; p++) {
            w[p] = play.host.server.m_129880_(Phases.WORLDS.get(p));
            PhasedChunkGenerator g = (PhasedChunkGenerator) w[p].generator();
            assertEquals(p, g.phase);
            List<String> out = new ArrayList<>();
            // Asks the generator for its info lines at the origin; the first must name the phase
            // and that phase's own text.
            g.m_213600_(out, null, new BlockPos(0, 0, 0));
            assertTrue(out.get(0).contains(Phases.NAMES[p]) && out.get(0).contains(TextVault.read(56 + p)));
            // Home, station 0 and station 9 hold the same block in every phase.
            is(w[p], f(Blocks.f_50729_, Phases.home(p)), f(Blocks.f_50729_, Phases.station(p, 0)), f(Blocks.f_50729_, Phases.station(p, 9)));
        }
        // phase 0: path strip (edge rail, floor), ore row, station wall, library pillar: rib, book, arch, beam (LibraryBuilder).
        is(w[0], f(Blocks.f_152592_, 150, 73, 5), f(Blocks.f_152555_, 150, 72, 8), f(Blocks.f_50078_, ArchiveLayout.stationX(0) + 19, 80, 60),
            f(Blocks.f_50735_, 32, 100, 0), f(Blocks.f_50078_, 32, 61, 20), f(Blocks.f_50016_, 32, 61, 32), f(Blocks.f_50138_, 32, -28, 20));
        // The ore cell three blocks east and twelve south of home holds the block that ore(16, 20)
        // chooses.
        assertEquals(ArchiveLayout.ore(16, 20), w[0].m_8055_(Phases.home(0).m_7918_(3, 0, 12)));
        // phase 1 hub: ring wall, floor ring, outer band, pillar; 2 filing: floor, pillar band, path, edge rail.
        is(w[1], f(Blocks.f_50138_, 204, 100, 192), f(Blocks.f_50735_, 217, 128, 217), f(Blocks.f_50386_, 277, 128, 277), f(Blocks.f_152555_, 308, 200, 192));
        is(w[2], f(Blocks.f_50470_, 96, 160, 96), f(Blocks.f_50138_, 154, 100, 96), f(Blocks.f_152555_, 0, 72, 300), f(Blocks.f_152592_, 5, 73, 300));
        // phase 3 review: wall, lattice, x 9 line; cages: floor, bars, inside, latch.
        is(w[3], f(Blocks.f_152589_, 66, 100, 0), f(Blocks.f_50183_, 80, 100, 5), f(Blocks.f_152592_, -9, 73, 30));
        // Cages 0 and 9 must be built alike.
        for (int i : new int[]{0, 9}) {
            BlockPos c = SilverfishCage.center(i);
            // Three cells on the cage's ring and roof must hold the cage bars.
            for (BlockPos b : new BlockPos[]{c.m_7918_(4, 2, 0), c.m_7918_(1, 2, 4), c.m_7918_(0, 5, 0)}) assertEquals(SilverfishCage.BARS, w[3].m_8055_(b));
            is(w[3], f(Blocks.f_50735_, c.m_7918_(0, -1, 0)), f(Blocks.f_50016_, c.m_7918_(0, 2, 0)), f(Blocks.f_50729_, SilverfishCage.latch(i)));
        }
        // the sampled column: floor at y 72 on the entrance band and on the path strip only.
        PhasedChunkGenerator g = (PhasedChunkGenerator) w[0].generator();
        // x 170, z 40 and x 150, z 8 give floor; x 1281, z 8 is off both and gives air.
        assertEquals(List.of(Blocks.f_152555_, Blocks.f_152555_, Blocks.f_50016_), List.of(column(g, 170, 40), column(g, 150, 8), column(g, 1281, 8)));
        play.run("stop");
    }

    /**
     * The sampled column keeps its block states in a private array, so reflection is the only way
     * to read it.
     */
    static Block column(PhasedChunkGenerator g, int x, int z) throws Exception {
        Field f = NoiseColumn.class.getDeclaredField("column");
        f.setAccessible(true);
        // Index 136 is the cell the comment above reads as y 72.
        return ((BlockState[]) f.get(g.m_214184_(x, z, null, null)))[136].m_60734_();
    }

    // (10) ticks: active time only after an action, sync every 40, save every 1200, ore rows renewed every 6000.
    @Test
    void ticksCountSyncSaveAndRenew() throws Exception {
        Play play = Play.start(dir.resolve("world"));
        var s = play.host.server;
        ArchiveProgress data = ArchiveProgress.get(s);
        BlockPos ore = Phases.home(0).m_7918_(3, 0, 12), strip = Phases.home(0).m_7918_(14, 0, 17);
        long a0 = data.activeTicks;
        // Forty idle ticks right after login must not add active time.
        play.run("tick 40");
        assertEquals(a0, data.activeTicks);
        // Breaking the ore cell and a path-strip cell is the action that starts the active count.
        assertTrue(play.run("break " + xyz(ore), "break " + xyz(strip)).contains("broke"));
        play.run("tick 40");
        assertEquals(a0 + 40, data.activeTicks);
        assertEquals(a0 + 39, ArchiveClientEvents.status.active()); // synced at tick 80, before its count
        // The tick count reaches 1200 here, 40 + 40 + 1120, when the save is written.
        play.run("tick 1120");
        // The saved file's data compound is loaded back to compare its active count.
        CompoundTag saved = CompoundTag.load(s.m_129783_().m_8895_().file(TextVault.read(125)));
        assertEquals(data.activeTicks, ArchiveProgress.load(saved.m_128469_("data")).activeTicks);
        play.run("tick 4799");
        ServerLevel l = s.m_129880_(Phases.WORLDS.get(0));
        // At tick 5999, 1200 + 4799, the broken ore is still air.
        assertEquals(Blocks.f_50016_, at(l, ore));
        // Tick 6000 renews the ore row and refills the broken path cell.
        play.run("tick");
        assertEquals(ArchiveLayout.ore(16, 20), l.m_8055_(ore));
        assertEquals(Blocks.f_49999_, at(l, strip));
        play.run("stop");
    }

    static String xyz(BlockPos p) { return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_(); }

    /**
     * The host's sound line: ambient source, sent to the host's player name, volume and pitch to
     * two decimals.
     */
    static String sound(SoundEvent e, float vol, float pitch) {
        return String.format("[sound] %s %s to %s vol %.2f pitch %.2f", e, SoundSource.AMBIENT, ConsoleHost.NAME, vol, pitch);
    }

    // (10) arrival sounds at ticks 18, 48, 80, pitched by the current phase world; the entry ends at 114 or off the phases.
    @Test
    void arrivalSoundsFollowThePhaseWorld() {
        Play play = Play.start(dir.resolve("world"));
        var uuid = play.host.player.m_20148_();
        // Teleport into phase world 1; the first arrival sound comes at tick 18.
        assertTrue(play.run("tp 192 73 158 1", "tick 18").contains(sound(SoundEvents.f_144243_, 0.85f, 0.80f)));
        // 18 + 30 = 48, the second sound.
        assertTrue(play.run("tick 30").contains(sound(SoundEvents.f_11737_, 0.55f, 0.6f)));
        // 48 + 32 = 80, the third sound.
        assertTrue(play.run("tick 32").contains(sound(SoundEvents.f_276532_, 0.45f, 0.65f)));
        // 80 + 34 = 114, where the arrival entry ends.
        play.run("tick 34");
        assertFalse(Phases.ARRIVALS.containsKey(uuid));
        // Logging in again inside a phase world plays another sound in the same output.
        assertTrue(play.run("relog").contains(sound(SoundEvents.f_11736_, 0.75f, 0.55f)));
        // In phase world 3 the tick-18 sound comes with that world's own sound and pitch.
        assertTrue(play.run("tp 0 74 0 3", "tick 18").contains(sound(SoundEvents.f_11860_, 0.4f, 0.6f)));
        // After relogging, moving to the overworld drops the arrival entry within a tick.
        play.run("relog", "tp 0 64 0 overworld", "tick");
        assertFalse(Phases.ARRIVALS.containsKey(uuid));
        // With no entry, twenty more ticks play no sound.
        assertFalse(play.run("tick 20").contains("[sound]"));
        play.run("stop");
    }
}
