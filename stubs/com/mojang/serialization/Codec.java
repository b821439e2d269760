// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.serialization;

import java.util.function.Function;

/**
 * Turns a plain tree into a value. The tree is what JsonOps.read gives: Map<String,Object>
 * for objects, List<Object> for arrays, String, Number, Boolean, or null.
 */
@FunctionalInterface
public interface Codec<A> {
    DataResult<A> parse(Object input);

    Codec<Integer> INT = in -> {
        if (!(in instanceof Number n)) return DataResult.error(() -> "Not a number: " + in);
        if (n.doubleValue() != Math.rint(n.doubleValue())) return DataResult.error(() -> "Not an int: " + in);
        return DataResult.success(n.intValue());
    };

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return in -> self.parse(in).flatMap(check);
    }

    /** A required field of an object. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this, false, null); }

    /** A field that decodes to the default when absent; a present but invalid value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return MapCodec.field(name, this, true, defaultValue); }
}
