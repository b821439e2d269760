// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.core;

public enum Direction {
    UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }
}
