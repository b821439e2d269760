// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

// One dimension's saved data: <folder>/<name>.dat, loaded on first use and cached; m_78151_ writes the dirty ones.
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Path folder;

    public DimensionDataStorage(Path folder) { this.folder = folder; }

    public Path file(String name) { return folder.resolve(name + ".dat"); }

    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = m_164858_(load, name);
        if (data != null) return data;
        T made = create.get();
        m_164855_(name, made);
        return made;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) return (T) cached;
        Path file = file(name);
        if (!Files.exists(file)) return null;
        CompoundTag root;
        try {
            root = CompoundTag.load(file);
        } catch (IOException e) {
            // A file that fails to load throws here, where Minecraft logs the error and returns
            // null; the tag is also read without the DataVersion upgrade Minecraft applies.
            throw new UncheckedIOException("Could not load data " + file, e);
        }
        T data = load.apply(root.m_128469_("data"));
        cache.put(name, data);
        return data;
    }

    public synchronized void m_164855_(String name, SavedData data) { cache.put(name, data); }

    public synchronized void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) e.getValue().m_77757_(file(e.getKey()).toFile());
    }
}
