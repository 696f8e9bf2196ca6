package com.fenvabex.fm.ads.common;

import com.fenvabex.fm.ads.enums.EventEnum;

/**
 * Receives every event of the ads it is added to.
 */
public interface IEventListener {

    /**
     * behavior is the ad that raised the event. For BaseAdsImp, its state is updated before this
     * call.
     */
    void onEvent(IBehavior behavior, EventEnum event);
}
