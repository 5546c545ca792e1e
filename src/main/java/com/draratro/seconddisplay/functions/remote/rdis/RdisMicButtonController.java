/*
 * Handles the microphone button. When the finger lifts, it finds the remote fragment through the
 * hosting LauncherActivity and asks it to start voice recognition. Click and long-click callbacks
 * do nothing.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.OnRemoteButtonListener;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;

public class RdisMicButtonController implements OnRemoteButtonListener {
    private final Context mContext;
    /**
     * The constructor does not set this field, and the touch handling never reads it.
     */
    RdisClient mRdisClient;

    public RdisMicButtonController(Context context) {
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The context must be a LauncherActivity or this cast throws ClassCastException. A
                // missing fragment is skipped, yet the event still counts as handled.
                final FunctionFragment f = ((LauncherActivity)mContext).findFragmentById("service:sony.com:mediaremote:remote");
                if (null != f) {
                    ((RemoteFragment)f).startVoiceRecognition();
                }
                handled = true;
        }
        return handled;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    @Override
    public void onClick(View v) {
    }
}
