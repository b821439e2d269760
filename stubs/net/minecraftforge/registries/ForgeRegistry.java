// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A name-to-value registry in registration order; names and values are each registered once. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byName = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    ForgeRegistry(ResourceKey<Registry<V>> key) { this.key = key; }

    public ResourceKey<Registry<V>> getRegistryKey() { return key; }

    public synchronized void register(ResourceLocation name, V value) {
        if (name == null || value == null) throw new NullPointerException("registry " + key + ": null name or value");
        if (byName.containsKey(name)) throw new IllegalStateException("registry " + key + ": duplicate name " + name);
        if (byValue.containsKey(value)) throw new IllegalStateException("registry " + key + ": value already registered as " + byValue.get(value));
        byName.put(name, value);
        byValue.put(value, name);
    }

    /**
     * An unknown name or value gives null here, while Forge returns the registry's default entry,
     * such as air for blocks, where the registry has one.
     */
    public synchronized V getValue(ResourceLocation name) { return byName.get(name); }
    public synchronized ResourceLocation getKey(V value) { return byValue.get(value); }
    @Override public String toString() { return "ForgeRegistry[" + key + ", " + byName.size() + " entries]"; }
}
