// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Every block here is a plain Block carrying only air and solid flags, and all but air, water and
 * cobweb are registered under block_ ids that are not the game's own names; in Minecraft, air and
 * water are their own block subclasses and each block has its full set of properties.
 */
public final class Blocks {
    public static final Block f_50016_ = make("air", true, false);
    public static final Block f_49990_ = make("water", false, false);
    public static final Block f_50033_ = make("cobweb", false, false);
    public static final Block f_152497_ = make("block_152497", false, true);
    public static final Block f_152498_ = make("block_152498", false, true);
    public static final Block f_152550_ = make("block_152550", false, true);
    public static final Block f_152555_ = make("block_152555", false, true);
    public static final Block f_152559_ = make("block_152559", false, true);
    public static final Block f_152589_ = make("block_152589", false, true);
    public static final Block f_152592_ = make("block_152592", false, true);
    public static final Block f_244299_ = make("block_244299", false, true);
    public static final Block f_49992_ = make("block_49992", false, true);
    public static final Block f_49994_ = make("block_49994", false, true);
    public static final Block f_49995_ = make("block_49995", false, true);
    public static final Block f_49996_ = make("block_49996", false, true);
    public static final Block f_49997_ = make("block_49997", false, true);
    public static final Block f_49999_ = make("block_49999", false, true);
    public static final Block f_50059_ = make("block_50059", false, true);
    public static final Block f_50069_ = make("block_50069", false, true);
    public static final Block f_50075_ = make("block_50075", false, true);
    public static final Block f_50078_ = make("block_50078", false, true);
    public static final Block f_50089_ = make("block_50089", false, true);
    public static final Block f_50091_ = make("block_50091", false, true);
    public static final Block f_50094_ = make("block_50094", false, true);
    public static final Block f_50138_ = make("block_50138", false, true);
    public static final Block f_50173_ = make("block_50173", false, true);
    public static final Block f_50183_ = make("block_50183", false, true);
    public static final Block f_50201_ = make("block_50201", false, true);
    public static final Block f_50255_ = make("block_50255", false, true);
    public static final Block f_50322_ = make("block_50322", false, true);
    public static final Block f_50375_ = make("block_50375", false, true);
    public static final Block f_50386_ = make("block_50386", false, true);
    public static final Block f_50470_ = make("block_50470", false, true);
    public static final Block f_50472_ = make("block_50472", false, true);
    public static final Block f_50493_ = make("block_50493", false, true);
    public static final Block f_50505_ = make("block_50505", false, true);
    public static final Block f_50542_ = make("block_50542", false, true);
    public static final Block f_50682_ = make("block_50682", false, true);
    public static final Block f_50729_ = make("block_50729", false, true);
    public static final Block f_50734_ = make("block_50734", false, true);
    public static final Block f_50735_ = make("block_50735", false, true);
    public static final Block f_50745_ = make("block_50745", false, true);

    static Block make(String path, boolean air, boolean solid) {
        BlockBehaviour.Properties p = new BlockBehaviour.Properties();
        p.air = air;
        p.solid = solid;
        Block b = new Block(p);
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", path), b);
        return b;
    }
}
