package com.fenvabex.fm.ads.enums;

/**
 * Events an ad reports to its listeners.
 */
public enum EventEnum {
    /**
     * LOAD_SUCCESS sets an ad's loaded state. LOAD, LOAD_FAILED and DESTROY clear it, and the rest
     * leave it unchanged.
     */
    LOAD, LOAD_SUCCESS, LOAD_FAILED, START, EXPOSURE, EXPOSURE_ERROR, CLICK, CLOSE, REWARDED, DESTROY
}
