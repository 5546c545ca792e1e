/*
 * Maps volume key codes to the volume command names used for certain device families, and
 * otherwise returns an empty string so the caller keeps its own command. setIsSupported must run
 * first: it stores a single static flag that every later getIrccVolumeCommand call reads, and the
 * flag defaults to false.
 */
package com.draratro.seconddisplay.functions.remote;

import android.view.KeyEvent;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;

public class VolumeControlConfig {

    private final static String TAG = VolumeControlConfig.class.getSimpleName();

    private static final String VOLUME_DOWN = "VolumeDown";
    private static final String VOLUME_UP = "VolumeUp";

    /**
     * Shared by all callers in the process; the last setIsSupported call decides the result for
     * everyone.
     */
    private static boolean sIsSupported = false;

    static void setIsSupported(final String remoteID, final boolean isDemo) {
        // DeviceRecord#getRemoteType
        if (isDemo) {
            // in demo, alway use original command
            sIsSupported = false;
        } else {
            // Only these four remote families get the mapped command names; any other remote ID
            // clears the flag.
            if (DeviceConfig.isBdvRemoteDevice(remoteID) ||
                    DeviceConfig.isCoreTvRemoteDevice(remoteID) ||
                    DeviceConfig.isStrRemoteDevice(remoteID) ||
                    DeviceConfig.isVaioTvRemoteDevice(remoteID)) {
                sIsSupported = true;
            } else {
                sIsSupported = false;
            }
        }
    }

    static String getIrccVolumeCommand(final int keyCode) {
        DevLog.d(TAG, ">> getIrccVolumeCommnad  isSupported : " + sIsSupported);
        // Empty string means "no mapped command". This is returned when the device is unsupported
        // and also for any key code other than volume up or down.
        String command = "";

        if (!sIsSupported) {
            // use original command
            command = "";
        } else {
            // only support Volume up/down
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                command = VOLUME_DOWN;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                command = VOLUME_UP;
            }
        }

        return command;
    }

}
