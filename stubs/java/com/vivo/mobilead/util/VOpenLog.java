/*
 * Stands in for the vivo ad SDK's log switch.
 */
package com.vivo.mobilead.util;

import com.vivo.mobilead.manager.AdService;

public class VOpenLog {

    public static void setEnableLog(boolean enable) {
        AdService.logEnabled = enable;
    }
}
