// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Every registry of the stand-in, keyed by registry key and made on first use. A host finds, for
 * example, a chunk generator codec by name with
 * {@code RegistryManager.get(Registries.f_256783_).getValue(new ResourceLocation("ns:name"))}.
 */
public final class RegistryManager {
    private static final Map<ResourceKey<?>, ForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    private RegistryManager() { }

    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> get(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) REGISTRIES.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<T>>) k));
    }

    public static synchronized List<IForgeRegistry<?>> all() { return new ArrayList<>(REGISTRIES.values()); }

    /**
     * Posts one RegisterEvent per registry on the mod bus: blocks, then items, then the rest in the
     * order the registries were made (so block items can see their blocks).
     */
    public static void postRegisterEvents(IEventBus modBus) {
        List<IForgeRegistry<?>> order = new ArrayList<>();
        order.add(ForgeRegistries.BLOCKS);
        order.add(ForgeRegistries.ITEMS);
        for (IForgeRegistry<?> r : all()) if (!order.contains(r)) order.add(r);
        for (IForgeRegistry<?> r : order) modBus.post(new RegisterEvent(r));
    }

}
