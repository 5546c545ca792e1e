package com.draratro.seconddisplay.functions.settings;

/**
 * Settings item record
 * 
 */
public class SettingsItem {
    /** String id */
    int stringId;

    /** Right arrow */
    boolean showRightArrow = true;

    /** Value of item */
    String value;
}
