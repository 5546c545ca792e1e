/*
 * Callbacks for a device added to or removed from a UnrClient.
 */
package com.draratro.seconddisplay.common.unr;

public interface UnrDeviceListener {
    void onRegisterDevice(UnrClient unrClient, DeviceRecord device);
    void onUnregisterDevice(UnrClient unrClient, DeviceRecord device);
}
