/*
 * Converts vertical finger drags into mouse-wheel scroll events sent through an RdisClient. A
 * touch-down records the finger position. Each move in a direction either counts or, on every
 * second step in that direction, sends one scroll event and resets that direction's counter. The
 * client defaults to the shared no-session instance and can be replaced with setRdisClient.
 */
package com.draratro.seconddisplay.functions.remote.irccip;

import android.view.MotionEvent;
import android.view.View;

import com.draratro.rdis.controller.Rdis;
import com.draratro.seconddisplay.functions.remote.OnRemoteItemListener;
import com.draratro.seconddisplay.functions.remote.rdis.NoSessionRdisClient;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;

public class IrccScrollController implements OnRemoteItemListener {

    private static final int SCROLL_LEVEL = 0;
    /**
     * A downward finger movement (positive dy) is sent with this value, and an upward one with
     * SCROLL_UP.
     */
    private static final int SCROLL_DOWN = -1;
    private static final int SCROLL_UP = 1;
    
    /**
     * Last reported finger y, updated on down and after every move, so dy is measured between
     * consecutive events.
     */
    private float mY;
    /**
     * Each direction counts separately. A move in one direction does not reset the other
     * direction's counter.
     */
    private int mUpCount;
    private int mDownCount;

    
    private RdisClient mRdisClient = NoSessionRdisClient.getInstance();

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {

        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(y);
                break;
                
            case MotionEvent.ACTION_MOVE:
                touchMove(y);
                break;
                
            default:
                break;
                
        }
        return true;
    }
    
    private void touchStart(float y) {
        mY = y;
    }

    private void touchMove(float y) {


        float dy = y - mY;

        Rdis.PointF[][] ptrs;

        // Halves the scroll rate: with mDownCount 0, the first downward move makes it 1 and the
        // second sends an event and resets it to 0. A move with dy exactly 0 changes neither
        // counter.
        if (dy > 0) {
            if (mDownCount > 0) {
                ptrs = new Rdis.PointF[][] {
                        {
                        Rdis.getRdis().new PointF()
                        }
                };
                // The wheel event carries one pointer fixed at (0, 0); only the direction value
                // matters.
                ptrs[0][0].x = 0;
                ptrs[0][0].y = 0;
                
                // 3: wheel mouse event
                mRdisClient.sendMouseEvent(
                        3, ptrs[0], SCROLL_DOWN);
                mDownCount = 0;
            } else {
                mDownCount++;
            }
        }

        if (dy < 0) {
            if (mUpCount > 0) {
                ptrs = new Rdis.PointF[][] {
                        {
                        Rdis.getRdis().new PointF()
                        }
                };
                ptrs[0][0].x = 0;
                ptrs[0][0].y = 0;
                
                mRdisClient.sendMouseEvent(3, ptrs[0], SCROLL_UP);
                mUpCount = 0;
            } else {
                mUpCount++;
            }
        }
        // Runs for every move, including ones that only count, so each step compares against the
        // immediately preceding position.
        mY = y;
    }
    
    /**
     * Replaces the no-session default that is used until this is called.
     */
    public void setRdisClient(RdisClient rdisClient) {
        mRdisClient = rdisClient;
    }
}
