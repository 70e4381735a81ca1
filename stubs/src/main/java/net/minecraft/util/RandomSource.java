// Stand-in for the game's net.minecraft.util.RandomSource: only what the mod and the stand-in game call.
package net.minecraft.util;

import java.util.Random;

/** A seedable random number source; the stand-in's wraps java.util.Random. */
public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            @Override
            public void setSeed(long seed) {
                random.setSeed(seed);
            }

            @Override
            public int nextInt() {
                return random.nextInt();
            }

            @Override
            public int nextInt(int bound) {
                return random.nextInt(bound);
            }

            @Override
            public float nextFloat() {
                return random.nextFloat();
            }
        };
    }

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    float nextFloat();
}
