/*
 * Holds one network's id, sncode and connect base URL, and builds the full connect URL from them.
 */
package com.draratro.seconddisplay.common.social;

import java.net.URLEncoder;

public class SNInfo {
	private String mNetworkId;
	private String mSncode;
	private String mConnectUrl;

	public String getNetworkId() {
		return mNetworkId;
	}
	public void setNetworkId(String networkId) {
		mNetworkId = networkId;
	}
	public String getSncode() {
		return mSncode;
	}
	public void setSncode(String sncode) {
		mSncode = sncode;
	}
	public String getConnectBaseUrl() {
		return mConnectUrl;
	}
	public void setConnectBaseUrl(String connectUrl) {
		mConnectUrl = connectUrl;
	}

	/**
	 * Appends the URL-encoded sncode as the only query parameter, so the base must not already
	 * contain a "?". For example, base "X" with sncode "A B" gives "X?sncode=A+B".
	 */
	public String getConnectUrl() {
		return mConnectUrl + "?sncode=" + URLEncoder.encode(mSncode);
	}
}
