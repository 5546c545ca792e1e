package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;

/**
 * {@link AbstractGestureDetector} abstract class of detectors
 *
 */
abstract class AbstractGestureDetector {

    /** X-coordinate of No. 1 pointer when the event starts */
    protected int mDownX1 = 0;
    /** Y-coordinate of No. 1 pointer when the event starts */
    protected int mDownY1 = 0;
    /** X-coordinate of No. 2 pointer when the event starts */
    protected int mDownX2 = 0;
    /** Y-coordinate of No. 2 pointer when the event starts */
    protected int mDownY2 = 0;

    protected UXGestureDetector mParentGestureDetector = null;

    /**
     * {@link AbstractGestureDetector} constructor
     *
     * @param parentGestureDetector the instance of {@link UXGestureDetector} that created this detector
     */
    AbstractGestureDetector(UXGestureDetector parentGestureDetector) {
        mParentGestureDetector = parentGestureDetector;
    }

    /**
     * Decide if it is necessary to transmit the instance of {@link UXGestureDetector} to the parent thread
     *
     * @param event MotionEvent
     * @return true if communication to the parent thread is needed, false otherwise
     */
    boolean isHandled(MotionEvent event) {
        boolean isHandled = false;
        int action = event.getAction();
        // Masking strips the pointer index bits, so a POINTER_DOWN or POINTER_UP for any finger
        // lands in the same case.
        switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // ファーストタッチ
            mDownX1 = Math.round(event.getX(0));
            mDownY1 = Math.round(event.getY(0));
            isHandled = postPrimaryPointerDown(event);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // セカンドタッチ
            mDownX2 = Math.round(event.getX(1));
            mDownY2 = Math.round(event.getY(1));
            isHandled = postSecondaryPointerDown(event);
            break;

        case MotionEvent.ACTION_POINTER_UP:
            // セカンドリリース
            isHandled = postSecondaryPointerUp(event);
            break;

        case MotionEvent.ACTION_UP:
            // ファーストリリース
            isHandled = postPrimaryPointerUp(event);
            break;

        case MotionEvent.ACTION_MOVE:
            // ムーブ
            isHandled = postMove(event);
            break;

        default:
            break;
        }
        return isHandled;
    }

    abstract boolean postPrimaryPointerDown(MotionEvent event);
    abstract boolean postSecondaryPointerDown(MotionEvent event);
    abstract boolean postPrimaryPointerUp(MotionEvent event);
    abstract boolean postSecondaryPointerUp(MotionEvent event);
    abstract boolean postMove(MotionEvent event);

    /**
     * Decide whether {@link MotionEvent} moved more than the given squared distance threshold
     *
     * @param currentX current coordinate X in case primary pointer is moved
     * @param currentY current coordinate Y in case primary pointer is moved
     * @param threshold the squared distance threshold to check
     * @param pointerIndex the index of the pointer in operation
     * @return true if event moved more than theshold, false otherwise
     */
    protected boolean isMovedOverThreshold(int currentX, int currentY, int threshold, int pointerIndex) {

        boolean isMovedOverThreshold = false;
        int downX = 0;
        int downY = 0;

        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            // 1本指の時
            downX = mDownX1;
            downY = mDownY1;
        } else if (pointerIndex == Constants.SECONDARY_POINTER_INDEX) {
            // 2本指の時
            downX = mDownX2;
            downY = mDownY2;
        } else {
            // An index other than primary or secondary never counts as moved.
            return isMovedOverThreshold;
        }

        // タッチ位置からの移動距離
        int diffX = currentX - downX;
        int diffY = currentY - downY;
        // 2点間の距離の2乗
        int moveDistanceSquared = (diffX * diffX) + (diffY * diffY);
        if (moveDistanceSquared >= threshold) {
            isMovedOverThreshold = true;
        }
        return isMovedOverThreshold;
    }
}
