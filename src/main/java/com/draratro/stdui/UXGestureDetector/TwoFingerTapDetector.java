package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;

/**
 * Two-finger tap: succeeds on primary up if a second finger went down and neither finger moved
 * d_twoFingerTap.
 */
class TwoFingerTapDetector extends AbstractGestureDetector{

	TwoFingerTapDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	//2-fingerタップが有効か
	private boolean mIsTwoFingerTapEnabled = false;
	//タップ失敗したか
	private boolean mIsTwoFingerTapDisabled = false;

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {
		//便宜のためオーバーライド	excepto por conveniencia Override
		return false;
	}

	@Override
	boolean postPrimaryPointerUp(MotionEvent event) {
		//２本指タップ判定			Determinación dos puntos
		boolean result = false;
		// TWO_FINGER_TAP_ENABLED になっている場合のみ、2-finger Tap実施
		// TWO_FINGER_TAP_ENABLED　En la ejecución sólo 2 dedo Toque
		if (mIsTwoFingerTapEnabled && !mIsTwoFingerTapDisabled) {
			result = true;
		}
		// TWO_FINGER_TAP_ENABLEDフラグクリア	clear flag
		mIsTwoFingerTapEnabled = false;
		mIsTwoFingerTapDisabled = false;
		return result;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {

		//２本指タップが有効に
		mIsTwoFingerTapEnabled = true;

		return false;
	}

	@Override
	boolean postSecondaryPointerUp(MotionEvent event) {
		//もし MOTION_EVENT を呼び出した指が1st fingerだったら、2nd fingerのdown位置に置き換え。
		final int pointerID = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		if(pointerID == 0){
			// After finger index 0 lifts, the remaining finger becomes index 0, so its down point
			// is copied over to keep the move check against the right origin.
			mDownX1 = mDownX2;
			mDownY1 = mDownY2;
		}
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		//２本指タップが有効な間のみ移動をチェック
		if(mIsTwoFingerTapEnabled && !mIsTwoFingerTapDisabled){

			int nextX,nextY;

			//どちらかの指が規定距離以上移動した場合、タップ失敗
			int d_twoFingerTap = mParentGestureDetector.getThreshold().getDTwoFingerTapSquared();
			//現在のFingerが1 finger だけの場合					Caso de que sólo 1 dedo dedo actual
			if(event.getPointerCount()==Constants.POINTER_COUNT_1){
				//移動量の計算					Cálculo del volumen de tráfico
				nextX = Math.round(event.getX());
				nextY = Math.round(event.getY());
				//移動量が超えたらタップ失敗						Si el volumen se mueve se produce el fracaso del Tap
				if(isMovedOverThreshold(nextX, nextY, d_twoFingerTap, 0)){
					//規定距離を超えて移動した時点でdisabledとなる
					mIsTwoFingerTapDisabled = true;
				}
			//現在のFingerが2 fingerの場合
			}else if(event.getPointerCount()==Constants.POINTER_COUNT_2){

				// Index 1 is compared against the second finger's down point.
				nextX = Math.round(event.getX(1));
				nextY = Math.round(event.getY(1));
				//移動量が超えたらタップ失敗						Si el volumen se mueve se produce el fracaso del Tap
				boolean finger1Moved =  isMovedOverThreshold(Math.round(event.getX(0)),Math.round(event.getY(0)), d_twoFingerTap, 0);
				boolean finger2Moved =  isMovedOverThreshold(nextX,nextY, d_twoFingerTap, 1);
				if(finger1Moved||finger2Moved){
					//規定距離を超えて移動した時点でdisabledとなる
					mIsTwoFingerTapDisabled = true;
				}
			}
		}

		return false;
	}
}
