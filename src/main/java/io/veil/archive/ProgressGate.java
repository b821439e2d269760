/*
 * Gates progress on tick thresholds that scale with the goal index, and builds a bitmask of
 * sites accepted strictly in ascending order.
 */
package io.veil.archive;

final class ProgressGate {
    static final long FINAL_TICKS = 3_240_000L;

    static long needed(int goal) {
        // A goal of 7 or less needs 0 ticks; goal 35 needs 28*3,240,000/56 = 1,620,000; goal 63
        // needs the full FINAL_TICKS.
        return Math.max(0, goal - 7) * FINAL_TICKS / 56L;
    }

    static boolean available(long playerTicks, int goal) {
        return playerTicks >= needed(goal);
    }

    // Sites are only accepted in order: the next site must equal the count already set.
    static int acceptSite(int mask, int site, boolean opened, boolean inArea) {
        // With mask 0b111, site 3 gives 0b1111, while a repeated site 1 returns the mask
        // unchanged.
        return opened && inArea && site >= 0 && site <= 9 && site == Integer.bitCount(mask) ? mask | 1 << site : mask;
    }
}
