/*
 * Detects a stroke made with two fingers on top of LineStrokeDetector. Only moves with exactly two
 * pointers are examined, and both pointers must pass isMovedOverDStroke with equal stroke
 * directions. Depending on the parent's timing mode, it either reports the stroke at once or marks
 * it for handling at pointer up.
 */
package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;

class TwoFingerLineStrokeDetector extends LineStrokeDetector {

	TwoFingerLineStrokeDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {
		return false;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {
		//stroke方向をリセット
		mStrokeDirection2 = 0;
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		if ((event.getPointerCount() != Constants.POINTER_COUNT_2)) {
			return false;
		}

		boolean result = false;

		//２指ストローク操作に関する判定
		if(event.getPointerCount()==Constants.POINTER_COUNT_2){

		//移動量の計算
		int nextX1 = Math.round(event.getX(0));
		int nextY1 = Math.round(event.getY(0));
		int nextX2 = Math.round(event.getX(1));
		int nextY2 = Math.round(event.getY(1));

		//２つの指の両方が規定以上移動し、各々の移動方向が同一の時のみ、Strokeを処理する
		if(isMovedOverDStroke(nextX1, nextY1, 0) && isMovedOverDStroke(nextX2, nextY2, 1)
				&& mStrokeDirection1 == mStrokeDirection2){

				//Strokeの始点・終点判定モードによるdispatch先を変更する
				boolean isStrokeHandledOnUpEvent
					= mParentGestureDetector.isLineStrokeHandledOnUpTiming();
				//UP時判定でない場合
				if(!isStrokeHandledOnUpEvent){
					// Disabling after returning true reports the stroke only once per touch.
					mIsLineStrokeDisabled = true;
					result = true;
				//UP時判定の場合
				}else{
					//Strokeを有効にする							Permitir carrera
					mIsLineStrokeEnabled = true;
				}
		//条件を満たさない場合
		}else{
			// Any later failing move clears the flag, so in up mode the condition must still hold
			// on the last move.
			mIsLineStrokeEnabled = false;
		}
		}
		return result;
	}
}
