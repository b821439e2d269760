// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

/**
 * Forge's BlockEvent also holds the level and the block state (getLevel, getState); this stub
 * keeps only the position.
 */
public class BlockEvent extends Event {
    private final BlockPos pos;
    public BlockEvent(BlockPos pos) { this.pos = pos; }
    public BlockPos getPos() { return pos; }

    public static class BreakEvent extends BlockEvent {
        private final Player player;
        public BreakEvent(BlockPos pos, Player player) { super(pos); this.player = player; }
        public Player getPlayer() { return player; }
    }
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        private final BlockState placed;
        public EntityPlaceEvent(BlockPos pos, BlockState placed, Entity entity) { super(pos); this.placed = placed; this.entity = entity; }
        public Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return placed; }
    }
}
