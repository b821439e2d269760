/*
 * Gates progress on tick thresholds that scale with charge, and builds a bitmask of sites accepted
 * strictly in ascending order.
 */
package io.veil.archive;

final class ProgressGate {
    static final long FINAL_TICKS = 3_240_000L;

    static long needed(int charge) {
        // A charge of 7 or less needs 0 ticks; charge 35 needs 28*3,240,000/56 = 1,620,000; charge
        // 63 needs the full FINAL_TICKS.
        return Math.max(0, charge - 7) * FINAL_TICKS / 56L;
    }

    static boolean available(long playerTicks, int charge) {
        return playerTicks >= needed(charge);
    }

    // Sites are only accepted in order: the next site must equal the count already set.
    static int acceptSite(int mask, int site, boolean active, boolean unused) {
        // With mask 0b111, site 3 gives 0b1111, while a repeated site 1 returns the mask
        // unchanged.
        return active && unused && site >= 0 && site <= 9 && site == Integer.bitCount(mask) ? mask | 1 << site : mask;
    }
}
