// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

// A recipe, known here only by its id.
public interface Recipe<C> {
    ResourceLocation m_6423_();
}
