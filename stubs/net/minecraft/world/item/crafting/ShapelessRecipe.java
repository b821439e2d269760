// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

// A shapeless crafting recipe from a data file: one item per ingredient, and the stack it makes.
public record ShapelessRecipe(ResourceLocation id, List<Item> ingredients, ItemStack result) implements Recipe<Object> {
    public ResourceLocation m_6423_() { return id; }
}
