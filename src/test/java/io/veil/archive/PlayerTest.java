/*
 * Drives the player-facing rules through the console host: where a respawn lands and the ban on
 * leaving survival, the root command's home and summon subcommands, and the home block's supply
 * and trade clicks. The at helper renders the player's world and exact coordinates as one string,
 * so positions are compared with the string captured right after login.
 */
package io.veil.archive;

import static io.veil.archive.Play.id;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlayerTest {
    @TempDir Path dir;


    /**
     * Dimension key then x, y and z as doubles; at login the coordinate part is 13.5 73.0 6.5.
     */
    static String at(Play play) {
        var p = play.host.player;
        return p.m_9236_().m_46472_() + " " + p.m_20185_() + " " + p.m_20186_() + " " + p.m_20189_();
    }

    // (4) respawn goes home, then to the stored retainer spot only while it is safe, keeping the inventory; leaving
    // survival bans the save. No block goes into the home block's cell.
    @Test
    void respawnAndModeChangeBan() {
        Play play = Play.start(dir.resolve("world"));
        String home = at(play), stone = id(Blocks.f_50069_.m_5456_());
        // 13 73 8 is the home block's own cell, so the host refuses the placement.
        assertTrue(play.run("place " + stone + " 13 73 8").contains("[host] cannot place"));
        String ret = id(ArchiveBlocks.RETAINER.get().m_5456_());
        // Placing the retainer and clicking it stores its spot; the click prints the stored-spot
        // text.
        assertTrue(play.run("place " + ret + " 20 73 4", "click 20 73 4").contains(TextVault.read(1)));
        int torches = play.count(Items.f_42404_);
        play.run("tp 40 73 20", "die", "respawn");
        // The respawn lands one block above the retainer at 20 73 4, centred, with the rest of the
        // string unchanged.
        assertEquals(home.replace(" 13.5 73.0 6.5", " 20.5 74.0 4.5"), at(play));
        assertEquals(torches, play.count(Items.f_42404_));
        // Stone at y 75 fills the cell above the spot, which makes it unsafe, so the next respawn
        // falls back to home.
        play.run("place " + stone + " 20 75 4", "tp 40 73 20", "die", "respawn");
        assertEquals(home, at(play));
        String out = play.run("mode creative");
        assertTrue(out.contains("[disconnect] Player: " + TextVault.read(21)));
        // The switch itself is refused, yet the save is banned and the player is disconnected.
        assertTrue(out.contains("game mode unchanged: SURVIVAL"));
        assertTrue(ArchiveProgress.get(play.host.server).banned);
        // Once banned, logging back in disconnects with a different text.
        assertTrue(play.run("relog").contains("[disconnect] Player: " + TextVault.read(17)));
        assertFalse(play.host.player.f_8906_.isConnected());
        play.run("stop");
    }

    // (5) /help shows the root command with its subcommands; home only when ready; summon near a station, refused far off or over 12 mobs.
    @Test
    void rootHomeAndSummonCommands() {
        Play play = Play.start(dir.resolve("world"));
        String root = "/" + TextVault.read(22);
        String home = at(play);
        assertTrue(play.run("/help").contains("[command] " + root + " [" + TextVault.read(23) + "|" + TextVault.read(24) + "]"));
        play.run("tp 40 73 20", root + " " + TextVault.read(23));
        assertEquals(home, at(play));
        // From the overworld the home subcommand leaves the player in the overworld.
        play.run("tp 0 64 0 overworld", root + " " + TextVault.read(23));
        assertTrue(at(play).startsWith("minecraft:overworld"));
        String summon = root + " " + TextVault.read(24);
        // At the login spot, far from any station, the summon returns 0.
        assertTrue(play.run(summon).endsWith("command result 0"));
        // 13 73 6 is next to the home block, where summoning is refused with its own message.
        String out = play.run("tp 13 73 6 0", summon);
        assertTrue(out.contains(TextVault.read(55)) && out.endsWith("command result 0"));
        // At station 0 three summons of four mobs each all succeed, making 12.
        out = play.run("tp 64 73 36 0", summon, summon, summon);
        assertFalse(out.contains("command result 0"));
        var p = play.host.player;
        assertEquals(12, p.m_284548_().m_45976_(RecordMobs.RecordMob.class, p.m_20191_().m_82400_(100)).size());
        // A fourth summon would pass the 12-mob limit, so it is refused with a message.
        out = play.run(summon);
        assertTrue(out.contains(TextVault.read(43)) && out.endsWith("command result 0"));
        play.run("stop");
    }

    // (6) sneak-click on the home block gives supplies once per 1200 ticks.
    @Test
    void suppliesHaveACooldown() {
        Play play = Play.start(dir.resolve("world"));
        int torches = play.count(Items.f_42404_);
        // Sneaking turns the click on the home block into a supply request, worth 4 of the counted
        // item.
        assertTrue(play.run("sneak on", "click 13 73 8").contains(TextVault.read(34)));
        assertEquals(torches + 4, play.count(Items.f_42404_));
        // A second click inside the 1200-tick cooldown is refused and gives nothing.
        assertTrue(play.run("click 13 73 8").contains(TextVault.read(31)));
        assertEquals(torches + 4, play.count(Items.f_42404_));
        assertTrue(play.run("tick 1200", "click 13 73 8").contains(TextVault.read(34)));
        assertEquals(torches + 8, play.count(Items.f_42404_));
        play.run("stop");
    }

    // (6) a home block trade: a short cost is refused and kept, the full cost buys the output.
    @Test
    void homeBlockTrades() {
        Play play = Play.start(dir.resolve("world"));
        Item in = Items.f_42516_, out = Items.f_42454_;
        // The inventory is cleared so the counts start from zero.
        play.host.player.m_150109_().m_6211_();
        // 31 is one short of the 32 the trade costs: refused, and all 31 are kept.
        String r = play.run("give " + id(in) + " 31", "hold " + id(in), "click 13 73 8");
        assertTrue(r.contains(TextVault.read(36)) && !r.contains(TextVault.read(35)));
        assertEquals(31, play.count(in));
        assertEquals(0, play.count(out));
        r = play.run("give " + id(in), "hold " + id(in), "click 13 73 8");
        assertTrue(r.contains(TextVault.read(35)));
        assertEquals(0, play.count(in));
        // 31 + 1 = 32 buys exactly 8 of the output and uses up the whole input.
        assertEquals(8, play.count(out));
        play.host.player.m_150109_().m_6211_();
        // After hold 8, the click shows neither the trade text nor the refusal, and all 64 stay.
        r = play.run("give " + id(in) + " 64", "hold 8", "click 13 73 8");
        assertFalse(r.contains(TextVault.read(35)) || r.contains(TextVault.read(36)));
        assertEquals(64, play.count(in));
        play.run("stop");
    }
}
