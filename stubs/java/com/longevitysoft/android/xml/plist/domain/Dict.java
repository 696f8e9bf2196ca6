/*
 * Stand-in for the plist parser library com.longevitysoft.android.xml.plist (not served): a plist
 * <dict>.
 */
package com.longevitysoft.android.xml.plist.domain;

import java.util.HashMap;
import java.util.Map;

public class Dict extends PListObject {
    private final Map<java.lang.String, PListObject> configuration = new HashMap<>();

    public void put(java.lang.String key, PListObject value) {
        configuration.put(key, value);
    }

    /**
     * The text value under key; null when the dict has no such key.
     */
    public String getConfiguration(java.lang.String key) {
        return (String) configuration.get(key);
    }
}
