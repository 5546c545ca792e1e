package com.draratro.seconddisplay.functions.connect;

import com.draratro.seconddisplay.common.unr.DeviceRecord;

/**
 * Callback for clicked setting button.
 *
 */
public interface OnClickSettingsListener {
	/** Device type is registered.	*/
	public static final int DEVICE_TYPE_REGISTERED = 0;
	/** Device type is unregistered.	*/
	public static final int DEVICE_TYPE_UNREGISTERED = 1;

	/**
	 * Called when setting button is clicked.
	 * @param deviceType
	 * 			device type
	 * @param deviceRecord
	 * 			device record
	 */
	public void onClickSettings(int deviceType, DeviceRecord deviceRecord);
}
