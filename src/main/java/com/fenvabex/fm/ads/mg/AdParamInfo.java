/*
 * A plain mutable holder that an owner fills in its buildDefaultParam and hands to AdManager,
 * which returns the same nested objects on every call. Both nested objects stay null until their
 * setters run. BaseExecutor.onCreate and isDisabled use them without a check, so an executor's
 * defaults must set both. The "|"-joined priority strings reach BaseExecutor as lists, and ints
 * and booleans that are never set read as 0 and false.
 */
package com.fenvabex.fm.ads.mg;

/**
 * Ad settings: per-channel behaviour (show orders, countdowns, intervals, button sizes) and the
 * SDK switch.
 */
public class AdParamInfo {
    /**
     * Read by BaseExecutor.onCreate right after its AdManager is built, to derive the banner,
     * interstitial and rewarded show orders.
     */
    private ChannelManageInfo channelManageInfo;
    /**
     * Read by every BaseExecutor.isDisabled call, so it must be set before isDisabled is first
     * called.
     */
    private SDKManageInfo sdkManageInfo;

    public ChannelManageInfo getChannelManageInfo() {
        return channelManageInfo;
    }

    public void setChannelManageInfo(ChannelManageInfo channelManageInfo) {
        // Keeps the passed reference itself, so later changes to that object also show through
        // AdManager.
        this.channelManageInfo = channelManageInfo;
    }

    public SDKManageInfo getSdkManageInfo() {
        return sdkManageInfo;
    }

    public void setSdkManageInfo(SDKManageInfo sdkManageInfo) {
        this.sdkManageInfo = sdkManageInfo;
    }

    /**
     * Countdowns and intervals are in seconds, button sizes in percent, priorities are ad kinds
     * joined by "|"; a setting without a setter keeps 0.
     */
    public static class ChannelManageInfo {
        private int splashCloseCountdown;
        /**
         * Uses the same "|"-joined format as the other priorities, but BaseExecutor.onCreate
         * builds lists only from the banner, interstitial and getFree orders.
         */
        private String splashOriginPriority;
        private boolean banIfClickRefresh;
        private boolean banIfDisCloseButt;
        /**
         * Split on "|" by BaseExecutor.onCreate into bannerPriority: "NATIVE|SDK" becomes [NATIVE,
         * SDK]. A null value gives a null list rather than an empty one.
         */
        private String banOriginPriority;
        private int banRefreshInterval;
        private int banNatiButtSize;
        private int banButtInterval;
        private int interNatiInterval;
        private int interCloseCountdown;
        private int interDelayCloseCountdown;
        private int interInterDisInterval;
        /**
         * Split the same way into interPriority. "SDK" alone gives a one-item list, and an empty
         * string gives a list holding one empty string.
         */
        private String interOriginPriority;
        private int interNatiButtSize;
        private int getFreeInterCloseCountdown;
        private int getFreeDelayCloseCountdown;
        private int getFreeEffectCountdown;
        /**
         * Feeds rewardPriority in BaseExecutor.onCreate, so the getFree settings are the rewarded
         * ad's.
         */
        private String getFreeOriginPriority;
        private int getFreeNatiButtSize;

        public int getSplashCloseCountdown() {
            return splashCloseCountdown;
        }

        public void setSplashCloseCountdown(int splashCloseCountdown) {
            this.splashCloseCountdown = splashCloseCountdown;
        }

        public String getSplashOriginPriority() {
            return splashOriginPriority;
        }

        public void setSplashOriginPriority(String splashOriginPriority) {
            this.splashOriginPriority = splashOriginPriority;
        }

        public boolean isBanIfClickRefresh() {
            return banIfClickRefresh;
        }

        public void setBanIfClickRefresh(boolean banIfClickRefresh) {
            this.banIfClickRefresh = banIfClickRefresh;
        }

        public boolean isBanIfDisCloseButt() {
            return banIfDisCloseButt;
        }

        public void setBanIfDisCloseButt(boolean banIfDisCloseButt) {
            this.banIfDisCloseButt = banIfDisCloseButt;
        }

        public String getBanOriginPriority() {
            return banOriginPriority;
        }

        public void setBanOriginPriority(String banOriginPriority) {
            this.banOriginPriority = banOriginPriority;
        }

        public int getBanRefreshInterval() {
            return banRefreshInterval;
        }

        public void setBanRefreshInterval(int banRefreshInterval) {
            this.banRefreshInterval = banRefreshInterval;
        }

        public int getBanNatiButtSize() {
            return banNatiButtSize;
        }

        public void setBanNatiButtSize(int banNatiButtSize) {
            this.banNatiButtSize = banNatiButtSize;
        }

        public int getBanButtInterval() {
            return banButtInterval;
        }

        public int getInterNatiInterval() {
            return interNatiInterval;
        }

        public void setInterNatiInterval(int interNatiInterval) {
            this.interNatiInterval = interNatiInterval;
        }

        public int getInterCloseCountdown() {
            return interCloseCountdown;
        }

        public void setInterCloseCountdown(int interCloseCountdown) {
            this.interCloseCountdown = interCloseCountdown;
        }

        public int getInterDelayCloseCountdown() {
            return interDelayCloseCountdown;
        }

        public int getInterInterDisInterval() {
            return interInterDisInterval;
        }

        public void setInterInterDisInterval(int interInterDisInterval) {
            this.interInterDisInterval = interInterDisInterval;
        }

        public String getInterOriginPriority() {
            return interOriginPriority;
        }

        public void setInterOriginPriority(String interOriginPriority) {
            this.interOriginPriority = interOriginPriority;
        }

        public int getInterNatiButtSize() {
            return interNatiButtSize;
        }

        /**
         * Stored as given with no range check, so values outside 0 to 100 pass through.
         */
        public void setInterNatiButtSize(int interNatiButtSize) {
            this.interNatiButtSize = interNatiButtSize;
        }

        public int getGetFreeInterCloseCountdown() {
            return getFreeInterCloseCountdown;
        }

        public void setGetFreeInterCloseCountdown(int getFreeInterCloseCountdown) {
            this.getFreeInterCloseCountdown = getFreeInterCloseCountdown;
        }

        public int getGetFreeDelayCloseCountdown() {
            return getFreeDelayCloseCountdown;
        }

        public int getGetFreeEffectCountdown() {
            return getFreeEffectCountdown;
        }

        public void setGetFreeEffectCountdown(int getFreeEffectCountdown) {
            this.getFreeEffectCountdown = getFreeEffectCountdown;
        }

        public String getGetFreeOriginPriority() {
            return getFreeOriginPriority;
        }

        public void setGetFreeOriginPriority(String getFreeOriginPriority) {
            this.getFreeOriginPriority = getFreeOriginPriority;
        }

        public int getGetFreeNatiButtSize() {
            return getFreeNatiButtSize;
        }

        public void setGetFreeNatiButtSize(int getFreeNatiButtSize) {
            this.getFreeNatiButtSize = getFreeNatiButtSize;
        }
    }

    /**
     * Holds only the overall ad switch; like ChannelManageInfo, an instance must be created and
     * set on the outer object before it is read.
     */
    public static class SDKManageInfo {
        /**
         * Stays false until setIfAdOpen(true) runs. BaseExecutor.isDisabled returns its negation,
         * so an owner that never sets it gets isDisabled() == true.
         */
        private boolean ifAdOpen;

        public boolean isIfAdOpen() {
            return ifAdOpen;
        }

        public void setIfAdOpen(boolean ifAdOpen) {
            this.ifAdOpen = ifAdOpen;
        }
    }
}
