package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoginTest {
    @TempDir Path dir;

    // (3) a new player is enrolled: the player-edition message, the home block under the spawn.
    @Test
    void enrolmentSendsTheMessageAndBuildsTheHome() {
        Play play = Play.start(dir.resolve("world"));
        assertTrue(Play.log().contains(TextVault.read(19)));
        String home = ForgeRegistries.BLOCKS.getKey(Blocks.f_50729_).toString();
        assertTrue(play.run("block 13 73 8").endsWith(home));
        play.run("stop");
    }

    // (14) creator edition: the creator message at enrolment.
    @Test
    void creatorEditionEnrolsWithTheCreatorMessage() throws Exception {
        String out = Play.creator(dir.resolve("world"), "inv", "stop");
        assertTrue(out.contains(TextVault.read(18)), out);
    }
}
