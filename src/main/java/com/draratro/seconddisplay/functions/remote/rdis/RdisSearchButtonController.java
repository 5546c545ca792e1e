/*
 * Handles the search button. On finger lift it sends the key code given at construction through
 * the supplied RdisClient, then tells the remote fragment, found via the hosting LauncherActivity,
 * to show its text input view. Only ACTION_UP is consumed; every other action returns false, and
 * clicks and long clicks are ignored.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.OnRemoteButtonListener;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;

public class RdisSearchButtonController implements OnRemoteButtonListener {
    private final int mKeyCode;
    private final Context mContext;
    RdisClient mRdisClient;

    public RdisSearchButtonController(Context context, RdisClient rdisClient, int keyCode) {
        mContext = context;
        mRdisClient = rdisClient;
        mKeyCode = keyCode;
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        boolean handled = false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // The key is sent before the fragment lookup, so it goes out even when the
                // fragment is absent. The context must be a LauncherActivity or the cast below
                // throws.
                mRdisClient.sendKeyEvent(mKeyCode);
                final FunctionFragment f = ((LauncherActivity) mContext)
                        .findFragmentById("service:sony.com:mediaremote:remote");
                if (null != f) {
                    ((RemoteFragment) f).changeTextInputViewingState(true);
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
