/*
 * Ordered list of DeviceInfo entries with count, index and append wrappers over ArrayList;
 * getDeviceInfo throws IndexOutOfBoundsException for positions outside 0 to size minus one.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class DeviceList extends ArrayList<DeviceInfo> {

    private static final long serialVersionUID = 1L;

    public int getDeviceNum() {
        return this.size();
    }

    public DeviceInfo getDeviceInfo(int position) {
        return this.get(position);
    }

    public void addDeviceInfo(DeviceInfo content) {
        this.add(content);
    }
    
}
