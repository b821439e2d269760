// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

public class Property<T extends Comparable<T>> {
    final String name;

    public Property(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
