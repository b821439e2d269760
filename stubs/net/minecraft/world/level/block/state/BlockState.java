// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

// Immutable: a block plus property values (by property name); equal when both match.
public final class BlockState {
    final Block block;
    final Map<String, Comparable<?>> values;

    public BlockState(Block block, Map<String, Comparable<?>> values) { this.block = block; this.values = values; }

    public Block m_60734_() { return block; }
    public boolean m_60713_(Block b) { return block == b; }
    public boolean m_60795_() { return block.properties.air; }
    public boolean m_60838_(Level level, BlockPos pos) { return block.properties.solid; }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        Map<String, Comparable<?>> copy = new TreeMap<>(values);
        copy.put(p.toString(), value);
        return new BlockState(block, copy);
    }

    /** As the host saves it: the block's registry name, then name=value for each property. */
    public String write() {
        StringBuilder s = new StringBuilder(String.valueOf(ForgeRegistries.BLOCKS.getKey(block)));
        values.forEach((k, v) -> s.append(' ').append(k).append('=').append(v));
        return s.toString();
    }

    /** The state {@link #write} wrote (every property here is a boolean); null for an unknown block. */
    public static BlockState read(String s) {
        String[] w = s.split(" ");
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(w[0]));
        if (block == null) return null;
        Map<String, Comparable<?>> values = new TreeMap<>();
        for (int i = 1; i < w.length; i++) values.put(w[i].substring(0, w[i].indexOf('=')), Boolean.valueOf(w[i].substring(w[i].indexOf('=') + 1)));
        return new BlockState(block, values);
    }

    @Override public boolean equals(Object o) { return o instanceof BlockState s && s.block == block && s.values.equals(values); }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}
