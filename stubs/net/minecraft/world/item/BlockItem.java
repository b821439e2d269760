// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

// The item that places a block; it becomes the block's item (Block.m_5456_).
public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
        Block.ITEM_BY_BLOCK.putIfAbsent(block, this);
    }

    public Block m_40614_() { return block; }
}
