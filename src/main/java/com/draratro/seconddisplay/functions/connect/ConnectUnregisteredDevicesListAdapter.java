/*
 * Turns the shared connect device list into a list of unregistered devices. Each row hides its
 * check mark, shows the info icon on the right and shows the unregistered label. The row reports
 * DEVICE_TYPE_UNREGISTERED, so the settings callback can tell these rows apart.
 */
package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.view.View;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

public class ConnectUnregisteredDevicesListAdapter extends
		ConnectDevicesListAdapter {
	public ConnectUnregisteredDevicesListAdapter(Context context,
			UnrClient unrClient, OnClickSettingsListener onClickSettingsListener,
			List<DeviceRecord> deviceList, DeviceRecord currentDevice) {
		super(context, unrClient, onClickSettingsListener, deviceList, currentDevice);
	}

	@Override
	int getCheckImageVisibility() {
		// INVISIBLE rather than GONE keeps the check mark's space in the row layout.
		return View.INVISIBLE;
	}
	
	@Override
	int getRightIconImageId() {
		return R.drawable.ic_selectdev_info;
	}
	
	@Override
	int getDeviceType() {
		return OnClickSettingsListener.DEVICE_TYPE_UNREGISTERED;
	}
	
	@Override
	int getUnregisteredLabelVisibility() {
		return View.VISIBLE;
	}
}
