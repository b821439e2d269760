package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoginTest {
    @TempDir Path dir;

    // (3) a new player is enrolled: the player-edition message, the home block under the spawn, the starter kit.
    @Test
    void enrolmentSendsTheMessageAndBuildsTheHome() {
        Play play = Play.start(dir.resolve("world"));
        assertTrue(Play.log().contains(TextVault.read(19)));
        String home = Play.id(Blocks.f_50729_);
        assertTrue(play.run("block 13 73 8").endsWith(home));
        var inv = play.host.player.m_150109_();
        assertEquals(1, inv.m_18947_(ArchiveRepository.JOURNAL.get()));
        assertEquals(1, inv.m_18947_(ArtifactItems.ALL.get(TextVault.read(32)).get()));
        play.run("stop");
    }

    // (3) player edition: a login outside survival locks the save and disconnects with the ban text.
    @Test
    void nonSurvivalLoginBans() {
        Play play = Play.start(dir.resolve("world"));
        play.host.player.f_8941_.m_143473_(GameType.CREATIVE);
        assertTrue(play.run("relog").contains(TextVault.read(21)));
        assertTrue(ArchiveProgress.get(play.host.server).banned);
        assertFalse(play.host.player.f_8906_.isConnected());
        play.run("stop");
    }

    // (14) creator edition: the creator message at enrolment.
    @Test
    void creatorEditionEnrolsWithTheCreatorMessage() throws Exception {
        String out = Play.creator(dir.resolve("world"), "inv", "stop");
        assertTrue(out.contains(TextVault.read(18)), out);
    }
}
