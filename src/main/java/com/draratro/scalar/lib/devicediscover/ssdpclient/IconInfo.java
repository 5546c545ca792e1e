/*
 * Describes one device icon: MIME type, size, depth and URL, with numbers defaulting to 0.
 */
package com.draratro.scalar.lib.devicediscover.ssdpclient;

public class IconInfo {
	IconInfo() {
	}

	public String Mimetype = new String("");
	public int Width = 0;
	public int Height = 0;
	public int Depth = 0;
	public String URL = new String("");
}
