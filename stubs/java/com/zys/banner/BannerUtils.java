/*
 * Stand-in for the zys banner library (com.zys.banner, not served by any registry), written from
 * libpromo's callers: maps an adapter position of the padded list to the real list.
 */
package com.zys.banner;

public final class BannerUtils {

    private BannerUtils() {
    }

    /** The real index of adapter position pos, the list being padded with 2 pages at each end. */
    public static int getRealPosition(int pos, int realCount) {
        if (realCount <= 0) {
            return 0;
        }
        return ((pos - BannerAdapter.PADDING) % realCount + realCount) % realCount;
    }
}
