// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class Block extends BlockBehaviour implements ItemLike {
    // Filled by BlockItem (or the host): the item that places each block.
    public static final Map<Block, Item> ITEM_BY_BLOCK = new HashMap<>();

    final BlockState defaultState = new BlockState(this, new TreeMap<>());

    public Block(BlockBehaviour.Properties properties) { super(properties); }

    public BlockState m_49966_() { return defaultState; }

    @Override public Item m_5456_() {
        net.minecraft.world.item.Items.bootstrap(); // the vanilla block items exist once Items is loaded
        return ITEM_BY_BLOCK.get(this);
    }

    // Right-click on the block; the host calls it with the clicked state.
    public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player p, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
}
