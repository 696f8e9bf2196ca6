/*
 * Stand-in for the plist parser library com.longevitysoft.android.xml.plist (not served): a plist
 * text value (<string>, and <integer> kept as its text).
 */
package com.longevitysoft.android.xml.plist.domain;

public class String extends PListObject {
    private final java.lang.String value;

    public String(java.lang.String value) {
        this.value = value;
    }

    public java.lang.String getValue() {
        return value;
    }
}
