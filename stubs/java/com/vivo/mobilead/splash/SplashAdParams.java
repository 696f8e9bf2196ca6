/*
 * Stands in for the vivo ad SDK's splash request.
 */
package com.vivo.mobilead.splash;

public class SplashAdParams {
    final String posId;
    final String appTitle;
    final String appDesc;

    private SplashAdParams(Builder builder) {
        posId = builder.posId;
        appTitle = builder.appTitle;
        appDesc = builder.appDesc;
    }

    public static class Builder {
        private final String posId;
        private String appTitle = "";
        private String appDesc = "";

        public Builder(String posId) {
            this.posId = posId;
        }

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

        /**
         * 1 portrait, 2 landscape; the stand-in's view fits either.
         */
        public Builder setSplashOrientation(int orientation) {
            return this;
        }

        public SplashAdParams build() {
            return new SplashAdParams(this);
        }
    }
}
