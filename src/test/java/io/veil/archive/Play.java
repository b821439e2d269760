package io.veil.archive;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import host.ConsoleHost;
import host.HostLog;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;

/** Test helper: drives the mod through the console host, as a user types lines. */
final class Play {
    final ConsoleHost host;

    private Play(ConsoleHost host) { this.host = host; }

    /** Starts the host over a new world folder (or an existing one, to load it) in this process. */
    static Play start(Path world) {
        HostLog.echo = false;
        HostLog.LINES.clear();
        return new Play(ConsoleHost.start(world));
    }

    /** Runs the lines and returns what the host printed for them. */
    String run(String... lines) {
        int from = HostLog.LINES.size();
        for (String line : lines) host.run(line);
        return String.join("\n", HostLog.LINES.subList(from, HostLog.LINES.size()));
    }

    /** The registry names that the host's lines take for an item or a block. */
    static String id(Item item) { return ForgeRegistries.ITEMS.getKey(item).toString(); }

    static String id(Block block) { return ForgeRegistries.BLOCKS.getKey(block).toString(); }

    /** How many of the item the player has in the inventory. */
    int count(Item item) { return host.player.m_150109_().m_18947_(item); }

    /** Everything printed since the start, login included. */
    static String log() { return String.join("\n", HostLog.LINES); }

    /**
     * Runs the console host of the creator edition in a new JVM (the edition is fixed when the mod
     * loads), with an edition file that says creator first on the class path; returns its output.
     */
    static String creator(Path world, String... lines) throws IOException, InterruptedException {
        Path edition = world.resolveSibling(world.getFileName() + "-edition");
        Path file = edition.resolve(TextVault.read(121).substring(1));
        Files.createDirectories(file.getParent());
        Files.writeString(file, TextVault.read(123) + "=true\n");
        String cp = edition + File.pathSeparator + System.getProperty("java.class.path");
        Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", cp,
            ConsoleHost.class.getName(), world.toString()).redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(p.getOutputStream(), StandardCharsets.UTF_8)) {
            for (String line : lines) in.write(line + "\n");
        }
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor();
        return out;
    }
}
