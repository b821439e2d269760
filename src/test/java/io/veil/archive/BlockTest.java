/*
 * Drives the archive's placed blocks through a scripted Play host. Each test starts a fresh world,
 * sends text commands through play.run, and checks the player's state, inventory counts and reply
 * text. Expected messages are read from TextVault entries rather than written as literals, so the
 * assertions follow those entries. Every test ends with "stop" to shut the host down.
 */
package io.veil.archive;

import static io.veil.archive.Play.id;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BlockTest {
    /**
     * A new temporary directory per test gives each Play.start its own world, so no progress
     * carries over between tests.
     */
    @TempDir Path dir;

    // (12) retainer keeps the spot above it, lamp gives its 2400-tick effect, press trades 8 for 2 or refuses.
    @Test
    void retainerLampAndPress() {
        Play play = Play.start(dir.resolve("world"));
        var player = play.host.player;
        // The three blocks sit two apart on one row at y 73, so each later click reaches exactly
        // one of them.
        play.run("place " + id(ArchiveBlocks.RETAINER.get()) + " 20 73 4", "place " + id(ArchiveBlocks.LAMP.get()) + " 22 73 4",
            "place " + id(ArchiveBlocks.PRESS.get()) + " 24 73 4");
        assertTrue(play.run("click 20 73 4").contains(TextVault.read(1)));
        // Clicking the retainer must record the spot one block above it, 20 74 4, in the player's
        // persistent data under the key read from vault entry 0.
        assertEquals(new BlockPos(20, 74, 4).m_121878_(), player.getPersistentData().m_128454_(TextVault.read(0)));
        play.run("click 22 73 4");
        var lamp = player.effects.get(MobEffects.f_19611_);
        // The effect must report 2400, the duration named above, and 0 from its second getter.
        assertTrue(lamp != null && lamp.m_19557_() == 2400 && lamp.m_19564_() == 0);
        Item out = ArtifactItems.ALL.get(TextVault.read(2)).get();
        play.run("give " + id(Items.f_42516_) + " 7");
        // Seven items are one short of the 8 the press takes, so it refuses, leaves all 7 in place
        // and pays nothing.
        assertTrue(play.run("click 24 73 4").contains(TextVault.read(3)));
        assertEquals(7, play.count(Items.f_42516_));
        assertEquals(0, play.count(out));
        // One more item makes exactly 8, and a single click consumes all of them and pays 2, the
        // 8-for-2 trade.
        play.run("give " + id(Items.f_42516_) + " 1", "click 24 73 4");
        assertEquals(0, play.count(Items.f_42516_));
        assertEquals(2, play.count(out));
        play.run("stop");
    }

    // (16) the press is crafted from record-mob rewards: the login grant knows its recipe and
    // crafting counts as activity; missing ingredients are refused.
    @Test
    void pressIsCraftedFromRewards() {
        Play play = Play.start(dir.resolve("world"));
        Item press = ArchiveBlocks.PRESS.get().m_5456_();
        // Read before crafting so the final check measures exactly what the crafting and the 40
        // ticks add.
        long a0 = ArchiveProgress.get(play.host.server).activeTicks;
        assertTrue(play.host.player.knownRecipes.contains(ArchiveBlocks.PRESS.getId()));
        assertTrue(play.run("craft " + id(press)).contains("[host] cannot craft"));
        // Four of the reward item from vault entry 46 are given before the press is crafted a
        // second time.
        play.run("give " + id(ArtifactItems.ALL.get(TextVault.read(46)).get()) + " 4", "craft " + id(press), "tick 40");
        assertEquals(1, play.count(press));
        assertEquals(a0 + 40, ArchiveProgress.get(play.host.server).activeTicks);
        play.run("stop");
    }

    // (12) a player who is not ready (outside the phase's world) gets FAIL and no action.
    @Test
    void notReadyPlayerIsRefused() {
        Play play = Play.start(dir.resolve("world"));
        play.run("tp 0 80 0 overworld", "place " + id(ArchiveBlocks.LAMP.get()) + " 0 79 2");
        // The overworld lies outside every phase world, so the player is not ready there and the
        // click answers FAIL without applying the lamp's effect.
        assertTrue(play.run("click 0 79 2").endsWith("FAIL"));
        assertNull(play.host.player.effects.get(MobEffects.f_19611_));
        play.run("stop");
    }
}
