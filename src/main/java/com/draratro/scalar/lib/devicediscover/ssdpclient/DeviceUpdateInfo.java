/*
 * Carries one device status event from DeviceDiscoverJni to the listener; strings default to empty
 * and numbers to 0.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

public class DeviceUpdateInfo {
	DeviceUpdateInfo() {}

	public String DeviceId = new String("");
	public String DeviceName = new String("");
	public String MacAddress = new String("");
	public String Nickname = new String("");
	public int	Priority = 0;
	public int	MediaCategory = 0;
	public int 	DeviceState = 0;
}
