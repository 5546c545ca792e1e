/*
 * Recognises a two-finger pinch and reports the change in finger spacing as a scale factor on each
 * move. With exactly two pointers, nothing is decided until either finger has moved the two-finger
 * tap distance from its down point. The decision, pinch or not, is then fixed by setting the
 * tap-disabled flag, and it holds until either pointer lifts. Once a pinch is accepted, each later
 * move returns true and updates the scale from the previous move's spacing. The parent's
 * simultaneous-listening setting skips the direction checks and accepts any such movement as a
 * pinch.
 */
package com.draratro.stdui.UXGestureDetector;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * {@link PinchDetector}
 *
 */

class PinchDetector extends AbstractGestureDetector {

    /** 2点間の距離の2乗 Pinch移動量算出のため保持 */
    private int mLastDistanceSqured = 0;

    /** 2本目のタッチ開始座標を移動したかをチェックする為の変数 */
    private boolean mIsTwoFingerTapDisabled = false;

    /**
     * Pinch可
     * 2本の指による動作：Pinch(拡大縮小)は有効とするが、Swipe・Rotateは無効
     */
    private boolean mIsPinchEnabled = false;

    /** ピンチでのscale値 */
    private float mScale = 0.0f;

    /**
     * {@link PinchDetector}
     *
     * @param parentGestureDetector IGestureDetector
     */
    PinchDetector(UXGestureDetector parentGestureDetector) {
        super(parentGestureDetector);
    }

    @Override
    boolean postPrimaryPointerDown(MotionEvent event) {
        // no jobs
        return false;
    }

    @Override
    boolean postPrimaryPointerUp(MotionEvent event) {
        // ピンチ無効
        mIsPinchEnabled = false;

        // 2本目のタッチ開始座標が移動してるかをチェックを解除
        mIsTwoFingerTapDisabled = false;
        return false;
    }

    @Override
    boolean postSecondaryPointerDown(MotionEvent event) {
        // no jobs
        return false;
    }

    /**
     * Lifting either pointer resets both flags, so the next two-finger movement is judged afresh.
     */
    @Override
    boolean postSecondaryPointerUp(MotionEvent event) {
        // ピンチ無効
        mIsPinchEnabled = false;

        // 2本目のタッチ開始座標が移動してるかをチェックを解除
        mIsTwoFingerTapDisabled = false;

        return false;
    }

    @Override
    boolean postMove(MotionEvent event) {

        boolean isPinchEnabled = false;

        // ポインターは2本のみの場合
        if (event.getPointerCount() != Constants.POINTER_COUNT_2) {
            // Any pointer count other than two returns false without touching the pinch state.
            return isPinchEnabled;
        }

        // 現在座標取得
        int currentX1 = Math.round(event.getX(Constants.PRIMARY_POINTER_INDEX));
        int currentY1 = Math.round(event.getY(Constants.PRIMARY_POINTER_INDEX));
        int currentX2 = Math.round(event.getX(Constants.SECONDARY_POINTER_INDEX));
        int currentY2 = Math.round(event.getY(Constants.SECONDARY_POINTER_INDEX));

        // 2本指の場合だけ
        if (event.getPointerCount() == Constants.POINTER_COUNT_2) {

            if (!mIsPinchEnabled && !mIsTwoFingerTapDisabled) {
                // 2本とも移動してるかをチェック
                // 移動距離を算出
                int diffX1 = currentX1 - mDownX1;
                int diffY1 = currentY1 - mDownY1;
                int diffX2 = currentX2 - mDownX2;
                int diffY2 = currentY2 - mDownY2;

                // 2点間の距離の2乗
                int moveDistanceSquared1 = (diffX1 * diffX1) + (diffY1 * diffY1);
                int moveDistanceSquared2 = (diffX2 * diffX2) + (diffY2 * diffY2);

                // 2本指タップ時移動距離の2乗
                int dTwoFingerTapSquared = mParentGestureDetector.getThreshold().getDTwoFingerTapSquared();

                if (moveDistanceSquared1 >= dTwoFingerTapSquared || moveDistanceSquared2 >= dTwoFingerTapSquared) {

                    // In this mode the pinch is accepted without direction checks, and the current
                    // spacing becomes the baseline; the scale is first computed on the next move.
                    if (mParentGestureDetector.isGestureListenedSimultaneously()) {
                        // maximumとminimumを合わせた呼び出し(PinchとDoubleTap・Tap)
                        // 指が移動した場合、3フィンガーフリックの可能性あり
                        mIsTwoFingerTapDisabled = true;
                        // ピンチアゥトだけの判定が必要
                        mIsPinchEnabled = true;

                        // ピンチの判定処理は以下に譲る
                        mLastDistanceSqured = (currentX2 - currentX1) * (currentX2 - currentX1)
                                + (currentY2 - currentY1) * (currentY2 - currentY1);
                    } else {
                        // 3フィンガーフリックとの切り分けを行う為
                        // 2本の内積角度を計算
                        float primaryAngle = CalculateUtil.calculateAngle(
                                new Point(diffX1, diffY1), new Point(1, 0));
                        float secoundAngle = CalculateUtil.calculateAngle(
                                new Point(diffX2, diffY2), new Point(1, 0));

                        float twoFingerDragAngle = mParentGestureDetector.getThreshold().getRTwoFingerDrag();
                        // Fingers moving the same way within RTwoFingerDrag radians are not a
                        // pinch; the difference wraps at ±pi.
                        float angleDiff = Math.abs(primaryAngle - secoundAngle);
                        // The angles lie in [-pi, pi], so their difference is folded back. For
                        // example, 3.0 and -3.0 differ by 6.0, which becomes about 0.28 radians:
                        // two nearly parallel leftward moves.
                        if (angleDiff > CalculateUtil.PI) {
                            angleDiff = 2 * CalculateUtil.PI - angleDiff;
                        }
                        // Both fingers moving the same way is treated as a two-finger drag. The
                        // flag fixes that decision, so no pinch is tried until a pointer lifts.
                        if (angleDiff <= twoFingerDragAngle) {
                            // 2本の指が同じ方向に移動した場合はピンチとせず、ここで終了
                            mIsTwoFingerTapDisabled = true;
                        } else {
                            // The reference axis is the line between the two down points. It is
                            // compared with the movement of the first finger that crossed the
                            // threshold, checking the primary finger first.
                            Point prevVector = new Point(mDownX1 - mDownX2, mDownY1 - mDownY2);
                            Point curVector;

                            // ベクトル算出
                            if (moveDistanceSquared1 >= dTwoFingerTapSquared) {
                                curVector = new Point(currentX1 - mDownX1, currentY1 - mDownY1);
                            } else {
                                curVector = new Point(currentX2 - mDownX2, currentY2 - mDownY2);
                            }

                            // 内積角度を計算
                            float innerAngle = CalculateUtil.calculateAngle(curVector, prevVector);

                            // 移動方向が2本の指を結ぶ線に沿っているかをチェック
                            float absPinchAngleRange = mParentGestureDetector.getThreshold().getRPinch();
                            // An angle near 0 or near pi means the finger moved along the line
                            // joining the fingers, toward or away from the other, which is a
                            // pinch. A sideways move is rejected, and either way the decision is
                            // now fixed.
                            if (Math.abs(innerAngle) < absPinchAngleRange ||
                                    Math.abs(innerAngle) > CalculateUtil.PI - absPinchAngleRange ){
                                mIsPinchEnabled = true;

                                // ピンチの判定処理は以下に譲る
                                mLastDistanceSqured = (currentX2 - currentX1) * (currentX2 - currentX1)
                                        + (currentY2 - currentY1) * (currentY2 - currentY1);

                            } else {
                                mIsPinchEnabled = false;
                            }
                            mIsTwoFingerTapDisabled = true;
                        }
                    }
                }
            } else if (mIsPinchEnabled && mIsTwoFingerTapDisabled) {
                // Scale is relative to the previous move, not to the start. Spacing going from 100
                // to 120 px gives squared values 10000 and 14400 and a scale of sqrt(1.44) = 1.2.
                int distanceSqured = (currentX2 - currentX1) * (currentX2 - currentX1)
                        + (currentY2 - currentY1) * (currentY2 - currentY1);

                // scale値を出す
                mScale = (float) Math.sqrt(distanceSqured / (double)mLastDistanceSqured);

                // 前の長さ保持
                mLastDistanceSqured = distanceSqured;
                
                isPinchEnabled = true;
            }
        }
        return isPinchEnabled;
    }

    /**
     * ピンチでのscale値
     *   1:等倍、
     *   1より小さい:縮小、
     *   1より大きい:拡大
     *
     */
    float getScale() {
        // Holds the last computed factor; it is not reset when the pinch ends.
        return mScale;
    }
}
