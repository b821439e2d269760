// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

// A block that left its place, falls one step per tick and lands on the first non-air block below.
public class FallingBlockEntity extends Entity {
    public BlockState state;

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) { super(type, level); }

    public static FallingBlockEntity m_201971_(Level level, BlockPos pos, BlockState state) {
        FallingBlockEntity e = new FallingBlockEntity(EntityType.FALLING_BLOCK, level);
        e.state = state;
        e.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        level.m_46597_(pos, Blocks.f_50016_.m_49966_());
        level.m_7967_(e);
        return e;
    }

    @Override public void m_8119_() {
        super.m_8119_();
        if (state == null || m_213877_()) return;
        BlockPos here = m_20183_(), below = here.m_7495_();
        if (below.m_123342_() < -64 || !m_9236_().m_8055_(below).m_60795_()) {
            m_9236_().m_46597_(here, state);
            m_146870_();
        } else setPos(m_20185_(), m_20186_() - 1, m_20189_());
    }
}
