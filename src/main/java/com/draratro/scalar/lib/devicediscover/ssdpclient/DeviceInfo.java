/*
 * Plain holder for one discovered device's description: identity, network location, model details,
 * DLNA extension values, and nested service and icon lists. Every field starts as an empty string
 * or empty array, or -1 for PortNumber, so a fresh instance holds no null.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

public class DeviceInfo {
	DeviceInfo() {
	}

	public String DeviceDescriptionURL = new String(""); // Location header field
	public String DeviceState = new String("");
	public String IpAddress = new String("");
	public String MacAddress = new String("");
	public String DeviceType = new String("");
	public String DeviceName = new String("");
	public String Manufacturer = new String("");
	public String ModelName = new String("");
	public String DeviceId = new String(""); // UDN
	/**
	 * -1 stays when no port was filled in.
	 */
	public int PortNumber = -1;
	public ServiceInfo[] Service = new ServiceInfo[0];
	public String PresentationURL = new String("");
	public String ModelDescription = new String("");
	public String ModelNumber = new String("");
	public String ManufacturerURL = new String("");
	public String ModelURL = new String("");
	public String SerialNumber = new String("");
	public String UPC = new String("");
	public String[] X_DLNADOC = new String[0];
	public String X_DLNACAP = new String("");
	public String X_AvPhysicalUnitInfo = new String("");
	public String X_AvServerInfo = new String("");
	public IconInfo[] IconList = new IconInfo[0];
}
