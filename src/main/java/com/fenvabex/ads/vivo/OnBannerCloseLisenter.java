/*
 * Callback interface with one no-argument onClose method for implementers to receive a close
 * notification.
 */
package com.fenvabex.ads.vivo;

public interface OnBannerCloseLisenter {

	void onClose();
}
