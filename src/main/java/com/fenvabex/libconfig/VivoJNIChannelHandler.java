/*
 * Answers the native more-game button query with "Y" or "N" from WJUtils.
 */
package com.fenvabex.libconfig;

import com.fenvabex.jni.JNICNChannelHandler;

import wj.utils.WJUtils;

public class VivoJNIChannelHandler extends JNICNChannelHandler {
    @Override
    public String enableMoreGameButton() {
        return WJUtils.isMoreGameAvailable() ? "Y" : "N";
    }
}
