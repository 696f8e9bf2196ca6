/*
 * Carries one promo tracking event: the promoted app id, the action, whether it came from the
 * more-games page, and string extras by key. getExtData gives null for a key never set.
 */
package com.fenvabex.statistics.api;

import com.fenvabex.statistics.FenvabexTracking;

import java.util.HashMap;
import java.util.Map;

/**
 * 交叉推广追踪参数; 扩展数据键: position, location, picture.ids, video.ids
 */
public class PromoTrackParameters {

    private String adAppId;
    private String action;
    /**
     * False unless set, so a fresh instance reports the interstitial source from getPromoType.
     */
    private boolean moreGame;
    /**
     * Setting a key again overwrites its value.
     */
    private final Map<String, String> extData = new HashMap<>();

    public String getAdAppId() {
        return adAppId;
    }

    public void setAdAppId(String adAppId) {
        this.adAppId = adAppId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMoreGame(boolean moreGame) {
        this.moreGame = moreGame;
    }

    /**
     * 广告来源: MGM 为 moregame, 否则为 inner
     */
    public String getPromoType() {
        return moreGame ? FenvabexTracking.SOURCE_PROMO_MGM : FenvabexTracking.SOURCE_PROMO_INTER;
    }

    public void setExtData(String key, String value) {
        extData.put(key, value);
    }

    public String getExtData(String key) {
        return extData.get(key);
    }
}
