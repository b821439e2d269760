// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.network.protocol;

// A packet for a listener type. hostLine: what the stand-in logs when it reaches a player, or null.
public interface Packet<T> {
    default String hostLine() { return null; }
}
