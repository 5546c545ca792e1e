/*
 * Opens the bookmark screen when the finger is lifted from a remote button, by finding the remote
 * fragment through the hosting LauncherActivity. The press itself sends nothing to the device.
 */
package com.draratro.seconddisplay.functions.remote.irccip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.OnRemoteButtonListener;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;

public class IrccBookmarkButtonController implements OnRemoteButtonListener {

    /**
     * Must be a LauncherActivity, because touch handling casts it to reach the remote fragment.
     */
    private final Context mContext;

    /**
     * The UnrClient argument is accepted for a uniform constructor signature but is not stored.
     */
    public IrccBookmarkButtonController(Context context, UnrClient unrClient) {
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        // do nothing.
    }

    @Override
    public boolean onTouchEvent(View v, final MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                break;

            // Opens the bookmarks only on release, so a press that is cancelled does nothing.
            case MotionEvent.ACTION_UP:
                FunctionFragment fragment =
                        ((LauncherActivity) mContext)
                                .findFragmentById("service:sony.com:mediaremote:remote");
                ((RemoteFragment) fragment).startBookmarkActivity();
                break;

            default:
                break;
        }

        // Returning true claims every event of the gesture, so the later up event is still
        // delivered here.
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Consuming the long click stops the default long-press behavior from running.
        return true;
    }

}
