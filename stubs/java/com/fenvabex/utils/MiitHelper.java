/*
 * Stand-in for the MSA OAID SDK (the device identifier service of the mobile security alliance, not
 * served by any registry): there is no OAID here, so it answers null and DeviceUtils goes on to its
 * next source.
 */
package com.fenvabex.utils;

public final class MiitHelper {

    public static String getOAID() {
        return null;
    }
}
