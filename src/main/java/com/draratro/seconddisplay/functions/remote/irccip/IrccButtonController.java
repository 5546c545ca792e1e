/*
 * Turns touches on a remote button into key messages sent through UnrClient to the current device
 * or its sub device. On press, ordinary buttons send ON and enter a repeating state; on release
 * they send OFF, or HIT for buttons that were not repeating. Power buttons on non-STR devices
 * instead open the remote fragment's power-off confirmation. Presses are recorded with a timestamp
 * on the activity's remote manager.
 */
package com.draratro.seconddisplay.functions.remote.irccip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.UnrClient.Control;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.OnRemoteButtonListener;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;

public class IrccButtonController implements OnRemoteButtonListener {

    private final Context mContext;
    private final String mCommand;
    private final UnrClient mUnrClient;
    /**
     * Chosen once at construction; a later change of the current device is not picked up by this
     * controller.
     */
    private DeviceRecord mRecord;

    private final String SUB_DEVICE = "Sub";
    /**
     * True from a press that sent ON until the matching OFF; decides whether release sends OFF or
     * HIT.
     */
    private boolean mIsRepeating = false;
    private boolean mIsPowerBtn = false;

    public IrccButtonController(Context context, UnrClient unrClient,
            String command, String device) {
        mContext = context;
        mUnrClient = unrClient;
        mCommand = command;
        // Must come after mCommand is assigned, because the check reads it.
        mIsPowerBtn = isPowerButton();
        // Device value "Sub" targets the current device's sub device; any other value, including
        // null, targets the current device.
        if (SUB_DEVICE.equals(device)) {
            mRecord = mUnrClient.getCurrentDeviceRecord().getSubDevice();
        } else {
            mRecord = mUnrClient.getCurrentDeviceRecord();
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    @Override
    public boolean onTouchEvent(View v, final MotionEvent event) {

        FunctionFragment fragment;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Power buttons and Eject send nothing on press; they act only on release, so
                // holding them does not repeat.
                if (!mIsPowerBtn && !"Eject".equals(mCommand)) {
                    mUnrClient.sendKey(mRecord, mCommand, Control.ON, 1);
                    mIsRepeating = true;
                    // Store the button pressed and time
                    ((LauncherActivity) mContext).getRemoteManager().setButtonPressed(mCommand,
                            System.currentTimeMillis());
                }
                break;

            case MotionEvent.ACTION_UP:
                // Power buttons (except on STR devices) go through
                // RemoteFragment's power off check dialog.
                if (mIsPowerBtn
                        && !DeviceConfig.isStrRemoteDevice(mRecord.getRemoteType())) {
                    fragment = ((LauncherActivity) mContext)
                            .findFragmentById("service:sony.com:mediaremote:remote");
                    if (fragment != null && fragment instanceof RemoteFragment) {
                        ((RemoteFragment) fragment).showPowerOffCheckDialog(mCommand,
                                0, true);
                    }
                } else {
                    // Ends the press-and-hold started on down. Buttons that skipped the down step
                    // (Eject, STR power) reach the HIT branch instead and record their press here.
                    if (mIsRepeating) {
                        mUnrClient.sendKey(mRecord, mCommand, Control.OFF, 1);
                        mIsRepeating = false;

                    } else {
                        mUnrClient.sendKey(mRecord, mCommand, Control.HIT, 1);
                        // Store the button pressed and time
                        ((LauncherActivity) mContext).getRemoteManager()
                                .setButtonPressed(mCommand, System.currentTimeMillis());
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Sends OFF even when no ON was sent, such as for Eject or power buttons.
                mUnrClient.sendKey(mRecord, mCommand, Control.OFF, 1);
                mIsRepeating = false;
                break;

            default:
                break;
        }

        return true;
    }

    private boolean isPowerButton() {

        boolean bRet = false;

        // Exact, case-sensitive match against the four power command names.
        if ("Power".equals(mCommand) ||
                "PowerOff".equals(mCommand) ||
                "STR:PowerMain".equals(mCommand) ||
                "STR:PowerZone2".equals(mCommand)) {
            bRet = true;
        }

        return bRet;
    }
}
