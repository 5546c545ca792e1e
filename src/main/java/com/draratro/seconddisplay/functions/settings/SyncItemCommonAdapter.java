package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Adapter for the one-row sync settings screens (keyboard sync, remote sync): each row shows the
 * setting's name and its current value, as the settings list does.
 */
public class SyncItemCommonAdapter extends SettingsItemAdapter {

    /**
     * Constructor
     *
     * @param activity the settings screen
     * @param listItem the rows; refreshed through updateData
     */
    public SyncItemCommonAdapter(Activity activity, ArrayList<SettingsItem> listItem) {
        // All row drawing comes from SettingsItemAdapter; this subclass adds no behaviour of its
        // own.
        super(activity, listItem);
    }
}
