/*
 * Holds the distance, time, velocity and angle thresholds the gesture detectors read through the
 * parent detector. The constructor loads defaults, and setters can override single values. Each
 * distance setter also stores the squared value, so detectors compare dx*dx+dy*dy against it
 * without a square root. Angle setters take whole degrees and store radians, so callers of the
 * float getters get radians.
 */
package com.draratro.stdui.UXGestureDetector;

/** タップやフリック処理に必要なしきい値を保持するクラス
 */
class Threshold{

	//変数
	private int mDTap              = 0;		//[px]
	private int mTTap              = 0;		//[msec.]
	private int mDDoubleTap        = 0;		//[px]
	private int mTDoubleTap        = 0;		//[msec.]
	private int mVFlick            = 0;		//[px/sec.]
	private int mDStroke           = 0;		//[px]
	private float mRStroke          = 0.0f;	//[rad.]
	private int mDTwoFingerTap     = 0;		//[px]
	private float mRPinch           = 0.0f;	//[rad.]
	private float mRTwoFingerRotate = 0.0f;	//[rad.]
	private float mRTwoFingerDrag   = 0.0f;	//[rad.]
	//これらの値は、mDTap~mRTwoFingerDragの値とsquaredにより連動して変化する
	private int mDTapSquared       = 0;		//[px*px]	
	private int mDDoubleTapSquared = 0;		//[px*px]	
	private int mDStrokeSquared    = 0;		//[px*px]	
	private int mDTwoFingerTapSquared = 0;	//[px*px]
	//ShowPress検出時間
	private int mShowPressTime = 0;			//[msec.]

	//コンストラクタ
	Threshold(){
		// Every instance starts from the defaults, so a getter never returns the zero the fields
		// are declared with.
		setDefaultThreshold();
	}

	//getter
	int getDTap(){
		return mDTap;
	}
	int getTTap(){
		return mTTap;
	}
	int getDDoubleTap(){
		return mDDoubleTap;
	}
	int getTDoubleTap(){
		return mTDoubleTap;
	}
	int getVFlick(){
		return mVFlick;
	}
	int getDStroke(){
		return mDStroke;
	}
	float getRStroke(){
		return mRStroke;
	}
	int getDTwoFingerTap(){
		return mDTwoFingerTap;
	}
	float getRPinch(){
		return mRPinch;
	}
	float getRTwoFingerRotate(){
		return mRTwoFingerRotate;
	}
	float getRTwoFingerDrag(){
		return mRTwoFingerDrag;
	}
	/**
	 * Detectors compare squared move lengths against these; with the default d_tap of 30 this
	 * returns 900, so a move of (20,25) gives 400+625=1025 > 900 and cancels a tap.
	 */
	int getDTapSquared(){
		return mDTapSquared;
	}
	int getDDoubleTapSquared(){
		return mDDoubleTapSquared;
	}
	int getDStrokeSquared(){
		return mDStrokeSquared;
	}
	int getDTwoFingerTapSquared(){
		return mDTwoFingerTapSquared;
	}
	int getShowPressTime(){
		return mShowPressTime;
	}

	//setter
	void setDTap(int d_tap){
		mDTap = d_tap;
		// The square is an int product, so values above 46340 px overflow it.
		mDTapSquared = mDTap * mDTap;
	}
	void setTTap(int t_tap){
		mTTap = t_tap;
	}
	void setDDoubleTap(int d_doubleTap){
		mDDoubleTap = d_doubleTap;
		mDDoubleTapSquared = mDDoubleTap * mDDoubleTap;
	}
	void setTDoubleTap(int t_doubleTap){
		mTDoubleTap = t_doubleTap;
	}
	void setVFlick(int v_flick){
		mVFlick = v_flick;
	}
	void setDStroke(int d_stroke){
		mDStroke = d_stroke;
		mDStrokeSquared = mDStroke * mDStroke;
	}
	void setRStroke(int r_stroke){
		// The argument is in degrees, not radians; 45 becomes about 0.785 rad.
		mRStroke = CalculateUtil.degToRad(r_stroke);
	}
	void setDTwoFingerTap(int d_twoFingerTap){
		mDTwoFingerTap = d_twoFingerTap;
		mDTwoFingerTapSquared = mDTwoFingerTap * mDTwoFingerTap;
	}
	void setRPinch(int r_pinch){
		mRPinch = CalculateUtil.degToRad(r_pinch);
	}
	void setRTwoFingerRotate(int r_twoFingerRotate){
		mRTwoFingerRotate = CalculateUtil.degToRad(r_twoFingerRotate);
	}
	void setRTwoFingerDrag(int r_twoFingerDrag){
		mRTwoFingerDrag = CalculateUtil.degToRad(r_twoFingerDrag);
	}
	void setShowPressTime(int showPressTime){
		mShowPressTime = showPressTime;
	}

	/**各しきい値をデフォルト値にセット*/
	void setDefaultThreshold(){
		mDTap              = 30;	//[px]
		// Used as the delay for the t_tap message after a primary down; if no pointer up arrives
		// within this time, the press stops counting as a tap.
		mTTap              = 700;	//[msec.]
		mDDoubleTap        = 100;	//[px]
		// Delay before a pending single tap is dispatched while the detector waits to see whether
		// a second tap follows.
		mTDoubleTap        = 250;	//[msec.]
		mVFlick            = 450;	//[px/sec.]
		mDStroke           = 50;	//[px]
		mRStroke           = CalculateUtil.degToRad(45);	//[rad.]
		mDTwoFingerTap     = 40;	//[px]
		mRPinch            = CalculateUtil.degToRad(45);	//[rad.]
		mRTwoFingerRotate  = CalculateUtil.degToRad(45);	//[rad.]
		// Two-finger moves whose directions differ by no more than this count as a parallel drag.
		mRTwoFingerDrag    = CalculateUtil.degToRad(30);	//[rad.]
		//これらの値は、mDTap~mRTwoFingerDragの値とsquaredにより連動して変化する
		mDTapSquared       = mDTap * mDTap;							//[px*px]	
		mDDoubleTapSquared = mDDoubleTap * mDDoubleTap;				//[px*px]	
		mDStrokeSquared = mDStroke * mDStroke;						//[px*px]	
		mDTwoFingerTapSquared = mDTwoFingerTap * mDTwoFingerTap;	//[px*px]
		//ShowPress検出時間
		mShowPressTime = 125;										//[msec.]
	}
}
