/*
 * Converts dp to pixels, rounding half up: 3 dp at density 1.5 gives 4.5 + 0.5, so 5.
 */
package com.fenvabex.utils;

public final class ConvertUtils {

    public static int dip2px(float dp) {
        float density = UtilsContentProvider.context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
