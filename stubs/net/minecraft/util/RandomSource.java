// Stand-in for Minecraft 1.20.1 (not the game's code): a seeded random source.
package net.minecraft.util;

import java.util.Random;

public final class RandomSource {
    private final Random random;

    public RandomSource(long seed) {
        this.random = new Random(seed);
    }

    /** nextInt(bound). */
    public int m_188503_(int bound) {
        return random.nextInt(bound);
    }

    /** nextBoolean. */
    public boolean m_188499_() {
        return random.nextBoolean();
    }

    /** nextFloat. */
    public float m_188501_() {
        return random.nextFloat();
    }

    public long nextLong() {
        return random.nextLong();
    }
}
