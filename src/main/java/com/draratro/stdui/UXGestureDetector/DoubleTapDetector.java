/*
 * Recognises a double tap from the primary pointer's down, move and up events, which the base
 * class dispatches after recording the down coordinates. A first clean up arms a double-tap window
 * and posts a delayed tap message; a second up while that window is still armed returns true, the
 * only true result this detector gives. The handler shares state with the event methods: the
 * delayed tap message closes the window, and the tap-and-hold message posted on each primary down
 * disables tapping when the finger stays down too long. A second pointer, or a move beyond the tap
 * distance, also disables the tap until the next primary up.
 */
package com.draratro.stdui.UXGestureDetector;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * {@link DoubleTapDetector}
 *
 * タップを処理するクラスです
 *
 */

class DoubleTapDetector extends AbstractGestureDetector {

    /** Tapを禁止する */
    private boolean mIsTapDisabled = false;
    /** ダブルタップを有効にする */
    private boolean mIsDoubleTapEnabled = false;

    /** タッチ終了時のX座標 */
    private int mUpX = 0;
    /** タッチ終了時のY座標 */
    private int mUpY = 0;

    /**
     * {@link DoubleTapDetector}
     * @param parentGestureDetector IGestureDetector
     */
    DoubleTapDetector(UXGestureDetector parentGestureDetector) {
        super(parentGestureDetector);
    }

    @Override
    boolean postPrimaryPointerDown(MotionEvent event) {

        // タップメッセージ取り消し
        mHandler.removeMessages(Constants.MSG_TAP);
        // タップアンドホールドメッセージ送信
        int tTapAndHold = mParentGestureDetector.getThreshold().getTTap();
        // Unless an up or a second pointer cancels it first, this fires after the tap time and
        // disables both the tap and any pending double tap, so a long press is never counted.
        mHandler.sendEmptyMessageDelayed(Constants.MSG_TAP_AND_HOLD, tTapAndHold);

        if (mIsDoubleTapEnabled) {

            // 現在座標取得
            int currentX = Math.round(event.getX());
            int currentY = Math.round(event.getY());

            // 移動距離2点間の距離の2乗
            int deltaX = currentX - mUpX;
            int deltaY = currentY - mUpY;
            int moveDistanceSquared = (deltaX * deltaX) + (deltaY * deltaY);

            // ダブルタップ時移動距離の2乗
            int dDoubleTapSquared = mParentGestureDetector.getThreshold().getDDoubleTapSquared();

            // ダブルタップ判定
            if (moveDistanceSquared < dDoubleTapSquared) {
                mIsDoubleTapEnabled = true;
            } else {
                // A second down outside the double-tap distance drops the pending double tap, and
                // its up then starts a fresh window with this touch as the first tap. For a
                // squared threshold of 100, a down 6 px right and 8 px below the first up gives 36
                // + 64 = 100, which is not below it, so the window closes.
                mIsDoubleTapEnabled = false;
            }
        }
        return false;
    }

    @Override
    boolean postPrimaryPointerUp(MotionEvent event) {
        // タップアンドホールドキャンセル
        mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);

        if (!mIsTapDisabled) {
            // ダブルタップ判定中かをチェック
            if (mIsDoubleTapEnabled) {
                // ダブルタップ
                mIsDoubleTapEnabled = false;
                // A second completed tap inside the window reports the double tap and disarms it,
                // so a third tap starts a new pair.
                return true;
            } else {
                // ダブルタップ用タップキャンセルメッセージ送信
                int tDoubleTap = mParentGestureDetector.getThreshold().getTDoubleTap();
                mHandler.sendEmptyMessageDelayed(Constants.MSG_TAP, tDoubleTap);

                // ダブルタップ判定用測定開始
                mIsDoubleTapEnabled = true;

                // タッチ終了時のタッチ座標を取得
                mUpX = Math.round(event.getX());
                mUpY = Math.round(event.getY());
            }
        } else {
            // タップキャンセルを解除して終了
            mIsTapDisabled = false;
        }
        return false;
    }

    @Override
    boolean postSecondaryPointerDown(MotionEvent event) {

        // タップアンドホールドキャンセル
        mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);

        // タップキャンセル変数をオン
        mIsTapDisabled = true;
        return false;
    }

    @Override
    boolean postSecondaryPointerUp(MotionEvent event) {
        return false;
    }

    @Override
    boolean postMove(MotionEvent event) {
        // タップ確定を判定
        if (event.getPointerCount() == Constants.POINTER_COUNT_1 && !mIsTapDisabled) {
            // 移動距離量を取得
            int diffX = mDownX1 - Math.round(event.getX());
            int diffY = mDownY1 - Math.round(event.getY());
            int moveDistanceSquared = (diffX * diffX) + (diffY * diffY);

            // タップ時移動距離の2乗
            int dTapSquared = mParentGestureDetector.getThreshold().getDTapSquared();

             // タップ確定を判定
            if (moveDistanceSquared > dTapSquared) {
                // タップ確定を外す
                mIsTapDisabled = true;
            }
        }
        return false;
    }

    /**
     * {@link Handler} TapやTapandHoldの時間切れを処理するHandler
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Constants.MSG_TAP:
                // いつでもタップはキャンセルメッセージ連続所は禁止
                removeMessages(Constants.MSG_TAP);
                // ダブルタップ判定終了
                mIsDoubleTapEnabled = false;
                break;

            case Constants.MSG_TAP_AND_HOLD:
                // 連続所は禁止
                removeMessages(Constants.MSG_TAP_AND_HOLD);
                // タップを無効
                mIsTapDisabled = true;
                // ダブルタップ判定終了
                mIsDoubleTapEnabled = false;
                break;
            default:
                throw new RuntimeException("Unknown message" + msg);
            }
        }
    };
}
