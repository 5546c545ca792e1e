/*
 * Turns touches on one remote button into RDIS key events for a fixed key code. A press sends a
 * key-down and marks the key as held. A release or cancel sends the matching key-up, and a release
 * with no tracked press sends a full press-and-release instead. Power keys are never sent on
 * touch: releasing one asks the remote fragment to show a power-off confirmation.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.OnRemoteButtonListener;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;

/**
 * Controls RDIS key event for remote button
 */
public class RdisButtonController implements OnRemoteButtonListener {
    /**
     * context
     */
    private final Context mContext;

    /**
     * RDIS client
     */
    RdisClient mRdisClient;

    /**
     * key code
     */
    private final int mKeyCode;

    /**
     * whether the key is power key or not.
     */
    private boolean mIsPowerKey = false;

    /**
     * true if it's repeating
     */
    private boolean mIsRepeating;

    /**
     * @param c       context
     * @param client  RDIS client
     * @param keyCode key code
     */
    public RdisButtonController(final Context c, final RdisClient client, final int keyCode) {
        mContext = c;
        mRdisClient = client;
        mKeyCode = keyCode;
        // Computed once here because the key code is final.
        mIsPowerKey = isPowerButton();
    }
    
    @Override
    public void onClick(final View view) {
    }

    @Override
    public boolean onTouchEvent(final View v, final MotionEvent event) {

        boolean isConsumed = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Power keys send nothing on press, so no key-up is owed later.
                if (!mIsPowerKey) {
                    mIsRepeating = true;
                    mRdisClient.sendKeyEvent(mKeyCode, KeyEvent.ACTION_DOWN);
                }
                isConsumed = true;
                break;
            // A cancelled gesture still releases a held key, so the remote side is not left with
            // the key down; a cancel without a held key is not consumed.
            case MotionEvent.ACTION_CANCEL:
                if (mIsRepeating) {
                    mRdisClient.sendKeyEvent(mKeyCode, KeyEvent.ACTION_UP);
                    mIsRepeating = false;
                    isConsumed = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsPowerKey) {
                    // process power key
                    final FunctionFragment function = ((LauncherActivity) mContext).findFragmentById("service:sony.com:mediaremote:remote");
                    if (function != null && function instanceof RemoteFragment) {
                        ((RemoteFragment) function).showPowerOffCheckDialog("",
                                mKeyCode, false);
                    }
                } else {
                    if (mIsRepeating) {
                        mRdisClient.sendKeyEvent(mKeyCode, KeyEvent.ACTION_UP);
                        mIsRepeating = false;
                    } else {
                        mRdisClient.sendKeyEvent(mKeyCode);
                    }
                }
                isConsumed = true;
                break;
        }
        return isConsumed;
    }

    /**
     * @return true if the pressed key is power button
     */
    private boolean isPowerButton() {
        boolean isPower = false;
        // KEYCODE_POWER and three further fixed codes are all treated as power keys.
        if (mKeyCode == KeyEvent.KEYCODE_POWER
                || mKeyCode == 1000012
                || mKeyCode == 177
                || mKeyCode == 181) {
            isPower = true;
        }
        return isPower;
    }

    @Override
    public boolean onLongClick(final View v) {
        return false;
    }

}
