// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.client.multiplayer;

import java.util.function.Supplier;
import host.HostLog;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

// The client's view of the level the player is in: the host passes a supplier of that (server) level.
public class ClientLevel {
    private final Supplier<Level> level;

    public ClientLevel(Supplier<Level> level) { this.level = level; }

    public ResourceKey<Level> m_46472_() { return level.get().m_46472_(); }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        HostLog.line(String.format("[particle] %s %.1f %.1f %.1f", type, x, y, z));
    }
}
