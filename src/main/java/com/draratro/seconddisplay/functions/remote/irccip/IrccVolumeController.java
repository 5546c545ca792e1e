package com.draratro.seconddisplay.functions.remote.irccip;

import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.remote.OnRemoteItemListener;

/**
 * A tracking pad to control the volume.<br>
 * This supports following IRCC-IP commands:
 * <ul>
 * <li>VolumeUp</li>
 * <li>VolumeDown</li>
 * </ul>
 * The control HIT is going to be issued while volume is changed.
 */
public class IrccVolumeController implements OnRemoteItemListener {

    private final UnrClient mUnrClient;

    /** Scroll level of the volume */
    private final int SCROLL_LEVEL = 10;

    /** A point on the Y-axis touching on a screen */
    private float mY;

    /** Counter of volume Down */
    private int mDownCount;

    /** Counter of volume Up */
    private int mUpCount;

    private DeviceRecord mRecord;

    /** Sub device label */
    private final String SUB_DEVICE = "Sub";

    public IrccVolumeController(UnrClient unrClient,String deviceLabel) {
        mUnrClient = unrClient;
        // With the label "Sub" the key goes to the sub device of the current record; the record is
        // fixed when the controller is built.
        if (SUB_DEVICE.equals(deviceLabel)) {
            mRecord = mUnrClient.getCurrentDeviceRecord().getSubDevice();
        } else {
            mRecord = mUnrClient.getCurrentDeviceRecord();
        }
    }

    // ///////////////////////////////////////////////
    // override methods
    // ///////////////////////////////////////////////
    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
       
        // The raw action is compared without masking, so multi-touch pointer actions fall through
        // unhandled.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchStart(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                this.touchMove(event.getY());
                break;
            case MotionEvent.ACTION_UP:
                break;

        }
        return true;
    }

    // ///////////////////////////////////////////////
    // private
    // ///////////////////////////////////////////////
    private void touchStart(float y) {
        /* A point to start changing the volume */
        mY = y;
    }

    /**
     * Counts move events, not distance: with SCROLL_LEVEL 10 a key is sent on the 12th move in one
     * direction (11 increments, then the send), and the counter restarts at 0.
     */
    private void touchMove(float y) {

        float py = y - mY;
        // Moving down the screen lowers the volume and moving up raises it; a move with no Y
        // change counts for neither.
        if (py > 0) {
            if (mDownCount > SCROLL_LEVEL) {
                mUnrClient.sendKey(mRecord, "VolumeDown", UnrClient.Control.HIT, 1);
                mDownCount = 0;
            } else {
                mDownCount++;
            }
        }
        // The two counters are independent and neither is reset on DOWN, so progress from an
        // earlier touch carries over.
        if (py < 0) {
            if (mUpCount > SCROLL_LEVEL) {
                mUnrClient.sendKey(mRecord, "VolumeUp", UnrClient.Control.HIT, 1);
                mUpCount = 0;
            } else {
                mUpCount++;
            }
        }
        // Each move is measured from the previous event, not from the touch start.
        mY = y;
    }
}
