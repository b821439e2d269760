// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType mode = GameType.SURVIVAL;

    public GameType m_9290_() { return mode; }

    // Sets the mode without events; false when it was already that mode.
    public boolean m_143473_(GameType newMode) {
        if (newMode == mode) return false;
        mode = newMode;
        return true;
    }
}
