/*
 * Game-facing hook to show an interstitial at one ChartboostLevel point.
 */
package com.fenvabex.jni;

public interface JNIAdHandler {
    void showChartboost(ChartboostLevel level);
}
