package com.fenvabex.fm.ads.enums;

/**
 * Ad platforms.
 */
public enum PlatformEnum {
    /**
     * The only value, so platform() can return only VIVO or null.
     */
    VIVO
}
