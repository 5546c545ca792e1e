/*
 * Holds one device service's type and its control, event subscription and SCPD URLs, each
 * defaulting to empty.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

public class ServiceInfo {
	ServiceInfo() {
	}

	public String ServiceType = new String("");
	public String ControlUrl = new String("");
	public String EventSubUrl = new String("");
	public String ScpdUrl = new String("");
}
