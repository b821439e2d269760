// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9245_;
    private GameType mode = GameType.SURVIVAL;
    private GameType previous;

    public ServerPlayerGameMode(ServerPlayer player) { this.f_9245_ = player; }

    public GameType m_9290_() { return mode; }
    public GameType m_9293_() { return previous; }
    public boolean m_9295_() { return mode == GameType.CREATIVE; }
    public boolean m_9294_() { return mode == GameType.SURVIVAL || mode == GameType.ADVENTURE; }

    // Sets the mode without events; false when it was already that mode.
    public boolean m_143473_(GameType newMode) {
        if (newMode == mode) return false;
        previous = mode;
        mode = newMode;
        return true;
    }
}
