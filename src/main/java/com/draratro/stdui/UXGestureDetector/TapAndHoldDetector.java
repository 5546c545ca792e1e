package com.draratro.stdui.UXGestureDetector;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

/**
 * Fires the tap-and-hold callback when the primary pointer stays down for t_tap and moves no
 * further than d_tap; always returns false, so it never consumes an event itself.
 */
class TapAndHoldDetector extends AbstractGestureDetector{

	TapAndHoldDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	//d_tapを超えて移動した場合、TapAndHoldを無効にする
	private boolean mIsTapAndHoldDisabled = false;

	/**
	 * MSG_TAP_AND_HOLD is the only one posted; any other what value throws, so a new message id
	 * must be added to the switch first.
	 */
	private final Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){

			switch (msg.what) {
			case Constants.MSG_TAP_AND_HOLD:
				//Messageをremoveしてから実行	La ejecución después de quitar el mensaje
				removeMessages(Constants.MSG_TAP_AND_HOLD);
				//実行すべき状況では、コールバックを呼び出し		En situaciones en las que debe ejecutarse, se callback
				if(!mIsTapAndHoldDisabled)
				mParentGestureDetector.dispatchTapAndHold();
				break;
			default:
				throw new RuntimeException("Unknown message" + msg);
			}
		}
	};

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {

		// TAP_AND_HOLD成功の条件	Condiciones necesarias para el éxito
		//  ・t_tap経過する前にPointerがあがらない	No se se levanta el pointer antes de pasar 
		//  ・d_tap以上移動しない	No moverse por encima d_tap

		//t_tap経過時のTAP_AND_HOLDメッセージを作成
		int tapAndHoldTime = mParentGestureDetector.getThreshold().getTTap();
		// Posted on every primary down; primary up and secondary down remove it, so only a press
		// held for the full t_tap reaches the handler.
		mHandler.sendEmptyMessageDelayed(Constants.MSG_TAP_AND_HOLD, tapAndHoldTime);

		return false;
	}

	@Override
	boolean postPrimaryPointerUp(MotionEvent event) {

		//Messageをremove	Eliminar mensaje
		mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);

		//フラグクリア
		mIsTapAndHoldDisabled = false;

		return false;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {
		//Messageをremove	Eliminar mensaje
		mHandler.removeMessages(Constants.MSG_TAP_AND_HOLD);
		return false;
	}

	@Override
	boolean postSecondaryPointerUp(MotionEvent event) {
		//便宜のためオーバーライド						Anulación por conveniencia
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		if(event.getPointerCount()==Constants.POINTER_COUNT_1){

			//TapAndHoldがDisabledでない場合に限り、チェックする
			if(!mIsTapAndHoldDisabled){

				//移動距離の計算							cálculo de la distancia de movimiento
				int deltaX = mDownX1-Math.round(event.getX());
				int deltaY = mDownY1-Math.round(event.getY());
				// Squared distance compared against a squared threshold avoids a square root; with
				// the default d_tap of 30 the limit is 900.
				int movedDistance = deltaX*deltaX + deltaY*deltaY;

				//d_tapを超えて移動した場合、TapAndHold成功させない
				int d_tap = mParentGestureDetector.getThreshold().getDTapSquared();
				// Once set, the flag stays true until primary up, so returning inside d_tap does
				// not bring the gesture back.
				if(movedDistance > d_tap)
					mIsTapAndHoldDisabled = true;
			}
		}
		return false;
	}
}
