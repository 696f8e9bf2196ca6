/*
 * Stand-in for the plist parser library com.longevitysoft.android.xml.plist (not served): the type
 * of every value in a PList.
 */
package com.longevitysoft.android.xml.plist.domain;

public abstract class PListObject {
}
