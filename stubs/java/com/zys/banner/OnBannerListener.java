/*
 * Stand-in for the zys banner library (com.zys.banner, not served by any registry), written from
 * libpromo's callers: the listener a Banner reports page clicks and page changes to.
 */
package com.zys.banner;

public interface OnBannerListener<T> {

    /** A page was clicked; index is its position in the real (unpadded) list. */
    void onBannerClicked(T data, int index);

    /** The page shown changed to the one at this real index. */
    void onBannerChanged(int index);
}
