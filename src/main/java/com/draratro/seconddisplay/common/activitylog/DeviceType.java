package com.draratro.seconddisplay.common.activitylog;

import com.draratro.seconddisplay.common.unr.DeviceConfig;

/**
 * utility class for device type
 *
 */
public class DeviceType {
	private static final String UNKNOWN = "UNKNOWN";

	/**
	 * call this for getting device type
	 * @param category remote type of the device
	 * @return device type
	 */
	public static String getType(String category) {
		// Checks run in this order and the first match wins, so a category matching several checks
		// gets the earliest type.
		return DeviceConfig.isCoreTvRemoteDevice(category) ? MRLog.CTV
				: DeviceConfig.isBtvRemoteType(category) ? MRLog.BTV
				: DeviceConfig.isBdpRemoteDevice(category) ? MRLog.BDP
				: DeviceConfig.isBdvRemoteDevice(category) ? MRLog.BDV
				: DeviceConfig.isNetBoxRemoteDevice(category) ? MRLog.NETBOX
				: DeviceConfig.isVaioTvRemoteDevice(category) ? MRLog.VAIO
				: UNKNOWN;
	}
}
