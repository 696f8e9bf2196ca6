package com.fenvabex.libpromo;

/**
 * Callbacks of a promo ad to the host: shown, closed, clicked.
 */
public interface IPromoteAdListener {
    /**
     * Called once the ad is on screen.
     */
    void onShown();

    void onClose();

    void onClick();
}
