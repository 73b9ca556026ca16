// Stand-in for Minecraft 1.21.1's net.minecraft.network.codec.StreamCodec (not the real class): paired encoder/decoder over a buffer, with the unit/of/composite/map builders.
package net.minecraft.network.codec;

import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> extends StreamDecoder<B, V>, StreamEncoder<B, V> {
    static <B, V> StreamCodec<B, V> of(StreamEncoder<B, V> encoder, StreamDecoder<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buffer) {
                return decoder.decode(buffer);
            }

            @Override
            public void encode(B buffer, V value) {
                encoder.encode(buffer, value);
            }
        };
    }

    static <B, V> StreamCodec<B, V> unit(V instance) {
        return of((buffer, value) -> {
            if (!value.equals(instance)) throw new IllegalStateException("Can't encode '" + value + "', expected '" + instance + "'");
        }, buffer -> instance);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        StreamCodec<B, V> self = this;
        return of((buffer, value) -> self.encode(buffer, from.apply(value)), buffer -> to.apply(self.decode(buffer)));
    }

    /**
     * Only this two-codec composite exists here, while Minecraft's StreamCodec also has composite
     * overloads that take more field codecs.
     */
    static <B, C, T1, T2> StreamCodec<B, C> composite(
            StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
            StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
            BiFunction<T1, T2, C> factory) {
        return of((buffer, value) -> {
            codec1.encode(buffer, getter1.apply(value));
            codec2.encode(buffer, getter2.apply(value));
        }, buffer -> {
            T1 v1 = codec1.decode(buffer);
            return factory.apply(v1, codec2.decode(buffer));
        });
    }
}
