package dev.hangout.grinch.whoville;

/** Deterministic hash of a seed and an index to a float in [0, 1). */
public final class WhoHash {

    private WhoHash() {
    }

    public static float h(int seed, int i) {
        int x = seed * 0x9E3779B1 + i * 0x85EBCA6B;
        x ^= x >>> 15;
        x *= 0x2C1B3C6D;
        x ^= x >>> 12;
        x *= 0x297A2D39;
        x ^= x >>> 15;
        // The top 24 bits divided by 2^24 give at most 16777215/16777216, which stays below 1.
        return (x >>> 8) / 16777216f;
    }
}
