package com.draratro.seconddisplay.common.ssdp;

/**
 * SsdpHandler.java
 * Handler of SSDP.
 */
public interface SsdpHandler {
	/**
	 * Handle SsdpResponse.
	 *
	 * @param client
	 *            SsdpClient
	 * @param response
	 *            SsdpResponse
	 * @return true if it has found device, otherwise false.
	 */
    public boolean onFindDevice(SsdpClient client, SsdpResponse response, Object param);
}
