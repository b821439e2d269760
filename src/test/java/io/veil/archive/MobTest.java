/*
 * Checks the record mobs against a live console host. One test spawns them through the root
 * command's second subcommand; the other two place one mob of each of the eleven archetypes around
 * a teleported player and step the server tick by tick to the moment their abilities fire. The
 * helpers list the mobs in a fixed box and count arrows by owner and damage, which is how each
 * shooter's shot is told apart, so each archetype's effect can be checked on its own.
 */
package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobTest {
    @TempDir Path dir;

    /**
     * The box spans x and z from -1000 to 1000 and y from -64 to 320, wide enough for every mob
     * these tests put near x 64, z 36.
     */
    static List<RecordMobs.RecordMob> mobs(ServerLevel level) {
        return level.m_45976_(RecordMobs.RecordMob.class, new AABB(-1000, -64, -1000, 1000, 320, 1000));
    }

    // One mob of each archetype at its (dx, dz) from the player, targeting it, without chase AI.
    static RecordMobs.RecordMob[] place(ServerPlayer p, int[][] at) {
        // m[a] is made from TYPES entry a, so row a of at is the offset for that type; at needs at
        // least 11 rows or the loop throws.
        RecordMobs.RecordMob[] m = new RecordMobs.RecordMob[11];
        for (int a = 0; a < 11; a++) {
            m[a] = RecordMobs.TYPES.get(a).get().m_20615_(p.m_284548_());
            // Only x and z follow the player; y is fixed at 73 and the two trailing zeros are the
            // rotation.
            m[a].m_7678_(p.m_20185_() + at[a][0], 73, p.m_20189_() + at[a][1], 0, 0);
            m[a].m_21557_(true);
            m[a].m_6710_(p);
            p.m_284548_().m_7967_(m[a]);
        }
        return m;
    }

    static long arrows(ServerLevel level, RecordMobs.RecordMob owner, double damage) {
        // Matching the exact damage as well as the owner means a shot with the wrong damage counts
        // as no arrow at all.
        return level.entities().stream().filter(e -> e instanceof Arrow a && a.owner == owner && a.baseDamage == damage).count();
    }

    // (16) spawn subcommand at station 0: four mobs, types (goal + i) mod 11, registered attributes,
    // at x -5..4 step 3, z + 14, targeting the player.
    @Test
    void spawnedMobsHaveTheirTypeAttributesAndTarget() {
        Play play = Play.start(dir.resolve("world"));
        ServerPlayer p = play.host.player;
        ServerLevel level = p.m_284548_();
        // Typed like a chat line: a slash, the root word, a space, then the summon subcommand.
        String spawn = "/" + TextVault.read(22) + " " + TextVault.read(24);
        play.run("tp 64 73 36", spawn);
        List<RecordMobs.RecordMob> first = mobs(level);
        assertEquals(4, first.size());
        // Read after the spawn, so it is the goal that chose these four types.
        int goal = ArchiveProgress.get(play.host.server).goal;
        for (int i = 0; i < 4; i++) {
            RecordMobs.RecordMob m = first.get(i);
            // With goal 9, for example, the four archetypes are 9, 10, 0 and 1, wrapping past 10.
            assertEquals(Math.floorMod(goal + i, 11), m.archetype);
            assertSame(RecordMobs.TYPES.get(m.archetype).get(), m.getType());
            // The x values for i 0 to 3 are 59, 62, 65 and 68, offsets -5, -2, 1 and 4 from the
            // player's 64.
            assertEquals(64 + i * 3 - 5, m.m_20185_());
            assertEquals(54, m.m_20189_());
            assertSame(p, m.m_5448_());
            // Both values are asserted on every spawned mob, so all four archetypes share them.
            assertEquals(5.0, m.attributeValue(Attributes.f_22281_));
            assertEquals(36.0, m.attributeValue(Attributes.f_22277_));
        }
        play.run("stop");
    }

    // (16) in range, abilities fire at cycle tick 90 (particles at 70): arrows 3/5 (1, 7), lunge (2), blindness (3), self
    // effect (4, 10), teleport behind the player (5), fire (6), slowness (8), reinforcements once below half health (9),
    // weakness and knockback (10); per-type health.
    @Test
    void abilitiesInRangeActOnThePlayer() {
        Play play = Play.start(dir.resolve("world"));
        play.run("tp 64 73 36");
        ServerPlayer p = play.host.player;
        ServerLevel level = p.m_284548_();
        // Each offset puts its mob inside the range its ability needs, and 1 and 7 at different
        // spots so their arrows can be counted apart.
        RecordMobs.RecordMob[] m = place(p, new int[][] {{2, -7}, {7, 0}, {-7, 0}, {0, 7}, {5, 5}, {-5, -5}, {3, 4},
            {-5, 5}, {5, -5}, {-3, -6}, {6, 3}});
        // Types 10, 9 and 4 get 90, 60 and 48; every other type gets 28.
        for (int a = 0; a < 11; a++) assertEquals(a == 10 ? 90 : a == 9 ? 60 : a == 4 ? 48 : 28, m[a].m_21233_());
        // 29 is below half of mob 9's 60, so its reinforcement call is armed for this cycle.
        m[9].m_21153_(29);
        String warn = play.run("tick 70");
        // One warning line per mob, each with 12 particles.
        assertEquals(11, warn.lines().filter(l -> l.startsWith("[particle]") && l.endsWith(" x12")).count());
        assertTrue(warn.contains("[particle] " + ParticleTypes.f_123744_ + " "));
        // Tick 89 of the cycle: nothing may have acted yet, no player effect and no extra mob.
        play.run("tick 19");
        assertTrue(p.effects.isEmpty());
        assertEquals(11, mobs(level).size());
        // Tick 90, when every ability in range fires at once.
        play.run("tick 1");
        assertEquals(1, arrows(level, m[1], 3.0));
        assertEquals(1, arrows(level, m[7], 5.0));
        var lunge = m[2].getDeltaMovement();
        // Mob 2 stands 7 blocks on the -x side, so its lunge pushes it along +x with a small lift.
        assertArrayEquals(new double[] {0.8, 0.2, 0}, new double[] {lunge.f_82479_, lunge.f_82480_, lunge.f_82481_}, 1e-9);
        assertEquals(80, p.effects.get(MobEffects.f_19610_).duration);
        assertEquals(2, m[4].effects.get(MobEffects.f_19606_).amplifier);
        // The block three steps opposite to where the player faces; the teleport lands on its
        // centre, hence the 0.5 below.
        var behind = p.m_20183_().m_5484_(p.m_6350_(), -3);
        assertEquals(behind.m_123341_() + 0.5, m[5].m_20185_());
        assertEquals(behind.m_123343_() + 0.5, m[5].m_20189_());
        assertEquals(1, p.effects.get(MobEffects.f_19597_).amplifier);
        assertEquals(0, p.effects.get(MobEffects.f_19613_).amplifier);
        assertEquals(0.4, p.getDeltaMovement().f_82480_, 1e-9);
        assertEquals(1, m[10].effects.get(MobEffects.f_19606_).amplifier);
        List<RecordMobs.RecordMob> all = mobs(level);
        // 11 placed plus the 2 that mob 9 called in.
        assertEquals(13, all.size());
        for (RecordMobs.RecordMob add : all.subList(11, 13)) {
            assertEquals(0, add.archetype);
            assertSame(p, add.m_5448_());
            // The newcomers get no AI so they stay put for the rest of the test.
            add.m_21557_(true);
        }
        float health = p.m_21223_();
        play.run("tick 1");
        assertEquals(health - 1, p.m_21223_());
        play.run("tick 100");
        assertTrue(p.m_6084_());
        // Still 13 after 100 more ticks, so the reinforcement does not repeat.
        assertEquals(13, mobs(level).size());
        play.run("stop");
    }

    // (16) range limits: no arrow within 4 (1) or without sight (7), nothing at 10 (2, 8), 8 (3), 6 (5, 6), 12 (10),
    // no reinforcements at full health (9); the self effects (4, 10) need no range; an arrow in range hits.
    @Test
    void abilitiesOutOfRangeLeaveThePlayerAlone() {
        Play play = Play.start(dir.resolve("world"));
        play.run("tp 64 73 36");
        ServerPlayer p = play.host.player;
        ServerLevel level = p.m_284548_();
        // A block at head height at z 31, between the player at z 36 and mob 7 at z 26, cuts that
        // mob's sight.
        level.m_46597_(new BlockPos(64, 74, 31), Blocks.f_50069_.m_49966_());
        // Each offset sits just past its limit: mob 1 at 3 is too close, 2 and 8 at 10, 3 at 8, 5
        // and 6 at 6, 10 at 12; mob 4 is far off to show its self effect needs no range.
        RecordMobs.RecordMob[] m = place(p, new int[][] {{2, -7}, {3, 0}, {-10, 0}, {0, 8}, {20, 20}, {-6, 0}, {6, 0},
            {0, -10}, {10, 0}, {-3, -6}, {0, 12}});
        float health = p.m_21223_();
        play.run("tick 91");
        assertTrue(p.effects.isEmpty());
        assertTrue(level.entities().stream().noneMatch(e -> e instanceof Arrow));
        assertEquals(0, m[2].getDeltaMovement().f_82479_);
        // 58 is the x it was placed at, 64 - 6, so mob 5 did not teleport.
        assertEquals(58, m[5].m_20185_());
        assertEquals(0, p.getDeltaMovement().f_82480_);
        assertEquals(health, p.m_21223_());
        assertEquals(11, mobs(level).size());
        // The self effects apply even though nothing else in range acted.
        assertEquals(2, m[4].effects.get(MobEffects.f_19606_).amplifier);
        assertEquals(1, m[10].effects.get(MobEffects.f_19606_).amplifier);
        // at 6.2 the next cycle's arrow hits: it flies 1.4 a tick, so only its path, not its end points, meets the player.
        m[1].m_7678_(p.m_20185_(), 73, p.m_20189_() + 6.2, 0, 0);
        play.run("tick 105");
        assertTrue(p.m_21223_() < health);
        play.run("stop");
    }
}
