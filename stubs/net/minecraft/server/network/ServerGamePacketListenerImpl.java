// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.network;

import host.HostLog;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

// A player's connection: logs the packets that show something and disconnects by taking the
// player off the server.
public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;
    private final MinecraftServer server;
    private boolean connected = true;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.f_9743_ = player;
    }

    public boolean isConnected() { return connected; }

    public void m_9829_(Packet<?> packet) {
        if (!connected) return;
        String shown = packet.hostLine();
        if (shown == null) return;
        // "[title] title: X" is shown as "[title] <player> title: X".
        int space = shown.indexOf(' ');
        HostLog.line(space < 0 ? shown : shown.substring(0, space) + " " + f_9743_.getName() + shown.substring(space));
    }

    public void m_9942_(Component reason) {
        if (!connected) return;
        connected = false;
        HostLog.line("[disconnect] " + f_9743_.getName() + ": " + reason.getString());
        if (server != null) server.m_6846_().m_11314_().remove(f_9743_);
        f_9743_.m_146870_();
    }
}
