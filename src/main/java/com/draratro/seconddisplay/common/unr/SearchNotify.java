/*
 * Single-method callback that is handed a DeviceRecord.
 */
package com.draratro.seconddisplay.common.unr;

public interface SearchNotify {
    void onNotify(DeviceRecord record);
}
