/*
 * Picks the multiplier that FreePadController applies to drag distances, based on the device's
 * remote type.
 */
package com.draratro.seconddisplay.functions.remote;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;

/**
 * FreePadControllerに付随する設定を行う.
 */
public class FreePadControllerConfig {

    /**
     * Used for a null device or a remote type that none of the checks match.
     */
    private static final float DEFAULT_MOVE_SPEED = 1.0F;

    // BTV
    private static final float BTV_MOVE_SPEED = 1.0F;

    // BRAVIA
    private static final float BRAVIA_MOVE_SPEED = 0.90F;

    // BD
    private static final float BD_MOVE_SPEED = 1.0F;

    /**
     * DeviceRecordに適したマウス移動速度を取得する.
     * 
     * @param device DeviceRecord
     * @return 移動速度
     */
    public static float getMoveSpeed(final DeviceRecord device) {
        float ret = DEFAULT_MOVE_SPEED;

        // Checks run in the order BTV, core TV, BD and the first match wins; only core TV types
        // get 0.90, so a 10 pixel drag moves 9.
        if (device != null) {
            final String type = device.getRemoteType();

            if (DeviceConfig.isBtvRemoteType(type)) {
                ret = BTV_MOVE_SPEED;
            } else if (DeviceConfig.isCoreTvRemoteDevice(type)) {
                ret = BRAVIA_MOVE_SPEED;
            } else if (DeviceConfig.isBdRemoteDevice(type)) {
                ret = BD_MOVE_SPEED;
            }
        }
        return ret;
    }

}
