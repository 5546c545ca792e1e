package com.draratro.seconddisplay.functions.connect;

import com.draratro.seconddisplay.common.unr.DeviceRecord;

/**
 * Common data storage.
 *
 */
public class StoreCommonInfo {

	/**
	 * Process-wide state shared between screens. It is null until set and is lost if the process
	 * is killed.
	 */
	private static DeviceRecord sDeviceRecord;
	private static DeviceRecord sSubDeviceRecord;
	
	/**
	 * Set the device record to connect.
	 * 
	 * @param device
	 * 			Device record.
	 */
	public static void setDeviceRecord(DeviceRecord device) {
		sDeviceRecord = device;
	}
	
	/**
	 * Get the device record.
	 * @return
	 * 		Device record.
	 */
	public static DeviceRecord getDeviceRecord() {
		return sDeviceRecord;
	}
	

	/**
	 * Set the sub device record.
	 * 
	 * @param subDevice
	 * 			Sub Device record.
	 */
	public static void setSubDeviceRecord(DeviceRecord subDevice) {
		sSubDeviceRecord = subDevice;
	}
	
	/**
	 * Get the sub device record.
	 * @return
	 * 		Sub device record.
	 */
	public static DeviceRecord getSubDeviceRecord() {
		return sSubDeviceRecord;
	}

}
