/*
 * Detects a flick at the primary pointer's release from the velocity a VelocityTracker measured
 * over the gesture. Moves feed the tracker and, with one pointer, arm the flick once the finger
 * has travelled more than the tap distance from its down point. On the up, velocity is computed in
 * pixels per second and capped. A flick is reported when either axis reaches the flick speed and
 * the flick was armed; the tracker is then released. A second pointer going down or up discards
 * the tracker, so only movement after that point is measured.
 */
package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * {@link FlickDetector}
 *
 */

class FlickDetector extends AbstractGestureDetector {

    /** Velocity tracker */
    private VelocityTracker mVelocityTracker = null;

    /** X軸方向timeUnitの移動距離 */
    private int mVelocityX = 0;
    /** Y軸方向timeUnitの移動距離 */
    private int mVelocityY = 0;

    /** フリック可 */
    private boolean mIsFlickEnabled = false;

    /**
     * {@link FlickDetector}
     *
     * @param parentGestureDetector IGestureDetector
     */
    FlickDetector(UXGestureDetector parentGestureDetector) {
        super(parentGestureDetector);
    }

    @Override
    boolean postPrimaryPointerDown(MotionEvent event) {
        // no jobs
        return false;
    }

    @Override
    boolean postPrimaryPointerUp(MotionEvent event) {
        boolean isHandled = false;

        // No1トラッカー無し場合新しく生成
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }

        // トラッカー移動量計算
        // Ensure that you have added all the movements to the velocity tracker before computing the velocity.
        mVelocityTracker.addMovement(event);
        // With a unit of 1000 ms the values are pixels per second, clamped to plus or minus 4000.
        // The up event is added first so the final motion counts.
        mVelocityTracker.computeCurrentVelocity(Constants.FLICK_CALCULATE_UNIT,
                Constants.MAX_FLICK_VELOCITY);
        // These values are stored even when no flick is reported, and they stay readable through
        // getVelocityX and getVelocityY until the next primary up.
        mVelocityX = Math.round(mVelocityTracker.getXVelocity(event.getPointerId(Constants.PRIMARY_POINTER_INDEX)));
        mVelocityY = Math.round(mVelocityTracker.getYVelocity(event.getPointerId(Constants.PRIMARY_POINTER_INDEX)));

        // フリック速度（画面を指が滑る速度）を取得
        final int vFlick = mParentGestureDetector.getThreshold().getVFlick();
        if (Math.abs(mVelocityX) >= vFlick || Math.abs(mVelocityY) >= vFlick) {
            if (mIsFlickEnabled) {
                isHandled = true;
            }
        }

        // トラッカーリサイクル
        mVelocityTracker.recycle();
        // The tracker is recycled and cleared after each release; the next move obtains a fresh
        // one.
        mVelocityTracker = null;

        // フリックキャンセル
        mIsFlickEnabled = false;

        return isHandled;
    }

    @Override
    boolean postSecondaryPointerDown(MotionEvent event) {
        // トラッカーがあることはリサイクル
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
         }
        return false;
    }

    @Override
    boolean postSecondaryPointerUp(MotionEvent event) {
        // トラッカーがあることはリサイクル
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
         }
        return false;
    }

    @Override
    boolean postMove(MotionEvent event) {

        boolean isHandled = false;

        // Velocity tracker
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        // No1トラッカー通知
        mVelocityTracker.addMovement(event);

        if (!mIsFlickEnabled) {
            // 現在座標取得
            int currentX1 = Math.round(event.getX());
            int currentY1 = Math.round(event.getY());
            if (event.getPointerCount() == Constants.POINTER_COUNT_1) {
                // 移動距離を算出
                int deltaX = currentX1 - mDownX1;
                int deltaY = currentY1 - mDownY1;

                // 2点間の距離の2乗
                int moveDistanceSquared = (deltaX * deltaX) + (deltaY * deltaY);

                // ドラッグ時移動距離の2乗
                int dTapSquared = mParentGestureDetector.getThreshold().getDTapSquared();

                if (moveDistanceSquared > dTapSquared) {
                    // フリックを有効に
                    mIsFlickEnabled = true;
                }
            }
        }

        // Moves only collect data, so this always returns false; the flick result comes from the
        // up.
        return isHandled;
    }

    /**
     * Only the primary pointer has a velocity; any other index gives 0.
     */
    int getVelocityX(int pointerIndex) {
        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            return mVelocityX;
        } else {
            return 0;
        }
    }

    int getVelocityY(int pointerIndex) {
        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            return mVelocityY;
        } else {
            return 0;
        }
    }
}
