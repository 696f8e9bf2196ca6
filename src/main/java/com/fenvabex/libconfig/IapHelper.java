/*
 * Static set of product and order-serial pairs shared between classes.
 */
package com.fenvabex.libconfig;

import android.util.Pair;

import java.util.HashSet;
import java.util.Set;

public class IapHelper {
    public static Set<Pair<String,String>> iapCodes = new HashSet<>();
}
