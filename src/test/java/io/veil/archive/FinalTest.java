/*
 * Covers the final stage and save locking: cages opened and cleared in order, the collapse after
 * the tenth kill, lock files that refuse logins, progress that survives restarts, and the creator
 * edition's controls. Most tests build a world already at the final stage with finalStage and
 * drive it with host commands. They read progress fields directly from ArchiveProgress. The
 * silverfish to kill are found by parsing the host's "entities" listing with fish, and positions
 * come from SilverfishCage and ArchiveLayout.
 */
package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import host.HostLog;
import java.nio.file.*;
import java.util.*;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FinalTest {
    @TempDir Path dir;

    /** Id of the live silverfish nearest to cage i's centre, from the host's `entities` listing. */
    static int fish(Play play, int i) { return fish(play.run("entities"), i); }

    /**
     * Each listing line is read as an id, a type and x, y, z. Only silverfish count, measured by
     * horizontal distance from the cage block's centre (+.5 on x and z); the nearest under 100
     * wins, and -1 means none was found. Example: a silverfish at cage x + 3.5 and z + 4.5 is 5
     * away (3, 4, 5).
     */
    static int fish(String listing, int i) {
        String kind = ForgeRegistries.ENTITY_TYPES.getKey(EntityType.f_20523_).toString();
        BlockPos c = SilverfishCage.center(i);
        int best = -1; double bestD = 100;
        for (String l : listing.split("\n")) {
            String[] w = l.trim().split("\\s+");
            // Lines with fewer than five fields, or of another kind, are skipped so that headers
            // and other mobs cannot match.
            if (w.length < 5 || !w[1].equals(kind)) continue;
            double d = Math.hypot(Double.parseDouble(w[2]) - c.m_123341_() - .5, Double.parseDouble(w[4]) - c.m_123343_() - .5);
            // substring(1) drops the one-character prefix in front of the entity number.
            if (d < bestD) { bestD = d; best = Integer.parseInt(w[0].substring(1)); }
        }
        return best;
    }

    /** A new world whose progress stands at the final stage (phase 3, goal 63, the final active time). */
    static Play finalStage(Path world) {
        Play play = Play.start(world);
        ArchiveProgress p = ArchiveProgress.get(play.host.server);
        // The edited fields are flushed so that stops, relogs and restarts see the final stage.
        p.phase = 3; p.goal = 63; p.activeTicks = ProgressGate.FINAL_TICKS; p.flush(play.host.server);
        return play;
    }

    /**
     * Stands the player above the latch's block centre on x, 1.5 blocks toward lower z, at floor
     * height 73. Example: a latch at x 10, z 20 gives "tp 10.5 73 18.5".
     */
    static String goTo(int i) {
        BlockPos c = SilverfishCage.latch(i);
        return "tp " + (c.m_123341_() + .5) + " 73 " + (c.m_123343_() - 1.5);
    }

    // (9) player edition: cages open and die only in order (kill goes through the damage path); ten kills give the
    // receipt, collapse, lock and refused login.
    @Test
    void tenCageKillsCollapseAndLockTheSave() {
        Path world = dir.resolve("world");
        Play play = finalStage(world);
        ArchiveProgress p = ArchiveProgress.get(play.host.server);
        // Relogging lets the login handling act on the final stage;
        // openingFreesOnlyThisRecordsSilverfish shows that a relog spawns the cage silverfish once
        // targetsSpawned is clear.
        play.run("relog");
        BlockPos l1 = SilverfishCage.latch(1);
        // Latch 1 clicked before latch 0 is refused with entry 381, and openMask stays 0.
        assertTrue(play.run(goTo(1), "click " + l1.m_123341_() + " 73 " + l1.m_123343_()).contains(TextVault.read(381)));
        assertEquals(0, p.openMask);
        for (int i = 0; i < 10; i++) {
            BlockPos l = SilverfishCage.latch(i);
            play.run(goTo(i), "click " + l.m_123341_() + " 73 " + l.m_123343_());
            // Opening cage i sets bits 0 to i, so openMask equals (1 << (i + 1)) - 1; for i = 2
            // that is 7.
            assertEquals((1 << (i + 1)) - 1, p.openMask, "open " + i);
            // The next cage's silverfish cannot be killed before its turn: the kill reports "no
            // effect".
            if (i < 9) { play.run(goTo(i + 1)); assertTrue(play.run("kill " + fish(play, i + 1)).contains("no effect"), "early " + i); }
            play.run(goTo(i));
            play.run("kill " + fish(play, i));
            assertEquals((1 << (i + 1)) - 1, p.mask, "kill " + i);
        }
        assertEquals(64, p.goal);
        assertEquals(1, p.collapse);
        assertNotEquals(TextVault.read(16), p.receipt);
        // Seven hundred ticks carry the collapse to its end, which shows the messages and receipt,
        // raises broken and banned, disconnects the player and writes both lock files (entries 126
        // and 127) into the world root.
        String end = play.run("tick 700");
        assertTrue(end.contains(TextVault.read(14)) && end.contains(TextVault.read(52)) && end.contains(p.receipt), end);
        assertTrue(p.broken && p.banned);
        assertFalse(play.host.player.f_8906_.isConnected());
        Path root = play.host.server.m_129843_(LevelResource.f_78182_);
        assertTrue(Files.exists(root.resolve(TextVault.read(126))) && Files.exists(root.resolve(TextVault.read(127))));
        play.run("stop");
        // A new start on the locked world logs entry 17 and refuses the login again.
        Play again = Play.start(world);
        assertTrue(Play.log().contains(TextVault.read(17)));
        assertFalse(again.host.player.f_8906_.isConnected());
        again.run("stop");
    }

    // (9) an opened cage keeps its open doorway and its silverfish over a stop and start, and is finished after it;
    // (4) the keepInventory rule set at enrolment still holds after the restart.
    @Test
    void openedCageIsFinishedAfterRestart() {
        Path world = dir.resolve("world");
        Play play = finalStage(world);
        BlockPos l = SilverfishCage.latch(0);
        play.run("relog", goTo(0), "click " + l.m_123341_() + " 73 " + l.m_123343_(), "stop");
        Play again = Play.start(world);
        // The block two past the latch at y 74 is still air after the restart, so the opened
        // doorway persists.
        assertTrue(again.run("block " + l.m_123341_() + " 74 " + (l.m_123343_() + 2)).contains("minecraft:air"));
        again.run("kill " + fish(again, 0));
        assertEquals(1, ArchiveProgress.get(again.host.server).mask);
        // The count of this item must survive a death, which holds only while the keepInventory
        // rule set at enrolment is in force.
        int torches = again.count(Items.f_42404_);
        again.run("die", "respawn");
        assertEquals(torches, again.count(Items.f_42404_));
        again.run("stop");
    }

    // (9) opening a cage frees only this record's silverfish: one left in the cage by another record keeps no AI.
    @Test
    void openingFreesOnlyThisRecordsSilverfish() {
        Play play = finalStage(dir.resolve("world"));
        ArchiveProgress p = ArchiveProgress.get(play.host.server);
        String id = p.identity;
        // For one relog the record takes a random identity, so the silverfish spawned then belong
        // to another record. Restoring the identity and clearing targetsSpawned makes the next
        // relog spawn this record's own set in the same cage.
        p.identity = UUID.randomUUID().toString();
        play.run("relog");
        p.identity = id;
        p.targetsSpawned = false;
        BlockPos l = SilverfishCage.latch(0);
        play.run("relog", goTo(0), "click " + l.m_123341_() + " 73 " + l.m_123343_());
        // Searches a box around cage 0's centre, widened by 10.
        List<Silverfish> cage = play.host.player.m_284548_().m_6443_(Silverfish.class, new AABB(SilverfishCage.center(0)).m_82400_(10.0), s -> true);
        assertEquals(2, cage.size());
        // Of the two silverfish, only the one from this record loses noAi; the other record's one
        // keeps it.
        assertEquals(1, cage.stream().filter(s -> s.noAi).count());
        play.run("stop");
    }

    // (13) a completed goal survives stop and load; (9) a lock file alone raises its flag on load and refuses login.
    @Test
    void progressSurvivesReloadAndLockFileRaisesFlag() throws Exception {
        Path world = dir.resolve("world");
        Play play = Play.start(world);
        BlockPos s = ArchiveLayout.station(0, 0);
        // Standing at station 0 of phase 0 and clicking it completes goal 0, the VISIT goal, so
        // goal becomes 1.
        play.run("tp " + (s.m_123341_() + .5) + " 73 " + (s.m_123343_() - 2.5), "click " + s.m_123341_() + " 73 " + s.m_123343_());
        String id = ArchiveProgress.get(play.host.server).identity;
        assertEquals(1, ArchiveProgress.get(play.host.server).goal);
        play.run("stop");
        Play back = Play.start(world);
        ArchiveProgress p = ArchiveProgress.get(back.host.server);
        assertEquals(1, p.goal);
        assertEquals(id, p.identity);
        // On the second start enrolled is already set and entry 19 is not logged, so enrolment
        // does not run again.
        assertTrue(p.enrolled && !Play.log().contains(TextVault.read(19)));
        back.run("stop");
        // An empty file under entry 126's name is enough; nothing else in the progress is changed.
        Files.writeString(world.resolve(TextVault.read(126)), "");
        Play locked = Play.start(world);
        assertTrue(ArchiveProgress.get(locked.host.server).broken && Play.log().contains(TextVault.read(10)));
        assertFalse(locked.host.player.f_8906_.isConnected());
        locked.run("stop");
    }

    // (14) player edition: a Control sent as the client would changes nothing.
    @Test
    void controlsAreRefusedToPlayers() {
        Play play = Play.start(dir.resolve("world"));
        ArchiveProgress p = ArchiveProgress.get(play.host.server);
        // Remembering the log size limits the check to the lines these three Controls produce.
        int before = HostLog.LINES.size();
        ArchiveNetwork.control(2, 40);
        ArchiveNetwork.control(3, 1);
        ArchiveNetwork.control(6, 3);
        assertTrue(String.join("\n", HostLog.LINES.subList(before, HostLog.LINES.size())).contains(TextVault.read(330)));
        assertEquals(0, p.goal);
        assertEquals(0, p.phase);
        assertFalse(p.banned);
        // The refused Controls left the game mode unchanged.
        assertTrue(play.run("inv").contains("SURVIVAL"));
        play.run("stop");
    }

    // (14) creator edition: each journal button sends its Control and the server acts on it.
    // (9) creator edition: ten kills in order lead to the collapse, which reopens the final stage instead of locking;
    // the client follows the respawned player at once (alive, collapse HUD gone).
    @Test
    void creatorControlsAndReopening() throws Exception {
        String j = "/" + TextVault.read(22);
        List<String> lines = new ArrayList<>(List.of(j, "screen", "press 4", "screen", "press 6", "inv", "press 5", "inv",
            j + " " + TextVault.read(24), "entities", "press 2", "press 5", "inv", "press 4", "press 3", "press 7", "entities",
            "press 1", "press 7", "inv", "press 6", "inv"));
        int n = lines.size();
        lines.add("entities");
        String out = Play.creator(dir.resolve("a"), lines.toArray(String[]::new));
        // Play.creator begins each command's output with "\n> ", so c[k] holds the output of
        // lines[k - 1] and c[n + 1] holds the final "entities".
        String[] c = out.split("\n> ");
        // After button 4 the screen shows goal 1's title (entry 146) and no longer goal 0's (entry
        // 145), since titles are entries 145 plus the goal index.
        assertTrue(c[2].contains("[6] ") && !c[4].contains(TextVault.read(145)) && c[4].contains(TextVault.read(146)), out);
        assertTrue(c[6].contains(Play.id(Goals.GOALS[1].item())) , out);
        assertTrue(c[8].contains("at 64.5 73.0 36.5"), out);
        String mob = TextVault.read(4) + ":";
        // split with -1 keeps trailing empties, so the piece count minus one equals the number of
        // record mobs; here there are 4 after the summon.
        assertEquals(4, c[10].split(mob, -1).length - 1, out);
        assertTrue(c[13].contains("CREATIVE") && c[20].contains("SURVIVAL") && c[20].contains("at 13.5 73.0 6.5"), out);
        assertEquals(0, c[17].split(mob, -1).length - 1, out);
        assertTrue(c[22].contains(Phases.WORLDS.get(3).toString()) && !out.contains(TextVault.read(330)), out);
        // World b runs the same script from a fresh start, so it is expected to number cage i's
        // silverfish first + i; the loop kills them on that basis.
        int first = fish(c[n + 1], 0);
        // The trailing "entities" is dropped so the cage script follows the control script
        // directly.
        lines.remove(n);
        for (int i = 0; i < 10; i++) {
            BlockPos l = SilverfishCage.latch(i);
            lines.addAll(List.of(goTo(i), "click " + l.m_123341_() + " 73 " + l.m_123343_(), "kill " + (first + i)));
        }
        lines.addAll(List.of("tick 700", "inv", "hud", "relog", "entities"));
        Path world = dir.resolve("b");
        out = Play.creator(world, lines.toArray(String[]::new));
        assertTrue(out.contains(TextVault.read(52)) && out.contains(TextVault.read(54)), out);
        String after = out.substring(out.indexOf("> tick 700"));
        // In the creator edition, after the collapse the respawned player is at full health and
        // the HUD is back to one draw call.
        assertTrue(after.contains("health 20.0/20.0") && after.contains("[hud] 1 draw calls"), out);
        assertFalse(out.contains(TextVault.read(10)) || out.contains(TextVault.read(17)), out);
        // New silverfish with ids above first + 9 show that the final stage was reopened.
        assertTrue(fish(out.substring(out.lastIndexOf("> entities")), 0) > first + 9, out);
        assertFalse(Files.exists(world.resolve(TextVault.read(126))) || Files.exists(world.resolve(TextVault.read(127))));
    }
}
