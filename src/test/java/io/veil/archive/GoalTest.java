package io.veil.archive;

import static io.veil.archive.Play.id;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GoalTest {
    @TempDir Path dir;

    /** Vault entry n used as a concat recipe: each \1 takes the next argument. */
    static String fill(int n, Object... args) {
        String s = TextVault.read(n);
        for (Object a : args) s = s.replaceFirst("\u0001", java.util.regex.Matcher.quoteReplacement(String.valueOf(a)));
        return s;
    }

    static String done(int goal) { return fill(41, String.format(TextVault.read(40), goal + 1), Goals.GOALS[goal].title()); }

    static String at(BlockPos p) { return p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_(); }

    static String click(int station) { return "click " + at(ArchiveLayout.station(station)); }

    static String near(int station) { return "tp " + at(ArchiveLayout.station(station).m_7918_(2, 1, 0)); }

    /** The host's numbers of the mobs standing on the floor (y 73), as `entities` lists them. */
    static String[] floorMobs(Play play) {
        return play.run("entities").lines().filter(l -> l.contains(" 73.0 ")).map(l -> l.trim().split(" ")[0].substring(1)).toArray(String[]::new);
    }

    // (7) VISIT, OFFER and BUILD goals 0-2 complete by their own rules, wrong station refused, reward paid.
    @Test
    void visitOfferBuild() {
        Play play = Play.start(dir.resolve("world"));
        ArchiveProgress data = ArchiveProgress.get(play.host.server);
        String out = play.run(near(1), click(1));
        assertTrue(out.contains(fill(27, 1)), out);
        assertEquals(0, data.goal);
        int reward = play.count(Items.f_42499_);
        out = play.run(near(0), click(0));
        assertTrue(out.contains(done(0)), out);
        assertEquals(reward + 16, play.count(Items.f_42499_));
        // OFFER 8 of pool item a: refused while short, then taken.
        out = play.run("give " + id(Items.f_42405_) + " 5", click(0));
        assertTrue(out.contains(fill(28, 8, ItemNames.item(Items.f_42405_))), out);
        assertEquals(5, play.count(Items.f_42405_));
        out = play.run("give " + id(Items.f_42405_) + " 3", click(0));
        assertTrue(out.contains(done(1)), out);
        assertEquals(0, play.count(Items.f_42405_));
        // BUILD 4 of block k near station 0: far or repeated placements do not count.
        String b = "place " + id(Blocks.f_49999_) + " ";
        out = play.run(b + "64 74 70", b + "66 74 44", b + "66 74 44", b + "67 74 44", "place " + id(Blocks.f_50493_) + " 68 74 44", click(0));
        assertTrue(out.contains(fill(29, 2, 4)), out);
        out = play.run(b + "68 74 45", b + "69 74 44", click(0));
        assertTrue(out.contains(done(2)), out);
        assertEquals(3, data.goal);
        // OFFER goal 10 at station 4 takes the bones its title names.
        data.goal = 10;
        data.activeTicks = ProgressGate.needed(10);
        out = play.run("give " + id(Items.f_42500_) + " 8", near(4), click(4));
        assertTrue(out.contains(done(10)), out);
        assertEquals(0, play.count(Items.f_42500_));
        play.run("stop");
    }

    // (7) TRIAL waves and kills, WAIT timing, the availability gate, the work window and the phase exit message.
    @Test
    void trialWaitWindowExit() {
        Play play = Play.start(dir.resolve("world"));
        ArchiveProgress data = ArchiveProgress.get(play.host.server);
        data.goal = 5;
        String out = play.run(near(2), click(2));
        assertTrue(out.contains(TextVault.read(45)), out);
        assertTrue(play.run(click(2)).contains(TextVault.read(43)));
        String[] mobs = floorMobs(play);
        assertEquals(3, mobs.length);
        for (String m : mobs) play.run("kill " + m);
        assertEquals(3, data.value);
        assertTrue(play.run(click(2)).contains(done(5)));
        // WAIT 90 s at station 3 (goal 8) needs active ticks first.
        data.goal = 8;
        assertTrue(play.run(near(3), click(3)).contains(TextVault.read(26)));
        data.activeTicks = ProgressGate.needed(8);
        out = play.run("tick 1000", click(3));
        assertTrue(out.contains(fill(30, data.waitTicks / 20, 90)) && data.waitTicks >= 900, out);
        out = play.run("tp 64 74 40", "tick 40", near(3), click(3));
        assertTrue(data.waitTicks < 900, out);
        out = play.run("tick 1820", click(3));
        assertTrue(out.contains(done(8)), out);
        // Outside the phase's goals the exit is named; the last goal of phase 0 names it too.
        data.goal = 21;
        assertTrue(play.run(click(3)).contains(fill(25, Phases.exit(0).m_123344_())));
        data.goal = 20;
        data.activeTicks = ProgressGate.needed(20);
        out = play.run(near(9), click(9));
        assertTrue(out.contains(done(20)) && out.contains(fill(42, Phases.exit(0).m_123344_())), out);
        play.run("stop");
    }

    // (8) home, station and latch blocks cannot be broken; other blocks can.
    @Test
    void protectedBlocks() {
        Play play = Play.start(dir.resolve("world"));
        String home = id(Blocks.f_50729_);
        String out = play.run("break 13 73 8", near(0), "break " + at(ArchiveLayout.station(0)), "place " + id(Blocks.f_50493_) + " 66 74 40", "break 66 74 40");
        assertTrue(out.contains("broke") && out.split("break cancelled", -1).length == 3, out);
        assertTrue(play.run("block 13 73 8", "block " + at(ArchiveLayout.station(0))).split(home, -1).length == 3);
        BlockPos latch = SilverfishCage.latch(4), free = latch.m_7918_(0, 2, -20);
        out = play.run("tp " + at(latch.m_7918_(0, 1, -2)) + " 3", "place " + id(Blocks.f_50493_) + " " + at(latch), "break " + at(latch),
            "place " + id(Blocks.f_50493_) + " " + at(free), "break " + at(free));
        assertTrue(out.contains("break cancelled") && out.contains("broke"), out);
        play.run("stop");
    }

    // (8) hurt resets the wait only on goal 14, death always; record mobs pay on kill, untagged ones add no trial kill.
    @Test
    void hurtDeathAndKills() {
        Play play = Play.start(dir.resolve("world"));
        ArchiveProgress data = ArchiveProgress.get(play.host.server);
        data.goal = 8;
        data.waitTicks = 400;
        play.run("hurt 1");
        assertEquals(400, data.waitTicks);
        data.goal = 14;
        play.run("hurt 1");
        assertEquals(0, data.waitTicks);
        data.waitTicks = 400;
        play.run("die");
        assertEquals(0, data.waitTicks);
        play.run("respawn");
        data.goal = 5;
        Item coin = ArtifactItems.ALL.get(TextVault.read(46)).get();
        play.run(near(2), "/" + TextVault.read(22) + " " + TextVault.read(24));
        String[] mobs = floorMobs(play);
        assertEquals(4, mobs.length);
        for (String m : mobs) play.run("kill " + m);
        assertEquals(8, play.count(coin));
        assertEquals(0, data.value);
        play.run("stop");
    }
}
