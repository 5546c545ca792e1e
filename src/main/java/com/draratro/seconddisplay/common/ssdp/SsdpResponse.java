package com.draratro.seconddisplay.common.ssdp;

import com.draratro.seconddisplay.common.unr.IconInfo;

import java.util.ArrayList;

/**
 * SsdpResponse.java
 * Class to contain all data of SSDP.
 */
public class SsdpResponse {

    /**
     * IP address in SRC IP address of SSDP
     */
    private String mIpAddress;

    /**
     * LOCATION field of SSDP
     */
    private String mLocation;

    private final ArrayList<IconInfo> mIconInfoList = new ArrayList<IconInfo>();

    /**
     * Get Ip address information.
     *
     * @return mIpAddress
     */
    public String getIpAddress() {
        return mIpAddress;
    }

    /**
     * Get LOCATION information.
     *
     * @return mLocation
     */
    public String getLocation() {
        return mLocation;
    }

    /**
     * Set Ip address information.
     *
     * @param address
     */
    public void setIpAddress(String address) {
        mIpAddress = address;
    }

    /**
     * Set LOCATION information.
     *
     * @param loc
     *            Location
     */
    public void setLocation(String loc) {
        mLocation = loc;
    }

    public void setIconList(com.draratro.scalar.lib.devicediscover.ssdpclient.IconInfo[] iconInfo) {
        // The array must not be null, or reading its length throws.
        int iconSize = iconInfo.length;
        for (int i = 0; i < iconSize; i++) {
            IconInfo info = new IconInfo();
            info.setUrl(iconInfo[i].URL);
            info.setMimetype(iconInfo[i].Mimetype);
            info.setDepth(iconInfo[i].Depth);
            info.setHeight(iconInfo[i].Height);
            info.setWidth(iconInfo[i].Width);
            // Icons are appended, so calling this twice keeps the earlier entries as well.
            mIconInfoList.add(info);
        }
    }

    public ArrayList<IconInfo> getIconList() {
        // The live list is returned, so callers that change it change this response.
        return mIconInfoList;
    }
}
