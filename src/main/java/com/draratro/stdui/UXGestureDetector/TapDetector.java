package com.draratro.stdui.UXGestureDetector;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * Tap detection that defers the tap by t_doubleTap when a double tap is implemented, so a second
 * tap can cancel it.
 */
class TapDetector extends AbstractGestureDetector{

	TapDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	//タップ失敗したか
	private boolean mIsTapDisabled = false;
	//ダブルタップ中か
	private boolean mIsDoubleTapEnabled = false;

	// メッセージ: 1 = TAP, 2 = t_tap経過, 3 = SHOW_PRESS
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			// MSG_TAP dispatches the delayed tap, MSG_TAP_AND_HOLD marks t_tap as elapsed so the
			// press no longer counts as a tap, MSG_SHOW_PRESS is posted but handled as a no-op.
			if (msg.what == Constants.MSG_TAP) {
				//Messageをremoveしてから実行			Quite el mensaje y haga ejecución
				removeMessages(Constants.MSG_TAP);
				//Tap実行
				mParentGestureDetector.dispatchTap();
				//ダブルタップ中フラグクリア		borrar bandera de toque doble deja
				mIsDoubleTapEnabled = false;

			} else if (msg.what == Constants.MSG_TAP_AND_HOLD) {
				//Messageをremoveしてから実行	Ejecución después de quitar el mensaje
				removeMessages(Constants.MSG_TAP_AND_HOLD);
				//TapをDisabledに
				mIsTapDisabled = true;
				//ダブルタップ中フラグクリア
				mIsDoubleTapEnabled = false;

			} else if (msg.what == Constants.MSG_SHOW_PRESS) {
				//何もしない Do nothing


			} else {
				throw new RuntimeException("Unknown message" + msg);
			}
		}
	};

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {

		//前回のTAPメッセージが残っている場合はdiscard
		mHandler.removeMessages(Constants.MSG_TAP);

		//SHOW_PRESS 時間作成				Crear tiempo SHOW_PRESS 
		int showPressTime = mParentGestureDetector.getThreshold().getShowPressTime();
		// MSG_SHOW_PRESS is removed on move beyond d_tap but nothing is dispatched when it
		// arrives.
		mHandler.sendEmptyMessageDelayed(Constants.MSG_SHOW_PRESS, showPressTime);

		//t_tap経過時のメッセージ作成
		int tapAndHoldTime = mParentGestureDetector.getThreshold().getTTap();
		mHandler.sendEmptyMessageDelayed(Constants.MSG_TAP_AND_HOLD, tapAndHoldTime);

		return false;
	}

	@Override
	boolean postPrimaryPointerUp(MotionEvent event) {

		//t_tap経過時のメッセージをremove
		mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);

		boolean result = true;

		//Tapがdisabledでない場合のみ,Tap,Double Tapを実行 Solo si Tap está habilitado, ejecuta Tap y Double Tap 
		if(!mIsTapDisabled){
			//DoubleTapが実装されていない場合にはTapを即実行
			if(!mParentGestureDetector.isDoubleTapImplemented()){
				// Returning true here reports the tap immediately to the caller instead of through
				// MSG_TAP.
				return result;
			}
			//ダブルタップ中でない場合、Delayed-TAPを発行	Problema con toque diferido si no es toc doble
			if(!mIsDoubleTapEnabled){
				//t_doubleTap後にTAPメッセージ作成
				int doubleTapTime = mParentGestureDetector.getThreshold().getTDoubleTap();
				// A second up arriving before this fires clears mIsDoubleTapEnabled, but MSG_TAP
				// is removed only on the next primary down.
				mHandler.sendEmptyMessageDelayed(Constants.MSG_TAP, doubleTapTime);
				//ダブルタップ中にする			Cambiar a toque doble durante
				mIsDoubleTapEnabled = true;
				//ダブルタップ中の場合、何もしない	No hacer nada durante el toque doble
			}else{
				//ダブルタップ中でなくする
				mIsDoubleTapEnabled = false;
			}
		//Tapがdisabledの場合は、Tapを起こさない
		}else{
			//フラグクリア
			mIsTapDisabled = false;
		}
		// Returns false on every path where the tap is deferred or suppressed.
		return false;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {
		//t_tap経過時のメッセージをremove
		mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);
		//TAP失敗	Tap no coronado
		mIsTapDisabled = true;
		return false;
	}

	@Override
	boolean postSecondaryPointerUp(MotionEvent event) {
		//便宜のためオーバーライド				Anular por conveniencia
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		if(event.getPointerCount()==Constants.POINTER_COUNT_1){

			//Tapがdisabledでない場合のみチェックする
			if(!mIsTapDisabled){

				//移動距離の計算					Cálculo de la distancia de desplazamiento
				int deltaX = mDownX1-Math.round(event.getX());
				int deltaY = mDownY1-Math.round(event.getY());
				int movedDistance = deltaX*deltaX + deltaY*deltaY;

				//d_tapを超えて移動した場合、Tapが失敗		Si se mueve sobre d_tap 
				int d_tap = mParentGestureDetector.getThreshold().getDTapSquared();
				// Moving beyond d_tap (900 squared px by default) disables the tap until the next
				// primary up clears the flag.
				if(movedDistance > d_tap){

					//SHOW_PRESSをremove
					mHandler.removeMessages(Constants.MSG_SHOW_PRESS);

					//Tap失敗
					mIsTapDisabled = true;
				}
			}
		}
		return false;
	}
}
