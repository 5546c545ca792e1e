/*
 * Classifies a one-finger stroke as up, down, left or right once it travels past the stroke
 * distance. It reports the stroke either on release or at once during the move, as the parent
 * detector's timing setting selects. The direction comes from the angle between the movement
 * vector and the positive x axis, and it is kept for getStrokeDirection. The enabled flag records
 * a valid stroke in progress. The disabled flag, set by a second finger, by an immediate report or
 * by an accepted stroke drifting back, blocks further detection until the primary pointer lifts
 * and both flags are reset.
 */
package com.draratro.stdui.UXGestureDetector;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * {@link LineStrokeDetector}
 *
 * LineStroke
 *
 */

class LineStrokeDetector extends AbstractGestureDetector {

    /** LineStroke可 */
    protected boolean mIsLineStrokeEnabled = false;

    /** LineStroke不可 */
    protected boolean mIsLineStrokeDisabled = false;

    /** 1FingerのLineStrokeの方向(上下左右) 0(なし)1(上)2(下)3(左)4(右) */
    protected int mStrokeDirection1 = 0;

    /** 2FingerのLineStrokeの方向(上下左右) 0(なし)1(上)2(下)3(左)4(右) */
    protected int mStrokeDirection2 = 0;

    /**
     * {@link LineStrokeDetector}
     *
     * @param parentGestureDetector IGestureDetector
     */
    LineStrokeDetector(UXGestureDetector parentGestureDetector) {
        super(parentGestureDetector);
    }

    @Override
    boolean postPrimaryPointerDown(MotionEvent event) {
        mStrokeDirection1 = 0;
        return false;
    }

    @Override
    boolean postPrimaryPointerUp(MotionEvent event) {
        boolean isHandled = false;

        // Timingが合っているかをチェックする
        boolean disposeTiming = mParentGestureDetector.isLineStrokeHandledOnUpTiming();

        // ファーストリリース
        if (mIsLineStrokeEnabled && !mIsLineStrokeDisabled && disposeTiming) {
            // In up-timing mode a stroke counts only if it was still valid and not blocked when
            // the finger lifted.
            isHandled = true;
        }

        // ラインストロークの判定フラグを止めておく
        mIsLineStrokeEnabled = false;

        // ラインストロークの判定無効フラグを戻す
        mIsLineStrokeDisabled = false;

        return isHandled;
    }

    @Override
    boolean postSecondaryPointerDown(MotionEvent event) {
        // A second finger cancels any line stroke for the rest of this gesture.
        mIsLineStrokeDisabled = true;
        mStrokeDirection2 = 0;

        return false;
    }

    @Override
    boolean postSecondaryPointerUp(MotionEvent event) {
        // no jobs
        return false;
    }

    @Override
    boolean postMove(MotionEvent event) {
        boolean isHandled = false;

        // ポインターは1本指の場合
        if (event.getPointerCount() == Constants.POINTER_COUNT_1) {

            // 現在座標取得
            int currentX1 = Math.round(event.getX());
            int currentY1 = Math.round(event.getY());

            // ラインストロークの判定（ラインストロークの方向）
            if (isMovedOverDStroke(currentX1, currentY1, Constants.PRIMARY_POINTER_INDEX)) {

                // Timingが合っているかをチェックする
                boolean disposeTiming = mParentGestureDetector.isLineStrokeHandledOnUpTiming();
                // Immediate mode sets the disabled flag, which makes later isMovedOverDStroke
                // calls fail, so the stroke is reported once per gesture rather than on every
                // move.
                if (disposeTiming) {
                    // 一本指でLineStrokeを有効に
                    mIsLineStrokeEnabled = true;
                } else {
                    // 一本指でLineStrokeを無効に
                    mIsLineStrokeDisabled = true;
                    // Timingが合わないの場合、すぐにtrueを返す
                    isHandled = true;
                }
            } else {
                // LineStrokeを無効にする
                mIsLineStrokeEnabled = false;
            }
        }
        return isHandled;
    }

    /**
     * Get stroke direction
     *
     * @return stroke direction, 0:invalid direction 1:up 2:down 3:left 4:right
     */
    protected int getStrokeDirection() {
        // Returns the last classified direction of the primary pointer. It is reset to 0 on each
        // primary down and is not cleared on release.
        return mStrokeDirection1;
    }

    /**
     * Decide if the event moved most than the stroke threshold distance
     *
     * @param currentX current coordinate X in case primary pointer is moved
     * @param currentY current coordinate Y in case primary pointer is moved
     * @param pointerIndex the number of fingers in operation, primary and secondary pointer index
     * @return true if event moved more than stroke threshold, false otherwise
     */
    protected boolean isMovedOverDStroke(int currentX, int currentY, int pointerIndex) {

        int downX = 0;
        int downY = 0;

        boolean isMovedOverThreshold = false;

        // For an index other than primary or secondary the origin stays at 0, and
        // isMovedOverThreshold then returns false, so no direction is set.
        if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
            // 1本指の時
            downX = mDownX1;
            downY = mDownY1;
        } else if (pointerIndex == Constants.SECONDARY_POINTER_INDEX) {
            // 2本指の時
            downX = mDownX2;
            downY = mDownY2;
        }

        // ラインストロークの閾値
        int dStrokeSquared = mParentGestureDetector.getThreshold().getDStrokeSquared();

        // タッチ開始座標が移動してるかをチェック
        if (!mIsLineStrokeDisabled && isMovedOverThreshold(currentX, currentY, dStrokeSquared, pointerIndex)) {
            isMovedOverThreshold = true;

            // 移動したベクトルを取得
            Point movedVector = new Point(currentX - downX, currentY - downY);

            // 横向きのベクトルを設定
            Point horizontalVector = new Point(1, 0);

            // 横向きのベクトルに対して、移動したベクトルの角度を取得
            float regulatedAngle = CalculateUtil.calculateAngle(movedVector, horizontalVector);

            int strokeMovedDirection = 0;

            // calculateAngle gives a positive angle when the movement has y <= 0, which is upward
            // on screen since y grows downward. For a move of (0,-50) the cosine is 0 and the
            // angle is +pi/2, so the stroke is up (1). Bands are tested in the order right, up,
            // left, down, each rStroke wide on either side of its axis, and the left band wraps
            // across plus and minus pi.
            float lineStrokeAngleRange = mParentGestureDetector.getThreshold().getRStroke();
            if (regulatedAngle >= -lineStrokeAngleRange && regulatedAngle <= lineStrokeAngleRange) {
                // ベクターの角度は水平でもある場合
                strokeMovedDirection = 4;

            } else if (regulatedAngle >= -lineStrokeAngleRange + CalculateUtil.PI / 2 &&
                    regulatedAngle <= lineStrokeAngleRange + CalculateUtil.PI / 2) {
                // ベクターの角度は垂直でもある場合
                strokeMovedDirection = 1;

            } else if (regulatedAngle >= -lineStrokeAngleRange + Math.PI ||
                    regulatedAngle <= lineStrokeAngleRange - Math.PI) {
                // ベクターの角度は水平でもある場合
                strokeMovedDirection = 3;

            } else if (regulatedAngle >= -lineStrokeAngleRange - CalculateUtil.PI / 2 &&
                    regulatedAngle <= lineStrokeAngleRange - CalculateUtil.PI / 2) {
                // ベクターの角度は垂直でもある場合
                strokeMovedDirection = 2;

            } else {
                // 90度ずつの角度範囲から外れている場合（方向角度の範囲の間）
                strokeMovedDirection = 0;
                // A direction between bands is not a stroke, so the call returns false and the
                // caller clears the enabled flag.
                isMovedOverThreshold = false;
            }

            if (pointerIndex == Constants.PRIMARY_POINTER_INDEX) {
                mStrokeDirection1 = strokeMovedDirection;

            } else if (pointerIndex == Constants.SECONDARY_POINTER_INDEX) {
                mStrokeDirection2 = strokeMovedDirection;
            }
        } else {
            // ラインストロークが有効の場合、無効化
            if (mIsLineStrokeEnabled) {
                // A stroke already accepted is cancelled if the finger returns within the stroke
                // distance of its start, since the distance is always taken from the down point.
                mIsLineStrokeDisabled = true;
            }
        }
        return isMovedOverThreshold;
    }
}
