/*
 * Turns touches on a five-way pad into key commands sent through UnrClient for the current device
 * record, and reports each press, flick and hold to the animation listener. Every touch first goes
 * to UXGestureDetector, which may call back onTap, onFlick, onDrag or onTapAndHold;
 * onSideTouchEvent then handles the raw action. mSelectedWay is set on ACTION_DOWN and cleared on
 * ACTION_UP or ACTION_CANCEL, so it holds the key of the current gesture. Holds use Control.ON to
 * start a key, and the matching Control.OFF is sent on release, on cancel or when a drag changes
 * direction.
 */
package com.draratro.seconddisplay.functions.remote.irccip;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.FiveWayConfig;
import com.draratro.seconddisplay.functions.remote.OnSimpleAnimListener;
import com.draratro.seconddisplay.functions.remote.OnSimpleOperationListener;
import com.draratro.stdui.UXGestureDetector.UXGestureDetector;

/**
 * Five Way Controller of the Remote Type IRCC-IP.
 * 
 */
public class IrccSimpleController implements 
        OnSimpleOperationListener, 
        UXGestureDetector.OnTapListener, UXGestureDetector.OnDragListener,
        UXGestureDetector.OnFlickListener, UXGestureDetector.OnTapAndHoldListener {

    /** Debug Tag name */
    private static final String TAG = IrccSimpleController.class.getSimpleName();

    /** Tap and double tap thresholds of the gesture detector */
    private static final int THRESHOLD_D_TAP = 25;
    private static final int THRESHOLD_T_TAP = 600;
    private static final int THRESHOLD_D_DOUBLE_TAP = 150;
    private static final int THRESHOLD_T_DOUBLE_TAP = 200;

    /** Flick threshold of the gesture detector */
    private static final int THRESHOLD_V_FLICK = 450;
    /**
     * Compared with the milliseconds between the two events of a gesture. onFlick sends a key only
     * when the gesture is shorter than this, and onDrag starts a hold only when it is longer. For
     * example, 150 ms gives a flick and 250 ms gives a hold, while exactly 200 ms gives neither.
     */
    private final float FLICK_JUDGE_TIME = 200f;

    private UXGestureDetector mUxGestureDetector = null;

    private final Context mContext;
    private final OnSimpleAnimListener mAnimListener;
    private final UnrClient mUnrClient;

    /**
     * Set once onDrag has sent Control.ON, and cleared on ACTION_UP or ACTION_CANCEL. On cancel,
     * Control.OFF is sent only while this is true.
     */
    private boolean mIsDraging = false;

    /**
     * Key of the gesture in progress, or null when no touch is down. The callbacks do nothing
     * while it is null.
     */
    private FiveWayConfig.FiveWay mSelectedWay;

    /**
     * The context must be a LauncherActivity, because onTap casts it to reach the remote manager.
     */
    public IrccSimpleController(Context context, UnrClient unrClient, OnSimpleAnimListener animLister) {
        mContext = context;
        mUnrClient = unrClient;
        mAnimListener = animLister;

        // prepare UX Gesture Lib
        mUxGestureDetector = new UXGestureDetector();
        // This object handles all four callback types, and the threshold setters below tune when
        // each one fires.
        mUxGestureDetector.setOnTapListener(this);
        mUxGestureDetector.setOnDragListener(this);
        mUxGestureDetector.setOnFlickListener(this);
        mUxGestureDetector.setOnTapAndHoldListener(this);
        mUxGestureDetector.setTTap(THRESHOLD_T_TAP);
        mUxGestureDetector.setDTap(THRESHOLD_D_TAP);
        mUxGestureDetector.setTDoubleTap(THRESHOLD_T_DOUBLE_TAP);
        mUxGestureDetector.setDDoubleTap(THRESHOLD_D_DOUBLE_TAP);
        mUxGestureDetector.setVFlick(THRESHOLD_V_FLICK);
    }

    // ///////////////////////////////////////////////
    // override methods
    // ///////////////////////////////////////////////
    /**
     * OnSimpleOperationListener
     */
    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        // A touch on the main view always counts as the ENTER key.
        return onSideTouchEvent(FiveWayConfig.FiveWay.ENTER, event);
    }
    
    @Override
    public boolean onSideTouchEvent(FiveWayConfig.FiveWay way, MotionEvent event) {
        // The detector runs before the switch. Callbacks fired during this call therefore see
        // mSelectedWay before ACTION_UP clears it.
        mUxGestureDetector.onTouchEvent(event);
        // Handled actions return true. Any other masked action, such as a second pointer going
        // down, returns false.
        final boolean ret = true;
        int act = event.getAction();
        switch (act & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            mSelectedWay = way;
            break;
        case MotionEvent.ACTION_MOVE:
            break;
        case MotionEvent.ACTION_UP:
            if (mSelectedWay != null) {
                DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
                // Sends Control.OFF for the selected key, which ends any hold started by onDrag or
                // onTapAndHold.
                mUnrClient.sendKey(rec, getCommand(mSelectedWay), UnrClient.Control.OFF, 1);
                mAnimListener.onDragAnimEnd(mSelectedWay);
                mIsDraging = false;
            }
            mSelectedWay = null;
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel sends Control.OFF only when a drag hold is active. Both flags are reset
            // either way.
            if (mIsDraging && mSelectedWay != null) {
                DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
                mUnrClient.sendKey(rec, getCommand(mSelectedWay), UnrClient.Control.OFF, 1);
                mAnimListener.onDragAnimEnd(mSelectedWay);
            }
            mIsDraging = false;
            mSelectedWay = null;
            break;
        default:
            return false;
        }

        return ret;
    }

    /**
     * OnTapListener
     */
    @Override
    public boolean onTap(MotionEvent event) {
        boolean ret = false;
        
        if (mSelectedWay == null) {
        	DevLog.d(TAG, "onTap : not selected key");
            return ret;
        }
        
        ret = true;
        // ENTER sends "Confirm", animates at the touch point and records the press time with the
        // remote manager. The other keys send their own command and play the side animation.
        if(mSelectedWay == FiveWayConfig.FiveWay.ENTER) {
	        DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
	        mUnrClient.sendKey(rec, "Confirm", UnrClient.Control.HIT, 1);
	        mAnimListener.onTapAnim(event.getX(), event.getY());
	        
	        ((LauncherActivity) mContext).getRemoteManager().setButtonPressed("Confirm", System.currentTimeMillis());
        } else {
        	DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
	        mUnrClient.sendKey(rec, getCommand(mSelectedWay), UnrClient.Control.HIT, 1);
	        mAnimListener.onTapSideAnim(mSelectedWay);
        }
        
        return ret;
    }

    /**
     * OnFlickListener
     */
    @Override
    public boolean onFlick(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        FiveWayConfig.FiveWay way = null;
        // Gesture length in milliseconds, taken from the event times.
        long time = e2.getEventTime() - e1.getEventTime();
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        // The direction comes from the net displacement between the first and last events.
        way = FiveWayConfig.computeDirection(diffX, diffY);

        // For example, e1 at 1000 ms and e2 at 1150 ms give 150, which is under 200, so a single
        // HIT is sent.
        if (FLICK_JUDGE_TIME > time) {
            DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
            mUnrClient.sendKey(rec, getCommand(way), UnrClient.Control.HIT, 1);
            mAnimListener.onFlickAnim(way);
        }
        // Returns true even when the gesture was too slow to send a key.
        boolean ret = true;
        return ret;
    }

    /**
     * OnDragListener
     */
    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        FiveWayConfig.FiveWay way = null;
        boolean ret = true;
        long time = e2.getEventTime() - e1.getEventTime();
        float diffX = e2.getX() - e1.getX();
        float diffY = e2.getY() - e1.getY();

        way = FiveWayConfig.computeDirection(diffX, diffY);
        if (!mIsDraging) {
            // The first drag update after 200 ms starts a hold in the current direction. It also
            // replaces mSelectedWay, so ACTION_UP releases that direction.
            if (FLICK_JUDGE_TIME < time) {
                DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
                mUnrClient.sendKey(rec, getCommand(way), UnrClient.Control.ON, 1);
                mIsDraging = true;
                mAnimListener.onDragAnimStart(way);
                mSelectedWay = way;
            }
        } else {
            // Send DOWN Command of a changed direction/key.
            if (mSelectedWay != null && !mSelectedWay.equals(way)) {
                // When the direction changes during a hold, the old key is released before the new
                // one is pressed. This keeps only one key held at a time.
                DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
                mUnrClient.sendKey(rec, getCommand(mSelectedWay), UnrClient.Control.OFF, 1);
                mAnimListener.onDragAnimEnd(mSelectedWay);
                rec = mUnrClient.getCurrentDeviceRecord();
                mUnrClient.sendKey(rec, getCommand(way), UnrClient.Control.ON, 1);
                mAnimListener.onDragAnimStart(way);
                mSelectedWay = way;
            }
        }

        return ret;
    }


    /**
     * OnTapAndHoldListener
     */
    @Override
    public boolean onTapAndHold(MotionEvent event) {
        boolean ret = false;
        
        if (mSelectedWay == null) {
        	DevLog.d(TAG, "onTap : not selected key");
            return ret;
        }
        
        // Holding ENTER sends nothing and returns false. The side keys start a held Control.ON
        // that ACTION_UP later releases.
        if(mSelectedWay != FiveWayConfig.FiveWay.ENTER) {
	        ret = true;
	        DeviceRecord rec = mUnrClient.getCurrentDeviceRecord();
	        mUnrClient.sendKey(rec, getCommand(mSelectedWay), UnrClient.Control.ON, 1);
	        mAnimListener.onDragAnimStart(mSelectedWay);
        }
        
        return ret;
    }

    // ///////////////////////////////////////////////
    // private
    // ///////////////////////////////////////////////
    private String getCommand(FiveWayConfig.FiveWay way) {
        // Any way that matches none of the five keys, null included, yields an empty command.
        // Calling equals on the constant means a null argument does not throw.
        String ret = "";
        if (FiveWayConfig.FiveWay.UP.equals(way)) {
            ret = "Up";
        } else if (FiveWayConfig.FiveWay.DOWN.equals(way)) {
            ret = "Down";
        } else if (FiveWayConfig.FiveWay.LEFT.equals(way)) {
            ret = "Left";
        } else if (FiveWayConfig.FiveWay.RIGHT.equals(way)) {
            ret = "Right";
        } else if (FiveWayConfig.FiveWay.ENTER.equals(way)) {
            ret = "Confirm";
        }
        return ret;
    }
}
