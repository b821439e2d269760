// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

// The players on the server (live list).
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /**
     * Replaces a (dead) player with a new one of the same name in the overworld: the old one is
     * discarded from its level and this list, the new one joins both.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_146870_();
        old.m_9236_().entities().remove(old);
        int at = players.indexOf(old);
        players.remove(old);
        ServerLevel level = server.m_129783_();
        ServerPlayer fresh = new ServerPlayer(server, level, old.m_36316_().getName());
        if (!players.contains(fresh)) players.add(at < 0 ? players.size() : Math.min(at, players.size()), fresh);
        if (!level.entities().contains(fresh)) level.m_7967_(fresh);
        return fresh;
    }
}
