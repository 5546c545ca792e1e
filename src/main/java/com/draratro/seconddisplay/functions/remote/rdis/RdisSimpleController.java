/*
 * Turns touches on a five-way pad into D-pad and enter key events sent through the shared
 * SessionRdisClient. Each touch event first goes to a UXGestureDetector, which calls back onTap,
 * onTapAndHold or onDrag. onSideTouchEvent records which key a touch began on at ACTION_DOWN and
 * releases any held key on ACTION_UP or ACTION_CANCEL. Those callbacks share mSelectedKey,
 * mIsHoldingKey and mDragDirectionChangeCount, and every DOWN sent for a held key is paired with
 * an UP by whichever step ends the hold.
 */
package com.draratro.seconddisplay.functions.remote.rdis;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.remote.FiveWayConfig;
import com.draratro.seconddisplay.functions.remote.OnSimpleAnimListener;
import com.draratro.seconddisplay.functions.remote.OnSimpleOperationListener;
import com.draratro.stdui.UXGestureDetector.UXGestureDetector;

public class RdisSimpleController implements OnSimpleOperationListener,
        UXGestureDetector.OnTapListener, UXGestureDetector.OnTapAndHoldListener, UXGestureDetector.OnDragListener {

    private static final String LOG_TAG = RdisSimpleController.class.getSimpleName();

    private static final int THRESHOLD_T_TAP = 600;
    private static final int THRESHOLD_D_TAP = 25;
    private static final int THRESHOLD_T_DOUBLE_TAP = 200;
    private static final int THRESHOLD_D_DOUBLE_TAP = 150;
    private static final int THRESHOLD_V_FLICK = 450;
    /**
     * Number of drag callbacks in a new direction that are ignored before a held key switches;
     * with 5, the sixth differing onDrag call switches. Calls that return to the held direction do
     * not reset the count, so the ignored calls need not be consecutive.
     */
    private static final int DRAG_DIRECTION_CHANGE_NUM = 5;

    private final UXGestureDetector mUxGestureDetector;
    private final OnSimpleAnimListener mAnimationListener;
    /**
     * Taken from the process-wide singleton rather than passed in, so every instance sends through
     * the same connection.
     */
    private final RdisClient mRdisClient = SessionRdisClient.getInstance();

    /**
     * The key the current touch acts on. It is set at ACTION_DOWN, replaced by drags and cleared
     * on UP and CANCEL; null means no touch is in progress, and the tap callbacks then send
     * nothing.
     */
    private FiveWayConfig.FiveWay mSelectedKey;
    /**
     * True while a DOWN has been sent for mSelectedKey without its UP. UP, CANCEL and direction
     * changes check it so the release is sent once.
     */
    private boolean mIsHoldingKey;
    private int mDragDirectionChangeCount;

    public RdisSimpleController(final OnSimpleAnimListener animListener) {
        mAnimationListener = animListener;
        mUxGestureDetector = new UXGestureDetector(false);
        mUxGestureDetector.setTTap(THRESHOLD_T_TAP);
        mUxGestureDetector.setDTap(THRESHOLD_D_TAP);
        mUxGestureDetector.setTDoubleTap(THRESHOLD_T_DOUBLE_TAP);
        mUxGestureDetector.setDDoubleTap(THRESHOLD_D_DOUBLE_TAP);
        mUxGestureDetector.setVFlick(THRESHOLD_V_FLICK);
        mUxGestureDetector.setOnTapListener(this);
        mUxGestureDetector.setOnTapAndHoldListener(this);
        mUxGestureDetector.setOnDragListener(this);
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        // Touches on the pad's centre view are treated as the ENTER key.
        return onSideTouchEvent(FiveWayConfig.FiveWay.ENTER, event);
    }

    @Override
    public boolean onSideTouchEvent(FiveWayConfig.FiveWay key, MotionEvent event) {
        final boolean ret;
        // pass all touch event to UXGestureDetector
        mUxGestureDetector.onTouchEvent(event);
        // Because the detector ran first, tap callbacks raised by this ACTION_UP have already read
        // mSelectedKey before the UP branch below clears it.
        final int action = event.getAction();
        // ACTION_MASK removes the pointer index bits. Secondary-pointer actions such as
        // ACTION_POINTER_DOWN fall to default and return false.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // remember pushed key and init
                mSelectedKey = key;
                mDragDirectionChangeCount = 0;
                ret = true;
                break;

            case MotionEvent.ACTION_UP:
                // A key held by tap-and-hold or by a drag gets its UP here. A plain tap already
                // sent both DOWN and UP in onTap, so nothing more is sent.
                if (mIsHoldingKey) {
                    DevLog.v(LOG_TAG, "release holding,  key = " + mSelectedKey.name());
                    mAnimationListener.onDragAnimEnd(mSelectedKey);
                    onFiveWayKey(mSelectedKey, KeyEvent.ACTION_UP);
                    mIsHoldingKey = false;
                }
                mSelectedKey = null;
                ret = true;
                break;

            case MotionEvent.ACTION_MOVE:
                ret = true;
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel releases a held key like ACTION_UP, so the device never sees it stuck down.
                if (mIsHoldingKey) {
                    DevLog.v(LOG_TAG, "cancel holding,  key = " + mSelectedKey.name());
                    mAnimationListener.onDragAnimEnd(mSelectedKey);
                    onFiveWayKey(mSelectedKey, KeyEvent.ACTION_UP);
                    mIsHoldingKey = false;
                }
                mSelectedKey = null;
                ret = true;
                break;

            default:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean onTap(MotionEvent e) {
        final boolean ret;
        if (mSelectedKey == null) {
            DevLog.v(LOG_TAG, "onTap : not selected key");
            ret = false;
        } else {
            DevLog.v(LOG_TAG, "onTap : key = " + mSelectedKey.name());

            // show tap animation
            if (mSelectedKey == FiveWayConfig.FiveWay.ENTER) {
                mAnimationListener.onTapAnim(e.getX(), e.getY());
            } else {
                mAnimationListener.onTapSideAnim(mSelectedKey);
            }

            onFiveWayKey(mSelectedKey, KeyEvent.ACTION_DOWN);
            ret = onFiveWayKey(mSelectedKey, KeyEvent.ACTION_UP);
        }
        return ret;
    }

    @Override
    public boolean onTapAndHold(MotionEvent e) {
        final boolean ret;
        if (mSelectedKey == null) {
            DevLog.v(LOG_TAG, "onTapAndHold : not selected key");
            ret = false;
        } else {
            DevLog.v(LOG_TAG, "onTapAndHold : key = " + mSelectedKey.name());

            // show tapAndHold animation
            if (mSelectedKey == FiveWayConfig.FiveWay.ENTER) {
                mAnimationListener.onTapAnim(e.getX(), e.getY());
            } else {
                mAnimationListener.onDragAnimStart(mSelectedKey);
            }

            mIsHoldingKey = true;
            ret = onFiveWayKey(mSelectedKey, KeyEvent.ACTION_DOWN);
        }
        return ret;
    }

    @Override
    public boolean onDrag(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean ret = false;
        final FiveWayConfig.FiveWay selectedKey = FiveWayConfig.computeDirection(
                e2.getX() - e1.getX(), e2.getY() - e1.getY());
        if (mIsHoldingKey) {
            if (selectedKey == mSelectedKey) {
                return ret;
            }
            if (mDragDirectionChangeCount < DRAG_DIRECTION_CHANGE_NUM) {
                // suppress drag direction change
                mDragDirectionChangeCount++;
                return ret;
            }
            // drag direction changes
            mDragDirectionChangeCount = 0;
            DevLog.v(LOG_TAG, "onDrag : change direction, key = " + selectedKey.name());
            mAnimationListener.onDragAnimEnd(mSelectedKey);
            onFiveWayKey(mSelectedKey, KeyEvent.ACTION_UP);
        } else {
            // First drag of a touch: nothing is pressed yet, so the key chosen at ACTION_DOWN,
            // such as ENTER, is replaced without sending any release.
            DevLog.v(LOG_TAG, "onDrag : start holding, key = " + selectedKey.name());
            mIsHoldingKey = true;
        }
        // remember current key for next invoke
        mSelectedKey = selectedKey;
        // show drag animation
        if (mSelectedKey != FiveWayConfig.FiveWay.ENTER) {
            mAnimationListener.onDragAnimStart(mSelectedKey);
        }
        ret = onFiveWayKey(selectedKey, KeyEvent.ACTION_DOWN);
        return ret;
    }

    /**
     * Maps a five-way key to the matching KeyEvent D-pad or enter code and sends it with the given
     * action. Any other enum value sends nothing and returns false.
     */
    private boolean onFiveWayKey(FiveWayConfig.FiveWay key, int action) {
        switch (key) {
            case UP:
                mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_UP, action);
                break;
            case DOWN:
                mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_DOWN, action);
                break;
            case LEFT:
                mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT, action);
                break;
            case RIGHT:
                mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT, action);
                break;
            case ENTER:
                mRdisClient.sendKeyEvent(KeyEvent.KEYCODE_ENTER, action);
                break;
            default:
                return false;
        }
        return true;
    }
}
