/*
 * Turns touch gestures on the free pad into remote commands: UXGestureDetector receives every
 * event from onTouchEvent and calls back the tap, tap-and-hold, drag and pinch handlers here.
 * Taps, holds and drags become mouse events on RdisClient, with drag deltas scaled by the
 * per-device speed from FreePadControllerConfig. Pinches are counted and turned into zoom keys,
 * sent through UnrClient for IRCC devices and through RdisClient otherwise. mIsTapped links a hold
 * to the next finger lift, which sends the closing mouse event. For a demo device RdisClient is
 * left null, so mouse events and RdisClient keys are skipped while the animations still run.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.rdis.controller.Rdis;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.stdui.UXGestureDetector.UXGestureDetector;

/**
 * フリーパッド上のタッチ操作を、マウス操作やズームキーとして送信します。
 */
public class FreePadController implements OnRemoteItemListener, UXGestureDetector.OnPinchListener,
        UXGestureDetector.OnTapListener, UXGestureDetector.OnDragListener,
        UXGestureDetector.OnTapAndHoldListener {

    /** ピンチ検知回数 上回ったらZoom実行 */
    private static final int ZOOM_LEVEL = 5;

    /** アニメーション表示用のListner */
    private final OnFreePadAnimListener mAnimListener;

    /** マウス操作時の移動量の倍率 */
    private float mMoveSpeed;

    /** RdisClientへの参照 */
    private RdisClient mRdisClient;

    /** UnrClientへの参照 */
    private final UnrClient mUnrClient;

    /**
     * Cast to LauncherActivity in onTap, so the context passed to the constructor must be one.
     */
    private Context mContext;

    /** タッチ操作の検知に使用するGestureDetector */
    private UXGestureDetector mUXGestureDetector = null;

    /** ズームイン方向のピンチ検知回数 */
    private int mZoomInCount = 0;

    /** ズームアウト方向のピンチ検知回数 */
    private int mZoomOutCount = 0;

    /** タップ状態を保持 */
    private boolean mIsTapped = false;

    /**
     * True when protocolType is exactly "IRCC"; in onPinch it selects UnrClient instead of
     * RdisClient for zoom keys.
     */
    private boolean mIsIrccBaseDevice = false;

    /**
     * コンストラクタ.
     * 
     * @param context LauncherActivity
     * @param unrClient 全体の操作を行うクライアント
     * @param rdisClient マウス表示・操作用のクライアント
     * @param animListner アニメーション表示用
     * @param protocolType プロトコル種別
     */
    public FreePadController(final Context context, final UnrClient unrClient, final RdisClient rdisClient,
            final OnFreePadAnimListener animListner, final String protocolType) {
        mContext = context;
        mUnrClient = unrClient;
        // The record is dereferenced below, so a current device must be set before this controller
        // is built.
        final DeviceRecord device = unrClient.getCurrentDeviceRecord();
        mMoveSpeed = FreePadControllerConfig.getMoveSpeed(device);

        if (device.isDemoDevice()) {
            // デモ機器の場合にはマウス操作を送信しない.
            mRdisClient = null;
        } else {
            mRdisClient = rdisClient;
        }

        // The constant comes first, so a null protocolType leaves the flag false.
        if("IRCC".equals(protocolType)) {
            mIsIrccBaseDevice = true;
        }

        this.mAnimListener = animListner;

        //UXGestureDetector
        mUXGestureDetector = new UXGestureDetector(false);
        mUXGestureDetector.setOnPinchListener(this);
        mUXGestureDetector.setOnTapListener(this);
        mUXGestureDetector.setOnDragListener(this);
        mUXGestureDetector.setOnTapAndHoldListener(this);
    }

    @Override
    public boolean onTouchEvent(View v, MotionEvent event) {
        
        // The detector runs first, so the tap, drag and hold callbacks for this event fire before
        // the lift handling below.
        mUXGestureDetector.onTouchEvent(event);
        
        // UP 時に軌跡を描画する
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if(mAnimListener != null) {
                mAnimListener.onDragLocus(event);
            }
            
            // Set only by onTapAndHold when RdisClient exists; event code 1 is sent with a zero
            // point, then the flag is cleared so later lifts send nothing.
            if (mIsTapped) {
                // マウスを離す
                final Rdis rdis = Rdis.getRdis();
                final Rdis.PointF[] point = { rdis.new PointF() };
                point[0].x = 0;
                point[0].y = 0;
                if (mRdisClient != null) {
                    mRdisClient.sendMouseEvent(1, point, 0);
                }
                mIsTapped = false;
            }
        }
        return true;
    }

    @Override
    public boolean onTapAndHold(MotionEvent event) {
        final Rdis rdis = Rdis.getRdis();
        final Rdis.PointF[] point = { rdis.new PointF() };
        point[0].x = 0;
        point[0].y = 0;

        // mIsTapped is set only when the code 0 event was actually sent, so a demo device never
        // gets a closing event.
        if (mRdisClient != null) {

            mRdisClient.sendMouseEvent(0, point, 0);
            mIsTapped = true;
        }
        return true;
    }

    @Override
    public boolean onDrag(MotionEvent startEvent, MotionEvent moveEvent, float distanceX, float distanceY) {
        final Rdis rdis = Rdis.getRdis();
        final Rdis.PointF[] point = { rdis.new PointF() };
        // Deltas are negated and scaled; for example distanceX 10 on a device with speed 0.9 sends
        // x of -9.
        point[0].x = -distanceX * mMoveSpeed;
        point[0].y = -distanceY * mMoveSpeed;

        if (mRdisClient != null) {
            mRdisClient.sendMouseEvent(2, point, 0);
        }
        if(mAnimListener != null) {
            mAnimListener.onDragLocus(moveEvent);
        } 
        
        return true;
    }

    @Override
    public boolean onTap(MotionEvent event) {
        // クリック処理
        final Rdis rdis = Rdis.getRdis();
        final Rdis.PointF[] point = { rdis.new PointF() };
        point[0].x = 0;
        point[0].y = 0;
        // Sends code 0 then code 1 at a zero offset, the same pair a hold followed by a lift
        // produces, and then tells the LauncherActivity's remote manager of the tap even for a
        // demo device.
        if (mRdisClient != null) {
            mRdisClient.sendMouseEvent(0, point, 0);
            mRdisClient.sendMouseEvent(1, point, 0);
        }
        ((LauncherActivity) mContext).getRemoteManager().setFreeCursorTapped();
        return true;
    }

    @Override
    public boolean onPinch(MotionEvent startEvent, MotionEvent moveEvent, float scale) {
        // Any scale above 1.0 counts toward zoom in, and 1.0 or below toward zoom out. Each
        // counter resets only after it fires, so a key goes out on every sixth callback in that
        // direction: counts 1 to 5 do nothing, 6 sends and resets to 0.
        if (scale > 1.0f) {
            mZoomInCount++;
            // ZOOM_LEVELを超えたらZoomInを実行
            if (mZoomInCount > ZOOM_LEVEL) {
                // IRCC devices get the named ZoomIn key hit once through UnrClient; others get key
                // code 168 on RdisClient when one exists.
                if (mIsIrccBaseDevice) {
                    mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(), "ZoomIn", UnrClient.Control.HIT, 1);
                } else if (mRdisClient != null) {
                    mRdisClient.sendKeyEvent(168);
                }
                // The animation runs even when no key could be sent.
                mAnimListener.onPinchAnim(true, moveEvent.getX(), moveEvent.getY());
                mZoomInCount = 0;
            }
        } else {
            mZoomOutCount++;
            // ZOOM_LEVELを超えたらZoomOutを実行
            if (mZoomOutCount > ZOOM_LEVEL) {
                if (mIsIrccBaseDevice) {
                    mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(), "ZoomOut", UnrClient.Control.HIT, 1);
                } else if (mRdisClient != null) {
                    mRdisClient.sendKeyEvent(169);
                }
                mAnimListener.onPinchAnim(false, moveEvent.getX(), moveEvent.getY());
                mZoomOutCount = 0;
            }
        }
        return true;
    }
}
