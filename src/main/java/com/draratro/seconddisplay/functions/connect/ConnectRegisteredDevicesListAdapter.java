/*
 * Fixes the row choices for registered devices: rows report the registered device type, the check
 * image is always visible, the unregistered label is hidden, and the right icon uses the settings
 * drawable.
 */
package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.view.View;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

/**
 * Adapter for registered device
 * The check-image for registered devices are set to always visible.
 */
public class ConnectRegisteredDevicesListAdapter extends ConnectDevicesListAdapter {

    @Override
    int getDeviceType() {
        // Passed as the device type to the settings listener when a row's settings frame is
        // clicked.
        return ConnectListFragment.OnDeviceSelectedListener.DEVICE_TYPE_REGISTERED;
    }

    @Override
    int getCheckImageVisibility() {
        return View.VISIBLE;
    }

    @Override
    int getRightIconImageId() {
        return R.drawable.ic_selectdev_setting;
    }

    @Override
    int getUnregisteredLabelVisibility(){
        // GONE takes the label out of the row's layout rather than leaving a blank space.
        return View.GONE;
    }

    public ConnectRegisteredDevicesListAdapter(Context context,
            UnrClient unrClient, OnClickSettingsListener listener, List<DeviceRecord> recordList,
            DeviceRecord selectedRecord) {
        super(context, unrClient, listener, recordList, selectedRecord);
    }

}
