/*
 * Tracks single-pointer drags and exposes the step-by-step displacement of the primary pointer. A
 * drag starts only once the pointer has moved more than the tap distance from where it went down.
 * From then on, each move returns true and stores the offset from the previous move's position.
 * The last positions are refreshed on every move, including two-pointer moves. When the primary
 * pointer lifts first, the down and last positions are carried over so tracking continues with the
 * remaining finger.
 */
package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;

/**
 * {@link DragDetector}
 *
 */
class DragDetector extends AbstractGestureDetector{

    /** No.1ポインターの最終X座標 */
    protected int mLastX1 = 0;
    /** No.1ポインターの最終Y座標 */
    protected int mLastY1 = 0;
    /** No.2ポインターの最終X座標 */
    protected int mLastX2 = 0;
    /** No.2ポインターの最終Y座標 */
    protected int mLastY2 = 0;

    /** No.1ポインターのX変位量 */
    protected int mDeltaX1 = 0;
    /** No.1ポインターのY変位量 */
    protected int mDeltaY1 = 0;

    /** ドラッグ動作を実行する */
    private boolean mIsDragEnabled = false;

    /**
     * {@link DragDetector} constructor
     *
     * @param parentGestureDetector IGestureDetector
     */
    DragDetector(UXGestureDetector parentGestureDetector) {
        super(parentGestureDetector);
    }

    @Override
    boolean postPrimaryPointerDown(MotionEvent event) {
        // 最終位置に、ド開始時座標設定
        mLastX1 = mDownX1;
        mLastY1 = mDownY1;
        return false;
    }

    @Override
    boolean postPrimaryPointerUp(MotionEvent event) {
        mIsDragEnabled = false;
        return false;
    }

    @Override
    boolean postSecondaryPointerDown(MotionEvent event) {
        // The position at index 0 becomes the primary reference for later moves, and the new
        // finger's last position starts at its down point.
        mLastX1 = Math.round(event.getX());
        mLastY1 = Math.round(event.getY());
        mLastX2 = mDownX2;
        mLastY2 = mDownY2;
        return false;
    }

    @Override
    boolean postSecondaryPointerUp(MotionEvent event) {
        // 離したポインターのIDを取得(フラグの付いていない方のID)
        int pointerID = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;

        // No.1ポインタを離したときのみpinch操作のために入れ替え
        if (pointerID == Constants.PRIMARY_POINTER_INDEX) {
            // When pointer 0 lifts, index 1 is the finger that stays, so it is copied into the
            // primary slots. Its down point becomes the primary down point for the next move or
            // pinch.
            mLastX1 = Math.round(event.getX(1));
            mLastY1 = Math.round(event.getY(1));
            mLastX2 = Math.round(event.getX(0));
            mLastY2 = Math.round(event.getY(0));
            // 次のpinch操作のために
            mDownX1 = mDownX2;
            mDownY1 = mDownY2;
        }

        mIsDragEnabled = false;
        return false;
    }

    @Override
    boolean postMove(MotionEvent event) {
        boolean isDragEnabled = false;

        // 現在座標取得
        int currentX1 = Math.round(event.getX());
        int currentY1 = Math.round(event.getY());
        if (event.getPointerCount() == Constants.POINTER_COUNT_1) {

            if (!mIsDragEnabled) {
                // 移動距離を算出
                int diffX = currentX1 - mDownX1;
                int diffY = currentY1 - mDownY1;

                // 2点間の距離の2乗
                int moveDistanceSquared = (diffX * diffX) + (diffY * diffY);

                // ドラッグ時移動距離の2乗
                int dTapSquared = mParentGestureDetector.getThreshold().getDTapSquared();

                if (moveDistanceSquared > dTapSquared) {
                    // ドラッグを有効に
                    mIsDragEnabled = true;
                    // Offsets are previous minus current, so a move from (100,100) to (90,105)
                    // gives 10 and -5. Because the last position is updated on every move, the
                    // first offset after the threshold covers only that step, not the distance
                    // from the down point.
                    isDragEnabled = true;

                    // 移動距離を算出
                    mDeltaX1 = mLastX1 - currentX1;
                    mDeltaY1 = mLastY1 - currentY1;
                }
            } else  if (mIsDragEnabled) {
                isDragEnabled = true;

                // 移動距離を算出
                mDeltaX1 = mLastX1 - currentX1;
                mDeltaY1 = mLastY1 - currentY1;
            }
            // 最終座標を現在座標に更新
            mLastX1 = currentX1;
            mLastY1 = currentY1;
        } else  if (event.getPointerCount() == Constants.POINTER_COUNT_2) {
            mLastX1 = currentX1;
            mLastY1 = currentY1;
            mLastX2 = Math.round(event.getX(1));
            mLastY2 = Math.round(event.getY(1));

            isDragEnabled = false;
        }
        return isDragEnabled;
    }

    int getDeltaX(int pointerIndex) {
        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            return mDeltaX1;
        } else {
            return 0;
        }
    }

    int getDeltaY(int pointerIndex) {
        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            return mDeltaY1;
        } else {
            return 0;
        }
    }
}
