// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ForgeRegistries {
    /**
     * These registries start empty in this stub, whereas Forge's already hold every vanilla entry.
     */
    public static final IForgeRegistry<Block> BLOCKS = RegistryManager.get(ResourceKey.<Block>m_135788_(new ResourceLocation("minecraft", "block")));
    public static final IForgeRegistry<Item> ITEMS = RegistryManager.get(ResourceKey.<Item>m_135788_(new ResourceLocation("minecraft", "item")));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = RegistryManager.get(ResourceKey.<EntityType<?>>m_135788_(new ResourceLocation("minecraft", "entity_type")));

    private ForgeRegistries() { }
}
