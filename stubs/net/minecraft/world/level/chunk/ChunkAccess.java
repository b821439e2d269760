// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// A 16-wide column of blocks: 16x16x16 sections made when first written, indexes into a palette
// whose entry 0 is air. Positions use their low four x/z bits, as in the host.
public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY, height;
    private final List<BlockState> palette = new ArrayList<>();
    private final Map<BlockState, Integer> paletteIndex = new HashMap<>();
    private final short[][] sections;

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.sections = new short[(height + 15) >> 4][];
        index(Blocks.f_50016_.m_49966_());
    }

    public ChunkPos m_7697_() { return pos; }

    private int index(BlockState s) {
        Integer i = paletteIndex.get(s);
        if (i == null) {
            i = palette.size();
            palette.add(s);
            paletteIndex.put(s, i);
        }
        return i;
    }

    private static int cell(BlockPos p) { return (p.m_123342_() & 15) << 8 | (p.m_123343_() & 15) << 4 | (p.m_123341_() & 15); }

    public synchronized BlockState m_8055_(BlockPos p) {
        int y = p.m_123342_() - minY;
        if (y < 0 || y >= height) return palette.get(0);
        short[] sec = sections[y >> 4];
        return sec == null ? palette.get(0) : palette.get(sec[cell(p)] & 0xFFFF);
    }

    /** Sets the block and returns the state that was there (air outside the height range). */
    public synchronized BlockState m_6978_(BlockPos p, BlockState state, boolean moved) {
        int y = p.m_123342_() - minY;
        if (y < 0 || y >= height) return palette.get(0);
        short[] sec = sections[y >> 4];
        int id = index(state);
        if (sec == null) {
            if (id == 0) return palette.get(0);
            sec = sections[y >> 4] = new short[4096];
        }
        int c = cell(p);
        BlockState old = palette.get(sec[c] & 0xFFFF);
        sec[c] = (short) id;
        return old;
    }

    public void m_8092_(boolean unsaved) { }
}
