package wj.utils;

/**
 * Counts the interstitial exposures of this run and keeps the time of the last one shown.
 */
public class ExposureCounter {
    private static int showCount = 0;
    private static long lastShowTime = 0;

    public static void plus() {
        showCount++;
    }

    public static int getShowCount() {
        return showCount;
    }

    /**
     * Milliseconds; 0 until an ad has been shown.
     */
    public static long getLastShowTime() {
        return lastShowTime;
    }

    public static void updateLastShowTime() {
        lastShowTime = System.currentTimeMillis();
    }
}
