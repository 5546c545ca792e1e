package com.draratro.stdui.UXGestureDetector;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Two-finger drag: waits until either finger moves d_twoFingerTap from its down point, then
 * reports per-finger deltas on each move.
 */
class TwoFingerDragDetector extends DragDetector{

	TwoFingerDragDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	//２本指タップ失敗・２本指ドラッグ中か
	private boolean mIsTwoFingerTapDisabled = false;
	private boolean mIsTwoFingerDragEnabled = false;

	//指ごとのdeltaXY
	protected int mDeltaX2 = 0;
	protected int mDeltaY2 = 0;

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {
		//便宜のためオーバーライド				Anulación por conveniencia
		return false;
	}

	@Override
	boolean postPrimaryPointerUp(MotionEvent event) {
		//2本指ドラッグをDisabled	Anulación de 2 arrastre digital
		mIsTwoFingerDragEnabled = false;
		mIsTwoFingerTapDisabled = false;
		return false;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {
		//down時の座標を取得				Adquirir coordenadas cuando se abajo
		mDownX1 = Math.round(event.getX(0));
		mDownY1 = Math.round(event.getY(0));
		// Last positions start at the down points so the first drag delta is measured from there.
		mLastX1 = mDownX1;
		mLastY1 = mDownY1;
		mLastX2 = Math.round(event.getX(1));
		mLastY2 = Math.round(event.getY(1));
		return false;
	}

	@Override
	boolean postSecondaryPointerUp(MotionEvent event) {
		//2本指ドラッグをDisabled		Anulación de 2 arrastre digital
		mIsTwoFingerDragEnabled = false;
		mIsTwoFingerTapDisabled = false;
		//もし MOTION_EVENT を呼び出した指が1st fingerだったら、2nd fingerと入れ替え。
		final int pointerID = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >>> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		// When pointer index 0 lifts, the last positions are swapped so finger 1 keeps tracking
		// the remaining finger.
		if(pointerID == 0){
			mLastX1 = Math.round(event.getX(1));
			mLastY1 = Math.round(event.getY(1));
			mLastX2 = Math.round(event.getX(0));
			mLastY2 = Math.round(event.getY(0));
		}
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		//２本指以外は戻す										Devolver excepto de dos dedos
		if(event.getPointerCount()!=Constants.POINTER_COUNT_2)
			return false;

		boolean result = false;
		//移動量の計算
		int nextX1 = Math.round(event.getX(0));
		int nextY1 = Math.round(event.getY(0));
		int nextX2 = Math.round(event.getX(1));
		int nextY2 = Math.round(event.getY(1));

		//2本指ドラッグ/フリック開始のチェック
		if((!mIsTwoFingerDragEnabled) && (!mIsTwoFingerTapDisabled)){

			//2本指ドラッグ/フリック開始までのチェック
			//移動量の計算						Cálculo del volumen de tráfico
			//現在地-down時点						Time-Down actual
			int deltaX1 = nextX1-mDownX1;
			int deltaY1 = nextY1-mDownY1;
			int deltaX2 = nextX2-mDownX2;
			int deltaY2 = nextY2-mDownY2;
			int moveLength1 = deltaX1*deltaX1 + deltaY1*deltaY1;
			int moveLength2 = deltaX2*deltaX2 + deltaY2*deltaY2;
			int d_twoFingerTap = mParentGestureDetector.getThreshold().getDTwoFingerTapSquared();
			//どちらかの距離が規定距離を超えたら、2本指タップを失敗					Si cualquiera de las distancias cubiertas regulador, que no sea 2 pulsaciones
			if((moveLength1>=d_twoFingerTap) || (moveLength2>=d_twoFingerTap)){

				//2-fingerが同時に取得できる場合					Si 2 dedos pueden obtenerse al mismo tiempo
				if(mParentGestureDetector.isGestureListenedSimultaneously()){
					//ドラッグ/フリック開始
					mIsTwoFingerDragEnabled = true;
					//2本指タップをDisabledにしておく
					mIsTwoFingerTapDisabled = true;
					//1-finger に関する検出を行わない場合					Si la detección de 1-finger no se ejecuta
				}else {
					//2つの指の移動ベクトルから、角度を計算									Calcular ángulo, dos dedos desde el vector de movimiento
					float angle1 = CalculateUtil.calculateAngle(
							new Point(deltaX1, deltaY1),			//move vec1
							new Point(1, 0));						//x-axis vec
					float angle2 = CalculateUtil.calculateAngle(
							new Point(deltaX2, deltaY2),			//move vec2
							new Point(1, 0));						//x-axis vec
					//移動の角度が規定角度以内なら、ドラッグ／フリック開始						Si el movimiento del ángulo que se encuentra dentro de la Dirección del dragado patrón / flips inicio
					float r_twoFingerDrag = mParentGestureDetector.getThreshold().getRTwoFingerDrag();
					float diffAngle = Math.abs(angle1 - angle2);
					if (diffAngle > CalculateUtil.PI) {
						diffAngle = 2 * CalculateUtil.PI - diffAngle;
					}
					// Both fingers must move in nearly the same direction, within 30 degrees by
					// default, the difference wrapping at ±pi; either way the decision is made
					// once until a pointer lifts.
					if(diffAngle <= r_twoFingerDrag){
						mIsTwoFingerDragEnabled = true;
					}
					//2本指タップをDisabledにする
					mIsTwoFingerTapDisabled = true;
				}
			}

		//2-fingerドラッグ/フリックの処理								Procesamiento de 2 dedos de arrastre / flick
		}else if(mIsTwoFingerDragEnabled && mIsTwoFingerTapDisabled){

			//dragの判定																Determinación de la deriva
			//前回位置からの移動量を計算（onDrag継続）
			mDeltaX1 = Math.round(mLastX1-nextX1);
			mDeltaY1 = Math.round(mLastY1-nextY1);
			mDeltaX2 = Math.round(mLastX2-nextX2);
			mDeltaY2 = Math.round(mLastY2-nextY2);

			result = true;
		}

		//位置情報を更新																Actualización Esta información
		mLastX1 = nextX1;
		mLastY1 = nextY1;
		mLastX2 = nextX2;
		mLastY2 = nextY2;

		return result;
	}

	@Override
	int getDeltaX(int id) {
		// Any id other than 0 returns the second finger's delta.
		return (id==0) ? mDeltaX1 : mDeltaX2;
	}

	@Override
	int getDeltaY(int id) {
		return (id==0) ? mDeltaY1 : mDeltaY2;
	}

}
