package io.veil.archive;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemTest {
    @TempDir Path dir;

    static String id(Item item) { return ForgeRegistries.ITEMS.getKey(item).toString(); }

    // (11) journal use opens the status screen; item 51 burns 400, others keep the default; artifact 11 cools 1800.
    @Test
    void journalFuelAndCooldown() {
        Play play = Play.start(dir.resolve("world"));
        String j = id(ArchiveRepository.JOURNAL.get());
        play.run("give " + j, "hold " + j, "use");
        assertTrue(Minecraft.m_91087_().f_91080_ instanceof ArchiveScreen);
        play.run("esc");
        assertTrue(play.run("fuel " + id(ArtifactItems.ALL.get(TextVault.read(51)).get())).endsWith(": 400"));
        assertTrue(play.run("fuel " + id(ArtifactItems.ALL.get(TextVault.read(46)).get())).contains(": -1"));
        Item glasses = ArtifactItems.ALL.get(TextVault.read(75)).get();
        var cd = play.host.player.m_36335_();
        play.run("give " + id(glasses), "hold " + id(glasses), "use");
        assertTrue(cd.m_41521_(glasses, 1799) > 0 && cd.m_41521_(glasses, 1800) == 0);
        play.run("stop");
    }
}
