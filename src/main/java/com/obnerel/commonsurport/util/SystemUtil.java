package com.obnerel.commonsurport.util;

public class SystemUtil {
    /**
     * Sleeps what is left of total ms after the time from start to end; nothing when none is left.
     */
    public static void sleepNsecond(long total, long start, long end) {
        // With total 300 and 100 ms between start and end, the thread sleeps 200 ms. With total
        // 100 after 500 ms, it does not sleep.
        long left = total - (end - start);
        if (left <= 0) {
            return;
        }
        try {
            Thread.sleep(left);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, so callers can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
