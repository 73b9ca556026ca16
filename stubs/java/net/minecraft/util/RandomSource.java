// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource (not the real class): a seeded java.util.Random behind the vanilla interface.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() { return create(System.nanoTime()); }
    static RandomSource create(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            public long nextLong() { return r.nextLong(); }
        };
    }
    long nextLong();
}
