// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

// Vanilla items the mod names, registered as minecraft:<path>; also one block item per vanilla block
// (same path as the block), so Block.m_5456_ works for them. Items the mod only hands out singly or
// puts in equipment slots stack to 1.
public final class Items {
    public static final Item f_41852_ = register("air", new BlockItem(Blocks.f_50016_, new Item.Properties()));
    /**
     * Unlike Minecraft, these items are registered under paths of the form item_ plus a number
     * rather than under the game's item ids, so registry keys, toString and the names from
     * m_41466_ differ from the game's.
     */
    public static final Item f_151049_ = item("item_151049", 64);
    public static final Item f_151050_ = item("item_151050", 64);
    public static final Item f_151051_ = item("item_151051", 64);
    public static final Item f_41832_ = item("item_41832", 64);
    public static final Item f_41909_ = item("item_41909", 64);
    public static final Item f_41999_ = item("item_41999", 64);
    public static final Item f_42388_ = item("item_42388", 64);
    public static final Item f_42390_ = item("item_42390", 64);
    public static final Item f_42391_ = item("item_42391", 64);
    public static final Item f_42402_ = item("item_42402", 64);
    public static final Item f_42404_ = item("item_42404", 64);
    public static final Item f_42405_ = item("item_42405", 64);
    public static final Item f_42406_ = item("item_42406", 64);
    public static final Item f_42407_ = item("item_42407", 1);
    public static final Item f_42411_ = item("item_42411", 1);
    public static final Item f_42413_ = item("item_42413", 64);
    public static final Item f_42414_ = item("item_42414", 64);
    public static final Item f_42415_ = item("item_42415", 64);
    public static final Item f_42416_ = item("item_42416", 64);
    public static final Item f_42417_ = item("item_42417", 64);
    public static final Item f_42419_ = item("item_42419", 64);
    public static final Item f_42427_ = item("item_42427", 1);
    public static final Item f_42428_ = item("item_42428", 1);
    public static final Item f_42447_ = item("item_42447", 1);
    public static final Item f_42451_ = item("item_42451", 64);
    public static final Item f_42454_ = item("item_42454", 64);
    public static final Item f_42468_ = item("item_42468", 1);
    public static final Item f_42499_ = item("item_42499", 64);
    public static final Item f_42500_ = item("item_42500", 64);
    public static final Item f_42516_ = item("item_42516", 64);
    public static final Item f_42518_ = item("item_42518", 64);
    public static final Item f_42525_ = item("item_42525", 64);
    public static final Item f_42532_ = item("item_42532", 64);
    public static final Item f_42580_ = item("item_42580", 64);
    public static final Item f_42583_ = item("item_42583", 64);
    public static final Item f_42584_ = item("item_42584", 64);
    public static final Item f_42585_ = item("item_42585", 64);
    public static final Item f_42594_ = item("item_42594", 64);
    public static final Item f_42612_ = item("item_42612", 64);
    public static final Item f_42692_ = item("item_42692", 64);
    public static final Item f_42740_ = item("item_42740", 1);
    public static final Item f_42787_ = item("item_42787", 64);
    public static final Item f_42799_ = item("item_42799", 64);

    static {
        // Every static Block field of Blocks that has a registry key gets a block item here, while
        // in Minecraft some blocks, such as water or fire, have no item of their own and m_5456_
        // gives air for them.
        for (Field f : Blocks.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || !Block.class.isAssignableFrom(f.getType())) continue;
            try {
                Block block = (Block) f.get(null);
                ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
                if (block == null || key == null || Block.ITEM_BY_BLOCK.containsKey(block)) continue;
                register(key.m_135815_(), new BlockItem(block, new Item.Properties()));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private Items() {}

    // Makes sure the vanilla items (and vanilla block items) exist.
    public static void bootstrap() {}

    private static Item item(String path, int maxStack) {
        return register(path, new Item(new Item.Properties().m_41487_(maxStack)));
    }

    private static Item register(String path, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", path), item);
        return item;
    }
}
