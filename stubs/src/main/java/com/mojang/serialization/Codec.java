// Stand-in for DataFixerUpper's com.mojang.serialization.Codec: only what the mod and the stand-in game call.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Turns a value into a plain tree (strings, numbers, lists) and back. The stand-in has no DynamicOps:
 * the tree is made of Java objects, which is all that saving the mod's data needs.
 */
public interface Codec<A> {
    Codec<String> STRING = of(s -> s, o -> (String) o);

    Object encode(A value);

    A decode(Object tree);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public A decode(Object tree) { return decoder.apply(tree); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(s -> encode(from.apply(s)), o -> to.apply(decode(o)));
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (A a : list) out.add(encode(a));
            return out;
        }, o -> {
            List<A> out = new ArrayList<>();
            for (Object e : (List<?>) o) out.add(decode(e));
            return out;
        });
    }
}
