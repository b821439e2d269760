// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.biome;

import java.util.Map;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import net.minecraft.resources.ResourceLocation;

// A single-biome source: {"type": "minecraft:fixed", "biome": "<id>"} (a bare id string also decodes).
public class BiomeSource {
    public static final Codec<BiomeSource> f_47888_ = in -> {
        Object id = in instanceof Map<?, ?> m ? m.get("biome") : in;
        if (in instanceof Map<?, ?> m && m.get("type") instanceof String t && !t.endsWith("fixed"))
            return DataResult.error(() -> "Unsupported biome source type: " + t);
        if (!(id instanceof String s)) return DataResult.error(() -> "Not a biome source: " + in);
        return DataResult.success(new BiomeSource(new ResourceLocation(s)));
    };

    public BiomeSource(ResourceLocation biome) { }
}
