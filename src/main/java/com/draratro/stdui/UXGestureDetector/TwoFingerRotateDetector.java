package com.draratro.stdui.UXGestureDetector;

import android.graphics.Point;
import android.view.MotionEvent;

/**
 * Two-finger rotate: reports the change in the angle of the finger1-to-finger2 line, in degrees
 * through getAngle.
 */
class TwoFingerRotateDetector extends AbstractGestureDetector{

	//前回の角度を把握しておくための変数
	private float mLastAngle = 0.0f;

	TwoFingerRotateDetector(UXGestureDetector parentGestureDetector) {
		super(parentGestureDetector);
	}

	//2本指タップ失敗・2本指回転中か
	private boolean mIsTwoFingerTapDisabled = false;
	private boolean mIsRotateEnabled = false;

	//角度変化量
	private float mAngle = 0.0f;

	@Override
	boolean postPrimaryPointerDown(MotionEvent event) {
		//便宜のためオーバーライド	excepto por conveniencia Override
		return false;
	}

	@Override
	boolean postPrimaryPointerUp(MotionEvent event) {
		//2本指回転をDisabled
		mIsRotateEnabled = false;
		mIsTwoFingerTapDisabled = false;
		return false;
	}

	@Override
	boolean postSecondaryPointerDown(MotionEvent event) {
		//便宜のためオーバーライド	excepto por conveniencia Override
		return false;
	}

	@Override
	boolean postSecondaryPointerUp(MotionEvent event) {
		//2本指回転をDisabled
		mIsRotateEnabled = false;
		mIsTwoFingerTapDisabled = false;
		return false;
	}

	@Override
	boolean postMove(MotionEvent event) {

		//２本指以外は戻す	Excepto los dos volver dedo
		if(event.getPointerCount()!=Constants.POINTER_COUNT_2)
			return false;

		boolean result = false;

		//移動量の計算	Cálculo del volumen de tráfico
		int nextX1 = Math.round(event.getX(0));
		int nextY1 = Math.round(event.getY(0));
		int nextX2 = Math.round(event.getX(1));
		int nextY2 = Math.round(event.getY(1));
		final int pointerCount = event.getPointerCount();


		// 2本指回転に関する処理						Tratamiento de rotación de dos dedos
		if (pointerCount == Constants.POINTER_COUNT_2){

			// 2本指回転の開始チェック
			if ((!mIsRotateEnabled) && (!mIsTwoFingerTapDisabled)) {

				// 2本指回転開始までのチェック	Compruebe hasta el inicio de la rotación de dos dedos
				// 移動量の計算	Cálculo del volumen de tráfico
				// 2つの指がdownしてからの移動ベクトルを算出	Cálculo del vector movimiento de dos dedos desde la bajada
				final int deltaX1 = nextX1 - mDownX1;
				final int deltaY1 = nextY1 - mDownY1;
				final int deltaX2 = nextX2 - mDownX2;
				final int deltaY2 = nextY2 - mDownY2;
				// 移動量を二乗												Mover al cuadrado
				final int moveLength1 = deltaX1 * deltaX1 + deltaY1 * deltaY1;
				final int moveLength2 = deltaX2 * deltaX2 + deltaY2 * deltaY2;
				final int d_twoFingerTap = mParentGestureDetector.getThreshold()
						.getDTwoFingerTapSquared();
				//どちらかの距離が規定距離を超えたら、2本指タップを失敗扱いとし、回転処理に移行する	
				if ((moveLength1 >= d_twoFingerTap)
						|| (moveLength2 >= d_twoFingerTap)) {

					//2-fingerが同時に取得できる場合			Si 2 dedos se pueden realizar al mismo tiempo
					if (mParentGestureDetector.isGestureListenedSimultaneously()) {
						//回転開始					Comienzo de la rotación
						mIsRotateEnabled = true;
						// The start angle is stored so the first rotation delta is relative to
						// this position rather than zero.
						final Point xAxisVec = new Point(1, 0);
						final float angle = CalculateUtil
								.calculateAngle(
										new Point(nextX2 - nextX1,
												nextY2 - nextY1),// from
										// finger1 to finger2
										xAxisVec);// x-axis
						mLastAngle = angle;
						//2本指タップをDisabledにしておく
						mIsTwoFingerTapDisabled = true;
					//1-finger に関する検出を行わない場合			Si la detección de 1-finger no se ejecuta
					} else {
						//2つの指の移動ベクトルから、角度を計算 Calcular ángulo, dos dedos desde el vector de movimiento
						final float angle1 = CalculateUtil.calculateAngle(
								new Point(deltaX1, deltaY1),// move vec1
								new Point(1, 0));// x-axis vec
						final float angle2 = CalculateUtil.calculateAngle(
								new Point(deltaX2, deltaY2),// move vec2
								new Point(1, 0));// x-axis vec

						// 定められた角度 - 角度が並行移動を除外
						float r_twoFingerDrag = mParentGestureDetector
								.getThreshold().getRTwoFingerDrag();
						float diffAngle = Math.abs(angle1 - angle2);
						if (diffAngle > CalculateUtil.PI) {
							diffAngle = 2 * CalculateUtil.PI - diffAngle;
						}
						// Fingers moving in parallel count as a drag, so rotation is ruled out for
						// this touch until a pointer lifts; the difference wraps at ±pi.
						if (diffAngle <= r_twoFingerDrag) {
							// 回転をDisableに									Gire desactivado
							mIsTwoFingerTapDisabled = true;
							return false;
						}

						//P1-p2の角度を算出						Ángulo calculado de p1-p2
						final Point downPosVec = new Point(mDownX1 - mDownX2,
								mDownY1 - mDownY2);

						//規定距離を超えて動いた指に対して、角度の判定
						Point movedVector;
						// Only the finger that crossed the threshold is checked; finger 1 is
						// preferred when both did.
						if (moveLength1 >= d_twoFingerTap) {
							movedVector = new Point(nextX1 - mDownX1, nextY1
									- mDownY1);
						} else {
							movedVector = new Point(nextX2 - mDownX2, nextY2
									- mDownY2);
						}
						final float pinchAngle = CalculateUtil.calculateAngle(
								movedVector, downPosVec);
						//P1-p2に対して直角 (90度 +- r_rotate) に動いた場合のみ回転とする
						final float r_rotate = mParentGestureDetector
								.getThreshold().getRTwoFingerRotate();
						// With the default 45 degree r_rotate this accepts angles strictly between
						// 45 and 135 degrees.
						if ((Math.abs(pinchAngle) > ((float) (Math.PI / 2.0f) - r_rotate))
								&& (Math.abs(pinchAngle) < ((float) (Math.PI / 2.0f) + r_rotate))) {
							// 判定する								Para determinar
							mIsRotateEnabled = true;
							final Point xAxisVec = new Point(1, 0);
							final float angle = CalculateUtil
									.calculateAngle(
											new Point(nextX2 - nextX1, nextY2
													- nextY1),// from
															  // finger1 to
															  // finger2
											xAxisVec);// x-axis
							mLastAngle = angle;
						} else {
							// 判定しない	No juzgo
							mIsRotateEnabled = false;
						}
						//2本指タップをDisabledにする
						mIsTwoFingerTapDisabled = true;
					}
				}

				// 2-finger回転の処理		Tratamiento de rotación de dos dedos
			} else if (mIsRotateEnabled && mIsTwoFingerTapDisabled) {

				//Rotateの判定			Rotate determinación
				//現在の角度から前回からの変化量を計算
				
				Point vec = new Point(nextX2 - nextX1, nextY2 - nextY1); // from
				// finger1 to finger2
				Point xAxisVec = new Point(1, 0);// x-axis
				float angle = CalculateUtil.calculateAngle(vec, xAxisVec);
				// 前回の角度との差分
				mAngle = (float) (mLastAngle - angle);
				//前回値更新							preserve previous value
				mLastAngle = angle;

				result = true;
			}
		}
		return result;
	}
	
	float getAngle(){
		// mAngle is in radians; callers receive degrees.
		return CalculateUtil.radToDeg(mAngle);
	}
}
