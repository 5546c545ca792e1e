/*
 * Turns vertical finger movement over a volume area into volume key presses sent through the given
 * RdisClient. Each ACTION_MOVE compares y with the previous event: larger y counts toward volume
 * down and smaller y toward volume up. Every second move in one direction sends one key and resets
 * that direction's counter.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.functions.remote.OnRemoteItemListener;

public class RdisVolumeController implements OnRemoteItemListener {

    private static final int SCROLL_LEVEL = 0;
    private final RdisClient mRdisClient;
    private float mY;

    /**
     * The counters are not reset by ACTION_DOWN, so a single move left over from one gesture makes
     * the first matching move of the next gesture send at once.
     */
    private int mDownCount;
    private int mUpCount;

    public RdisVolumeController(RdisClient rdisClient) {
        mRdisClient = rdisClient;
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        float y;
        y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            touchStart(y);
            break;
        case MotionEvent.ACTION_MOVE:
            touchMove(y);
            break;
        }
        // Returns true for every action, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void touchStart(float y) {
        mY = y;
    }

    private void touchMove(float y) {
        // A d of zero matches neither branch below, so a move with no vertical change counts
        // toward nothing.
        float d = y - mY;

        if (mRdisClient != null) {
            if (0 < d) {
                if (0 < mDownCount) {
                    mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_DOWN);
                    mDownCount = 0;
                } else {
                    mDownCount++;
                }
            }

            if (d < 0) {
                if (0 < mUpCount) {
                    mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_VOLUME_UP);
                    mUpCount = 0;
                } else {
                    mUpCount++;
                }
            }

            // mY only advances when a client exists. With a null client, no keys are sent and the
            // distance keeps measuring from the touch start.
            mY = y;
        }
    }
}
