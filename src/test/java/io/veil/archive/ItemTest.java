/*
 * Tests the archive's hand-held items in a Play session: the journal opening the status screen,
 * fuel values, and for each of the 22 artifact keys its tooltip, use result, cooldown, spending
 * and side effect. Items are given and held with host commands and used with "use". Results are
 * read back through inventory counts, the player's cooldowns, position and health, and the host's
 * PASS or FAIL reply.
 */
package io.veil.archive;

import static io.veil.archive.Play.id;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {
    @TempDir Path dir;

    // (11) journal use opens the status screen; items other than 51 keep the default fuel value (51 in WorldTest).
    @Test
    void journalFuelAndCooldown() {
        Play play = Play.start(dir.resolve("world"));
        String j = id(ArchiveRepository.JOURNAL.get());
        play.run("give " + j, "hold " + j, "use");
        // Using the journal must leave an ArchiveScreen open on the client, which Escape then
        // closes.
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof ArchiveScreen);
        play.run("esc");
        // The reward item from entry 46 answers -1, which the test's own comment counts as the
        // default fuel value.
        assertTrue(play.run("fuel " + id(ArtifactItems.ALL.get(TextVault.read(46)).get())).contains(": -1"));
        play.run("stop");
    }


    // (11) every artifact: tooltip from its vault entry shown by inv; use gives its effect, cooldown, spending, message or teleport.
    @Test
    void artifactUsesAndTooltips() {
        Play play = Play.start(dir.resolve("world"));
        var p = play.host.player;
        var cd = p.m_36335_();
        int[] cool = new int[22];
        // The expected cooldown in ticks for each index; 0 means no cooldown should follow use.
        cool[5] = 200; cool[6] = 600; cool[9] = 800; cool[10] = 900; cool[11] = 1800; cool[15] = 600;
        // The summon spawns the record mobs from which index 20 picks the mob it hits.
        play.run("tp 64 73 36 0", "/" + TextVault.read(22) + " " + TextVault.read(24));
        for (int i = 0; i < 22; i++) {
            Item item = ArtifactItems.ALL.get(ArtifactItems.KEYS[i]).get();
            // Keys 16 and 17 are not Artifact items, so they get no use checks.
            if (i == 16 || i == 17) { assertFalse(item instanceof ArtifactItems.Artifact); continue; }
            // The place each item is used from: indices 2 and 21 at height 80, indices 9 and 15
            // near 64 73 50, all others at 30 73 8.
            String at = i == 2 || i == 21 ? "30 80 8" : i == 9 || i == 15 ? "64 73 50" : "30 73 8";
            p.m_150109_().m_6211_();
            String inv = play.run("tp " + at + " 0", "give " + id(item) + " 2", "hold " + id(item), "inv") + "\n";
            // inv prints the item's id and then the tooltip from entry 86 + i on the next line,
            // indented six spaces.
            assertTrue(inv.contains(" " + id(item) + "\n      " + TextVault.read(86 + i) + "\n"), "tip " + i);
            // The player is hurt first so that index 10's +8 health has room to show.
            if (i == 10) play.run("hurt 10");
            if (i == 20) {
                // the blade wears 2 on a break and 1 on a hit, then goes to the other hand
                String blade = id(ArtifactItems.ALL.get(ArtifactItems.KEYS[16]).get());
                play.run("give " + blade, "hold " + blade);
                p.m_21205_().m_41721_(500);
                play.run("break 30 72 8", "hit " + MobTest.mobs(p.m_284548_()).get(0).m_19879_(), "swap", "hold " + id(item));
            }
            float health = p.m_21223_();
            String out = play.run("use");
            // Two are given each time, so spent items end at 1 and every other item stays at 2.
            boolean spent = i == 2 || i == 12 || i == 19 || i == 20;
            assertEquals(spent ? 1 : 2, play.count(item), "spent " + i);
            // A cooldown of exactly cool[i] ticks shows as positive at cool[i] - 1 and zero at
            // cool[i].
            assertTrue(cool[i] == 0 ? !cd.m_41519_(item) : cd.m_41521_(item, cool[i] - 1) > 0 && cd.m_41521_(item, cool[i]) == 0, "cd " + i);
            boolean none = i < 2 || i == 3 || i == 4 || i == 13 || i == 14;
            // Exactly the indices listed in none must answer PASS.
            assertEquals(none, out.endsWith(": PASS"), "result " + i);
            switch (i) {
                case 2 -> assertEquals(Blocks.f_152555_, p.m_9236_().m_8055_(new BlockPos(35, 79, 8)).m_60734_());
                case 5, 6 -> assertTrue(out.contains("[chat]") && out.contains(ArchiveLayout.station(0, 0).m_123344_()));
                case 7 -> {
                    assertTrue(out.contains(TextVault.read(66)));
                    // Index 7's sneaking use at x 40 returns the player to the first use spot, x
                    // 30.5, and its cooldown becomes 1800.
                    play.run("tp 40 73 8 0", "sneak on", "use", "sneak off");
                    assertEquals(30.5, p.m_20185_());
                    assertTrue(cd.m_41521_(item, 1799) > 0 && cd.m_41521_(item, 1800) == 0);
                }
                case 9 -> assertTrue(out.contains(" 3 120 on "));
                case 10 -> assertEquals(health + 8, p.m_21223_());
                case 11 -> assertTrue(play.run("inv").contains("  effect " + MobEffects.f_19611_ + " 1 "));
                // Index 12 moves the player to 13.5, 6.5.
                case 12 -> assertEquals(13.5 + " " + 6.5, p.m_20185_() + " " + p.m_20189_());
                case 18 -> { assertTrue(Minecraft.m_91087_().f_91080_ instanceof ArchiveScreen); play.run("esc"); }
                case 19 -> assertTrue(p.effects.isEmpty());
                case 20 -> assertEquals(323, p.m_21206_().m_41773_());
                case 21 -> {
                    assertTrue(out.contains(TextVault.read(67)));
                    // Index 21 used from x 30 ends at x 38.5, with a cooldown of 500.
                    play.run("tp 30 73 8 0", "use");
                    assertEquals(38.5, p.m_20185_());
                    assertTrue(cd.m_41521_(item, 499) > 0 && cd.m_41521_(item, 500) == 0);
                }
                default -> { }
            }
        }
        Item back = ArtifactItems.ALL.get(ArtifactItems.KEYS[12]).get();
        // In the overworld, index 12 answers FAIL, keeps its single item and leaves x at 0.0.
        String out = play.run("tp 0 64 0 overworld", "give " + id(back), "hold " + id(back), "use");
        assertTrue(out.endsWith(": FAIL") && play.count(back) == 1);
        assertEquals(0.0, p.m_20185_());
        play.run("stop");
    }
}
