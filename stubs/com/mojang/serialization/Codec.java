// Stand-in of the host (Minecraft 1.20.1 / Forge 47): only the members this mod calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Turns a plain tree into a value and back. The tree is what JsonOps.read gives: Map<String,Object>
 * for objects, List<Object> for arrays, String, Number, Boolean, or null.
 */
@FunctionalInterface
public interface Codec<A> {
    DataResult<A> parse(Object input);

    default DataResult<Object> encodeStart(A value) {
        return DataResult.error(() -> "codec cannot encode " + value);
    }

    static <A> Codec<A> of(Function<Object, DataResult<A>> decoder, Function<A, DataResult<Object>> encoder) {
        return new Codec<>() {
            public DataResult<A> parse(Object input) { return decoder.apply(input); }
            public DataResult<Object> encodeStart(A value) { return encoder.apply(value); }
        };
    }

    private static <N> Codec<N> number(String what, Function<Number, N> convert, boolean integral) {
        return of(in -> {
            if (!(in instanceof Number n)) return DataResult.error(() -> "Not a number: " + in);
            if (integral && n.doubleValue() != Math.rint(n.doubleValue()))
                return DataResult.error(() -> "Not " + what + ": " + in);
            return DataResult.success(convert.apply(n));
        }, DataResult::success);
    }

    Codec<Integer> INT = number("an int", Number::intValue, true);
    Codec<Long> LONG = number("a long", Number::longValue, true);
    Codec<Float> FLOAT = number("a float", Number::floatValue, false);
    Codec<Double> DOUBLE = number("a double", Number::doubleValue, false);
    Codec<Boolean> BOOL = of(in -> in instanceof Boolean b ? DataResult.success(b)
            : DataResult.error(() -> "Not a boolean: " + in), DataResult::success);
    Codec<String> STRING = of(in -> in instanceof String s ? DataResult.success(s)
            : DataResult.error(() -> "Not a string: " + in), DataResult::success);

    static Codec<Integer> intRange(int min, int max) {
        return INT.validate(v -> v >= min && v <= max ? DataResult.success(v)
                : DataResult.error(() -> "Value " + v + " outside of range [" + min + ":" + max + "]"));
    }

    default Codec<A> validate(Function<A, DataResult<A>> check) {
        Codec<A> self = this;
        return of(in -> self.parse(in).flatMap(check), v -> check.apply(v).flatMap(self::encodeStart));
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        Codec<A> self = this;
        return of(in -> self.parse(in).map(to), v -> self.encodeStart(from.apply(v)));
    }

    default Codec<List<A>> listOf() {
        Codec<A> self = this;
        return of(in -> {
            if (!(in instanceof List<?> l)) return DataResult.error(() -> "Not a list: " + in);
            List<A> out = new ArrayList<>();
            for (Object o : l) {
                DataResult<A> r = self.parse(o);
                if (!r.isSuccess()) return DataResult.error(() -> r.errorMessage().get());
                out.add(r.result().orElse(null));
            }
            return DataResult.success(out);
        }, list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) {
                DataResult<Object> r = self.encodeStart(a);
                if (!r.isSuccess()) return r;
                out.add(r.result().orElse(null));
            }
            return DataResult.success(out);
        });
    }

    /** A required field of an object. */
    default MapCodec<A> fieldOf(String name) { return MapCodec.field(name, this, false, null); }

    /** A field that decodes to the default when absent; a present but invalid value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { return MapCodec.field(name, this, true, defaultValue); }
}
