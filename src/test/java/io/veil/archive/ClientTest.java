/*
 * Checks the client side of the archive: the status and creator screens, the terminal screen that
 * replaces death, the HUD and fog, and the entry title per world. Tests either drive a Play
 * session with text commands or feed server Status packets straight in through status. They then
 * read the host's "screen", "hud" or title output back as text. Labels are looked up in TextVault,
 * Phases and Goals, so the assertions follow those tables.
 */
package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClientTest {
    @TempDir Path dir;

    /**
     * Hands a Status to ArchiveClientEvents.receive as if the server had sent it. The unnamed
     * fields are fixed at 0 and the text field at "R-1", which later shows on the final collapse
     * HUD.
     */
    static void status(int goal, int collapse, boolean open, int phase) {
        ArchiveClientEvents.receive(new ArchiveNetwork.Status(goal, 0, 0, collapse, 0L, open, "R-1", phase));
    }

    // (15) open status updates (root command) open the player screen, others don't: goal page, close only; exit page.
    @Test
    void statusUpdateOpensThePlayerScreen() {
        Play play = Play.start(dir.resolve("world"));
        // Clears any open screen first, so the listing below shows only what the root command
        // opens.
        play.run("esc");
        play.run("/" + TextVault.read(22));
        String s = play.run("screen");
        assertTrue(s.contains("screen: " + TextVault.read(335)), s);
        assertTrue(s.contains(Phases.NAMES[0]) && s.contains(Goals.GOALS[0].title()), s);
        // In the player edition the goal page carries only button 0 with the close label; the
        // absence of "[1]" shows that no other control is offered.
        assertTrue(s.contains("[0] " + TextVault.read(350)) && !s.contains("[1]"), s);
        assertFalse(s.contains(TextVault.read(351)) || s.contains(TextVault.read(336)), s);
        // Button 0 closes the screen, and the 40 ticks that follow must not reopen it.
        play.run("press 0", "tick 40");
        assertTrue(play.run("screen").contains("no screen open"));
        // Goal 21 lies past phase 0's goals 0 to 20, so this open update shows the exit page text
        // from entry 351.
        status(21, 0, true, 0);
        assertTrue(play.run("screen").contains(TextVault.read(351)));
        play.run("stop");
    }

    // (15) creator edition: three tabs, goal controls, route and place buttons (labels follow the phase), tools page.
    @Test
    void creatorScreenPages() throws Exception {
        // Four "screen" listings are taken: tab 0, tab 1 and tab 2, then tab 1 again after button
        // 4 and a reopen.
        String out = Play.creator(dir.resolve("world"), "/" + TextVault.read(22), "screen", "press 1", "screen",
            "press 2", "screen", "press 1", "press 4", "/" + TextVault.read(22), "press 1", "screen", "stop");
        String[] p = out.split("screen: ");
        // Splitting on "screen: " leaves the text before the first listing in p[0], so five pieces
        // mean four listings.
        assertEquals(5, p.length, out);
        assertTrue(p[1].startsWith(TextVault.read(334)) && p[1].contains("[2] " + TextVault.read(338))
            && p[1].contains("[3] " + TextVault.read(339)) && p[1].contains("[6] " + TextVault.read(342))
            && p[1].contains("[7] " + TextVault.read(350)), p[1]);
        assertTrue(p[2].contains("[3] " + Phases.NAMES[0]) && p[2].contains("[7] " + TextVault.read(343))
            && p[2].contains(ArchiveScreen.PLACES[9]) && p[2].contains("[18] " + TextVault.read(350)), p[2]);
        assertTrue(p[3].contains(TextVault.read(356)) && p[3].contains("[3] " + TextVault.read(345))
            && p[3].contains("[8] " + TextVault.read(350)) && !p[3].contains(TextVault.read(339)), p[3]);
        // Button 4 on the goal tab changed the route. After reopening, phase 1's name sits at [4]
        // and place 9 is gone, so the place buttons follow the phase.
        assertTrue(p[4].contains("[4] " + Phases.NAMES[1]) && !p[4].contains(ArchiveScreen.PLACES[9]), p[4]);
    }

    // (15) collapse: death screen becomes the terminal screen; Escape and open updates keep it; collapse 0 closes it.
    @Test
    void terminalScreenReplacesDeathScreen() {
        Play play = Play.start(dir.resolve("world"));
        // With no collapse running, dying shows the ordinary death screen, not the terminal text.
        assertFalse(play.run("die", "screen").contains(TextVault.read(10)));
        play.run("respawn", "tp 0 73 0 3");
        ArchiveProgress data = ArchiveProgress.get(play.host.server);
        data.collapse = 5;
        // The server counter is set to 5, and three ticks later the client reads 8, so it rose by
        // one each tick and reached the client in sync: 5 + 3 = 8.
        play.run("tick 3");
        assertEquals(8, ArchiveClientEvents.status.collapse());
        // Dying during a collapse, then Escape and an open update, must all leave the terminal
        // screen up, with no "closed" line.
        String s = play.run("die", "esc", "/" + TextVault.read(22), "screen");
        assertTrue(s.contains("screen: " + TextVault.read(10)) && s.contains(TextVault.read(11)), s);
        assertFalse(s.contains("closed"), s);
        data.collapse = 0;
        // Syncing a collapse of 0 is the only step here that closes the terminal screen.
        ArchiveNetwork.sync(play.host.player, data, false);
        assertTrue(play.run("screen").contains("no screen open"));
        play.run("stop");
    }

    // (15) HUD line outside collapse, the four collapse stages, fog at 260/261, fog colour by world and collapse.
    @Test
    void hudFollowsCollapseAndWorld() {
        Play play = Play.start(dir.resolve("world"));
        // Goal 70 and phase 7 lie beyond the tables. The HUD shows the last phase name and formats
        // entry 12 with 64, so both values come out capped.
        status(70, 0, false, 7);
        String h = play.run("hud");
        assertTrue(h.contains("[hud] 1 draw calls") && h.contains(Phases.NAMES[3]) && h.contains(String.format(TextVault.read(12), 64)), h);
        assertTrue(h.contains("near 8.0 far 110.0 (set)") && h.contains("0.770 0.670 0.420") && h.contains("roll 0.00"), h);
        assertTrue(play.run("tp 0 73 0 2", "hud").contains("0.380 0.470 0.550"));
        // The overworld draws no HUD and leaves the fog at its default.
        h = play.run("tp 0 64 0 minecraft:overworld", "hud");
        assertTrue(h.contains("[hud] 0 draw calls") && h.contains("(default)"), h);
        play.run("tp 13 73 6 0");
        // A collapse of 30 brings the first stage: a dark overlay, text entry 14 and a shifted fog
        // colour.
        status(0, 30, false, 0);
        h = play.run("hud");
        assertTrue(h.contains("#C0000000") && h.contains(TextVault.read(14)) && h.contains("0.781 0.630 0.395"), h);
        // The values 259, 260 and 261 bracket the stage edges. At 259 the far fog is still 110 but
        // the view has rolled; 260 adds the 19-call overlay; 261 pulls the fog in to 2 to 50.
        status(0, 259, false, 0);
        h = play.run("hud");
        assertTrue(h.contains(TextVault.read(15)) && h.contains("far 110.0") && !h.contains("roll 0.00"), h);
        status(0, 260, false, 0);
        h = play.run("hud");
        assertTrue(h.contains("[hud] 19 draw calls") && h.contains("#35B00000") && h.contains("far 110.0"), h);
        status(0, 261, false, 0);
        assertTrue(play.run("hud").contains("near 2.0 far 50.0"));
        // At 620 the HUD shows the terminal text, the "R-1" field and fully red fog.
        status(0, 620, false, 0);
        h = play.run("hud");
        assertTrue(h.contains(TextVault.read(10)) && h.contains("R-1") && h.contains("0.950 0.000 0.000"), h);
        // The client status is held statically in ArchiveClientEvents, so it is reset here to keep
        // the collapse from reaching later tests.
        status(0, 0, false, 0);
        play.run("stop");
    }

    // (15) the entry title shows once per world, waits for an open screen, and shows again after leaving.
    @Test
    void entryTitleOncePerWorld() {
        Play play = Play.start(dir.resolve("world"));
        String t = "[title] " + Phases.NAMES[1];
        // Starts from the overworld so that the move into world 1 counts as an entry, and the
        // title shows with times 16 72 26 and the phase subtitle.
        play.run("tp 0 64 0 minecraft:overworld", "tick");
        String s = play.run("tp 0 73 0 1", "tick");
        assertTrue(s.contains("[title times] 16 72 26") && s.contains(t) && s.contains("[subtitle] " + Phases.SUBTITLES[1]), s);
        // The next tick in the same world must not repeat the title.
        assertFalse(play.run("tick").contains(t));
        // Entering world 0 with the journal screen open holds the title back until Escape closes
        // the screen.
        assertFalse(play.run("tp 0 73 0 0", "/" + TextVault.read(22), "tick").contains("[title] " + Phases.NAMES[0]));
        assertTrue(play.run("esc", "tick").contains("[title] " + Phases.NAMES[0]));
        // Leaving to the overworld and coming back resets the once-per-world rule.
        play.run("tp 0 64 0 minecraft:overworld", "tick");
        assertTrue(play.run("tp 0 73 0 0", "tick").contains("[title] " + Phases.NAMES[0]));
        play.run("stop");
    }
}
