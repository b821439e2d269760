// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    private final BlockPos pos;
    public PlayerInteractEvent(Player p, InteractionHand hand, BlockPos pos) { super(p); this.hand = hand; this.pos = pos; }
    public InteractionHand getHand() { return hand; }
    public BlockPos getPos() { return pos; }

    /**
     * Forge's RightClickBlock also carries the hit face, the hit vector and the use-block and
     * use-item results; this stub keeps only the player, hand and position.
     */
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player p, InteractionHand hand, BlockPos pos) { super(p, hand, pos); }
    }
}
