// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// The server's recipes; the host adds them (e.g. from the mod's data files).
public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    public Collection<Recipe<?>> m_44051_() { return List.copyOf(recipes); }

    public void add(Recipe<?> recipe) { recipes.add(recipe); }
}
