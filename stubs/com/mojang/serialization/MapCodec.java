// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import java.util.function.Function;

/** Reads some fields of an object (Map<String,Object>). */
public abstract class MapCodec<A> {
    public abstract DataResult<A> decode(Map<String, Object> fields);

    static <A> MapCodec<A> field(String name, Codec<A> codec, boolean optional, A defaultValue) {
        return new MapCodec<>() {
            public DataResult<A> decode(Map<String, Object> fields) {
                if (!fields.containsKey(name)) {
                    return optional ? DataResult.success(defaultValue) : DataResult.error(() -> "No key " + name + " in " + fields);
                }
                DataResult<A> r = codec.parse(fields.get(name));
                return r.isSuccess() ? r : DataResult.error(() -> name + ": " + r.errorMessage().get());
            }
        };
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    /** This map codec as a codec of a whole object. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return in -> {
            if (!(in instanceof Map<?, ?> m)) return DataResult.error(() -> "Not an object: " + in);
            @SuppressWarnings("unchecked") Map<String, Object> fields = (Map<String, Object>) m;
            return self.decode(fields);
        };
    }
}
