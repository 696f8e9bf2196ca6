/*
 * Holds the more-games answer. The activity turns it into rows in a fixed order: banner, normal
 * games, video rows, then the large-image row. It multiplies bannerInterval by 1000 for the
 * adapter.
 */
package com.fenvabex.libpromo.api;

import java.util.ArrayList;
import java.util.List;

/**
 * The more-games page as the server sends it ("data" of the answer): its games per row kind and
 * the banner interval in seconds.
 */
public class PromoteMoreGameData {

    /**
     * Stays 3 unless set, so the adapter then gets 3 * 1000 = 3000 ms.
     */
    private int bannerInterval = 3;
    /**
     * Each list starts empty, not null. The activity calls isEmpty, size and subList on these
     * lists without null checks, so a setter must not be given null.
     */
    private List<MoreGameBannerAppData> bannerData = new ArrayList<>();
    private List<MoreGameNormalAppData> normalData = new ArrayList<>();
    private List<MoreGameVideoAppData> videoData = new ArrayList<>();
    private List<MoreGameLargeImageAppData> largeImageData = new ArrayList<>();

    public int getBannerInterval() {
        return bannerInterval;
    }

    public void setBannerInterval(int bannerInterval) {
        this.bannerInterval = bannerInterval;
    }

    public List<MoreGameBannerAppData> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<MoreGameBannerAppData> bannerData) {
        this.bannerData = bannerData;
    }

    public List<MoreGameNormalAppData> getNormalData() {
        return normalData;
    }

    public void setNormalData(List<MoreGameNormalAppData> normalData) {
        this.normalData = normalData;
    }

    public List<MoreGameVideoAppData> getVideoData() {
        return videoData;
    }

    public void setVideoData(List<MoreGameVideoAppData> videoData) {
        this.videoData = videoData;
    }

    public List<MoreGameLargeImageAppData> getLargeImageData() {
        return largeImageData;
    }

    public void setLargeImageData(List<MoreGameLargeImageAppData> largeImageData) {
        this.largeImageData = largeImageData;
    }
}
