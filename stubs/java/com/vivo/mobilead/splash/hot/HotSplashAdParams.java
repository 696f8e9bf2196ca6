/*
 * Stands in for the vivo ad SDK's hot splash request; the slot is the one given to
 * VivoAdManager.enableHotSplash.
 */
package com.vivo.mobilead.splash.hot;

public class HotSplashAdParams {
    final String appTitle;
    final String appDesc;

    private HotSplashAdParams(Builder builder) {
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
    }

    public static class Builder {
        private String appTitle = "";
        private String appDesc = "";

        /**
         * The stand-in answers at once, so it never waits this long.
         */
        public Builder setFetchTimeout(int millis) {
            return this;
        }

        public Builder setAppTitle(String title) {
            appTitle = title;
            return this;
        }

        public Builder setAppDesc(String desc) {
            appDesc = desc;
            return this;
        }

        public HotSplashAdParams build() {
            return new HotSplashAdParams(this);
        }
    }
}
