// Stand-in for Mojang DataFixerUpper's com.mojang.serialization.MapCodec (not the real class): no data formats here; it only carries a factory of default values (what block codecs need to exist).
package com.mojang.serialization;

import java.util.function.Supplier;

public class MapCodec<A> {
    private final Supplier<A> factory;

    protected MapCodec(Supplier<A> factory) {
        this.factory = factory;
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(factory);
    }

    public A create() {
        return factory.get();
    }
}
