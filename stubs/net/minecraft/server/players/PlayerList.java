// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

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
     * Respawns a (dead) player as a new one of the same name: the old one is discarded from its
     * level and this list; the new one takes over what it keeps (m_9015_), is placed at the
     * overworld spawn, joins both and gets PlayerRespawnEvent.
     */
    public ServerPlayer m_11236_(ServerPlayer old, boolean keepEverything) {
        old.m_146870_();
        old.m_9236_().entities().remove(old);
        int at = players.indexOf(old);
        players.remove(old);
        ServerPlayer fresh = new ServerPlayer(server, server.m_129783_(), old.m_36316_().getName());
        fresh.m_9015_(old, keepEverything);
        fresh.m_7678_(0.5, 64, 0.5, 0, 0);
        if (!players.contains(fresh)) players.add(at < 0 ? players.size() : Math.min(at, players.size()), fresh);
        if (!fresh.m_9236_().entities().contains(fresh)) fresh.m_9236_().m_7967_(fresh);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(fresh));
        return fresh;
    }
}
