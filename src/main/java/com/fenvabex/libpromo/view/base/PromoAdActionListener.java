package com.fenvabex.libpromo.view.base;

/**
 * Show, click and dismiss of a promo screen.
 */
public interface PromoAdActionListener {

    void onShow();

    void onClick();

    void onDismiss();

    /**
     * Does nothing; extend it to hear only some of the events.
     */
    class EmptyListener implements PromoAdActionListener {

        @Override
        public void onShow() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onDismiss() {
        }
    }
}
