/*
 * Callback for promo events, each given as an int action code with an optional Serializable
 * payload. The default listener ignores all of them.
 */
package com.fenvabex.libpromo;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface IPromoteMessageListener {
	void onReceived(int action, @Nullable Serializable extra);

	class DefaultPromoteMessageListener implements IPromoteMessageListener {
		@Override
		public void onReceived(int action, @Nullable Serializable extra) {

		}
	}
}
