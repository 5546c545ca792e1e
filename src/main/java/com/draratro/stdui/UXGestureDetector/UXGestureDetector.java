/*
 * Routes Android touch events to a set of optional gesture detectors and reports the recognized
 * gestures to client listeners. Each listener setter creates its paired detector when the listener
 * is non-null and drops it when null, so a gesture is only tested while its listener is set. The
 * detectors receive this object in their constructors, and package-local methods give them the
 * shared Threshold and the tap and tap-and-hold dispatches. onTouchEvent keeps copies of the
 * latest primary and secondary pointer-down events, then isGestureHandled polls each active
 * detector in a fixed order and passes those copies, the current event and the detector-derived
 * values to the listeners. adjustThreshold recomputes some two-finger thresholds when the
 * simultaneous-listening flag or certain two-finger listeners are set.
 */
package com.draratro.stdui.UXGestureDetector;

import android.view.MotionEvent;

public class UXGestureDetector {
	/**
	 * Created in the constructor and shared: the accessor methods and adjustThreshold write into
	 * it, and getThreshold hands this same instance to the detectors.
	 */
	protected Threshold mThreshold = null;
	/**
	 * Listener and detector fields come in pairs kept in step by the setters, so isGestureHandled
	 * only needs to null-check the listener before calling its detector.
	 */
	private OnTapListener mTapListener = null;
	protected TapDetector mTapDetector = null;
	private OnDoubleTapListener mDoubleTapListener = null;
	protected DoubleTapDetector mDoubleTapDetector = null;
	private OnTapAndHoldListener mTapAndHoldListener = null;
	protected TapAndHoldDetector mTapAndHoldDetector = null;
	private OnDragListener mDragListener = null;
	protected DragDetector mDragDetector = null;
	private OnFlickListener mFlickListener = null;
	public FlickDetector mFlickDetector = null;
	private OnLineStrokeListener mLineStrokeListener = null;
	private LineStrokeDetector mLineStrokeDetector = null;
	private OnPinchListener mPinchListener = null;
	private PinchDetector mPinchDetector = null;
	private OnTwoFingerRotateListener mTwoFingerRotateListener = null;
	private TwoFingerRotateDetector mTwoFingerRotateDetector = null;
	private OnTwoFingerTapListener mTwoFingerTapListener = null;
	private TwoFingerTapDetector mTwoFingerTapDetector = null;
	private OnTwoFingerDragListener mTwoFingerDragListener = null;
	private TwoFingerDragDetector mTwoFingerDragDetector = null;
	private OnTwoFingerLineStrokeListener mTwoFingerLineStrokeListener = null;
	private TwoFingerLineStrokeDetector mTwoFingerLineStrokeDetector = null;
	/**
	 * Copy of the most recent ACTION_DOWN, owned here and recycled when replaced; it is passed as
	 * the first event to the drag, flick and line-stroke listeners and to both tap dispatch
	 * methods.
	 */
	protected MotionEvent mPrimaryPointerDownMotionEvent = null;
	/**
	 * Copy of the most recent ACTION_POINTER_DOWN, recycled when replaced; it is passed to every
	 * two-finger and pinch listener and stays null until a second pointer first goes down.
	 */
	private MotionEvent mSecondaryPointerDownMotionEvent = null;
	/**
	 * When true, adjustThreshold only sets the two-finger tap distance; when false, it also sets
	 * the two-finger drag and the pinch/rotate thresholds.
	 */
	private boolean mIsGestureListenedSimultaneously = false;
	/**
	 * Turned on by registering a flick or a two-finger line-stroke listener; setting those
	 * listeners to null leaves it as it is.
	 */
	private boolean mIsLineStrokeHandledOnUpTiming = false;
	/**
	 * Read by dispatchTapAndHold; the constructor turns it on.
	 */
	protected boolean mIsTapAndHoldEnabled = false;

	/**************************************************************************
	 *
	 * Static definitions
	 *************************************************************************/
	static final int STROKE_DIRECTION_INVALID = 0;
	/**
	 * Stroke direction codes; the package-private invalid code 0 sits beside these four public
	 * values.
	 */
	public static final int STROKE_DIRECTION_UP = 1;
	public static final int STROKE_DIRECTION_DOWN = 2;
	public static final int STROKE_DIRECTION_LEFT = 3;
	public static final int STROKE_DIRECTION_RIGHT = 4;

	/**************************************************************************
	 *
	 * Constructors and listener setters
	 *************************************************************************/
	public UXGestureDetector(boolean isGestureListenedSimultaneously) {
		// The Threshold must exist before the next call, because
		// setIsGestureListenedSimultaneously runs adjustThreshold, which writes into it.
		mThreshold = new Threshold();

		// No listeners exist yet, so this sets the two-finger tap distance to 1 when simultaneous,
		// or to 40 with the two-finger drag threshold at 0 when not.
		setIsGestureListenedSimultaneously(isGestureListenedSimultaneously);

		setIsTapAndHoldEnabled(true);
	}

	public UXGestureDetector() {
		// The no-argument form listens to gestures simultaneously.
		this(true);
	}

	/**
	 * Every setter builds a fresh detector, so re-registering a listener discards any state the
	 * previous detector held.
	 */
	public void setOnTapListener(OnTapListener tapListener) {
		mTapListener = tapListener;
		if (null != mTapListener) {
			mTapDetector = new TapDetector(this);
		} else {
			mTapDetector = null;
		}
	}

	public void setOnDoubleTapListener(OnDoubleTapListener doubleTapListener) {
		mDoubleTapListener = doubleTapListener;
		if (null != mDoubleTapListener) {
			mDoubleTapDetector = new DoubleTapDetector(this);
		} else {
			mDoubleTapDetector = null;
		}
	}

	public void setOnTapAndHoldListener(OnTapAndHoldListener tapAndHoldListener) {
		mTapAndHoldListener = tapAndHoldListener;
		if (null != mTapAndHoldListener) {
			mTapAndHoldDetector = new TapAndHoldDetector(this);
		} else {
			mTapAndHoldDetector = null;
		}
	}

	public void setOnDragListener(OnDragListener dragListener) {
		mDragListener = dragListener;
		if (null != mDragListener) {
			mDragDetector = new DragDetector(this);
		} else {
			mDragDetector = null;
		}
	}

	public void setOnFlickListener(OnFlickListener flickListener) {
		mFlickListener = flickListener;
		if (null != mFlickListener) {
			mFlickDetector = new FlickDetector(this);
			setIsLineStrokeHandledOnUpTiming(true);
		} else {
			mFlickDetector = null;
		}
	}

	public void setOnLineStrokeListener(OnLineStrokeListener lineStrokeListener) {
		mLineStrokeListener = lineStrokeListener;
		if (null != mLineStrokeListener) {
			mLineStrokeDetector = new LineStrokeDetector(this);
		} else {
			mLineStrokeDetector = null;
		}
	}

	public void setOnPinchListener(OnPinchListener pinchListener) {
		mPinchListener = pinchListener;
		if (null != mPinchListener) {
			mPinchDetector = new PinchDetector(this);
			// Reruns adjustThreshold because the pinch/rotate split depends on which listeners
			// exist: with simultaneous listening off, pinch alone gives RPinch 90 and rotate 0,
			// and adding a rotate listener later changes both to 45. The null branch does not
			// rerun it.
			adjustThreshold();
		} else {
			mPinchDetector = null;
		}
	}

	public void setOnTwoFingerRotateListener(
			OnTwoFingerRotateListener twoFingerRotateListener) {
		mTwoFingerRotateListener = twoFingerRotateListener;
		if (null != mTwoFingerRotateListener) {
			mTwoFingerRotateDetector = new TwoFingerRotateDetector(this);
			adjustThreshold();
		} else {
			mTwoFingerRotateDetector = null;
		}
	}

	public void setOnTwoFingerTapListener(
			OnTwoFingerTapListener twoFingerTapListener) {
		mTwoFingerTapListener = twoFingerTapListener;
		if (null != mTwoFingerTapListener) {
			mTwoFingerTapDetector = new TwoFingerTapDetector(this);
			// With simultaneous listening, registering this raises the two-finger tap distance
			// from 1 to 40.
			adjustThreshold();
		} else {
			mTwoFingerTapDetector = null;
		}
	}

	public void setOnTwoFingerDragListener(
			OnTwoFingerDragListener twoFingerDragListener) {
		mTwoFingerDragListener = twoFingerDragListener;
		if (null != mTwoFingerDragListener) {
			mTwoFingerDragDetector = new TwoFingerDragDetector(this);
			adjustThreshold();
		} else {
			mTwoFingerDragDetector = null;
		}
	}

	public void setOnTwoFingerLineStrokeListener(
			OnTwoFingerLineStrokeListener twoFingerLineStrokeListener) {
		mTwoFingerLineStrokeListener = twoFingerLineStrokeListener;
		if (null != mTwoFingerLineStrokeListener) {
			mTwoFingerLineStrokeDetector = new TwoFingerLineStrokeDetector(this);
			setIsLineStrokeHandledOnUpTiming(true);
		} else {
			mTwoFingerLineStrokeDetector = null;
		}
	}

	/**************************************************************************
	 *
	 * Gesture interface
	 *************************************************************************/
	public boolean onTouchEvent(MotionEvent event) {
		// Masking strips the pointer-index bits, so ACTION_POINTER_DOWN matches whichever finger
		// went down.
		int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;

		switch (actionMasked) {

		case MotionEvent.ACTION_DOWN:
			// MotionEvent.obtain makes a copy because the framework may reuse the event it passes
			// in; the previous copy is recycled first, so exactly one copy is held.
			if (null != mPrimaryPointerDownMotionEvent) {
				mPrimaryPointerDownMotionEvent.recycle();
			}
			mPrimaryPointerDownMotionEvent = MotionEvent.obtain(event);
			break;
		// Up and move events leave both stored copies in place, so listeners firing later in the
		// gesture still receive the matching down event.
		case MotionEvent.ACTION_POINTER_DOWN:
			if (null != mSecondaryPointerDownMotionEvent) {
				mSecondaryPointerDownMotionEvent.recycle();
			}
			mSecondaryPointerDownMotionEvent = MotionEvent.obtain(event);
			break;
		default:
			break;
		}

		// The copy is stored before detection, so listeners reacting to this same down event
		// already see it as the first event.
		return isGestureHandled(event);
	}

	public void setIsTapAndHoldEnabled(boolean isTapAndHoldEnabled) {
		mIsTapAndHoldEnabled = isTapAndHoldEnabled;
	}

	public boolean isTapAndHoldEnabled() {
		return mIsTapAndHoldEnabled;
	}

	public boolean isGestureListenedSimultaneously() {
		return mIsGestureListenedSimultaneously;
	}

	public void setIsGestureListenedSimultaneously(
			boolean isGestureListenedSimultaneously) {
		mIsGestureListenedSimultaneously = isGestureListenedSimultaneously;
		// Changing the flag after registration recomputes the thresholds for whichever listeners
		// are currently set.
		adjustThreshold();
	}

	public boolean isLineStrokeHandledOnUpTiming() {
		return mIsLineStrokeHandledOnUpTiming;
	}

	public void setIsLineStrokeHandledOnUpTiming(
			boolean isLineStrokeHandledOnUpTiming) {
		mIsLineStrokeHandledOnUpTiming = isLineStrokeHandledOnUpTiming;
	}

	/**************************************************************************
	 *
	 * Gesture threshold accessors
	 *************************************************************************/
	public void setTTap(int tTap) {
		mThreshold.setTTap(tTap);
	}

	public int getTTap() {
		return mThreshold.getTTap();
	}

	public void setDTap(int dTap) {
		mThreshold.setDTap(dTap);
	}

	public int getDTap() {
		return mThreshold.getDTap();
	}

	public void setTDoubleTap(int tDoubleTap) {
		mThreshold.setTDoubleTap(tDoubleTap);
	}

	public int getTDoubleTap() {
		return mThreshold.getTDoubleTap();
	}

	public void setDDoubleTap(int dDoubleTap) {
		mThreshold.setDDoubleTap(dDoubleTap);
	}

	public int getDDoubleTap() {
		return mThreshold.getDDoubleTap();
	}

	public void setVFlick(int vFlick) {
		mThreshold.setVFlick(vFlick);
	}

	public int getVFlick() {
		return mThreshold.getVFlick();
	}

	public void setDStroke(int dStroke) {
		mThreshold.setDStroke(dStroke);
	}

	public int getDStroke() {
		return mThreshold.getDStroke();
	}

	public void setRStroke(int rStroke) {
		mThreshold.setRStroke(rStroke);
	}

	/**
	 * Math.round on the float radToDeg result yields an int; a stored 0.5236 rad reads back as 30.
	 */
	public int getRStroke() {
		return Math.round(CalculateUtil.radToDeg(mThreshold.getRStroke()));
	}

	public void setDTwoFingerTap(int dTwoFingerTap) {
		mThreshold.setDTwoFingerTap(dTwoFingerTap);
	}

	public int getDTwoFingerTap() {
		return mThreshold.getDTwoFingerTap();
	}

	public void setRPinch(int rPinch) {
		mThreshold.setRPinch(rPinch);
	}

	public int getRPinch() {
		// Read back in rounded degrees, like the stroke angle.
		return Math.round(CalculateUtil.radToDeg(mThreshold.getRPinch()));
	}

	public void setRTwoFingerRotate(int rTwoFingerRotate) {
		mThreshold.setRTwoFingerRotate(rTwoFingerRotate);
	}

	public int getRTwoFingerRotate() {
		return Math.round(CalculateUtil.radToDeg(mThreshold
				.getRTwoFingerRotate()));
	}

	public void setRTwoFingerDrag(int rTwoFingerDrag) {
		mThreshold.setRTwoFingerDrag(rTwoFingerDrag);
	}

	public int getRTwoFingerDrag() {
		return Math
				.round(CalculateUtil.radToDeg(mThreshold.getRTwoFingerDrag()));
	}

	/**************************************************************************
	 *
	 * Package local methods - for communication among the detector classes
	 *************************************************************************/
	Threshold getThreshold() {
		return mThreshold;
	}

	/**
	 * Passes the stored down event, whereas the tap branch in isGestureHandled passes the current
	 * event.
	 */
	void dispatchTap() {
		if (null != mTapListener) {
			mTapListener.onTap(mPrimaryPointerDownMotionEvent);
		}
	}

	void dispatchTapAndHold() {
		// Needs both a listener and the enabled flag, so turning the flag off silences callbacks
		// while the detector keeps running.
		if (null != mTapAndHoldListener && mIsTapAndHoldEnabled) {
			mTapAndHoldListener.onTapAndHold(mPrimaryPointerDownMotionEvent);
		}
	}

	boolean isDoubleTapImplemented() {
		// Lets detectors ask whether a double tap must be waited for.
		return null != mDoubleTapListener && null != mDoubleTapDetector;
	}

	/**************************************************************************
	 *
	 * Protected methods - internal sequences, called during onTouchEvent()
	 *************************************************************************/
	protected boolean isGestureHandled(MotionEvent event) {
		// Each firing branch overwrites this, so the result is that of the last listener called: a
		// true from the tap listener is lost if a later drag listener returns false.
		boolean isGestureHandled = false;

		if (null != mTapListener && mTapDetector.isHandled(event)) {
			isGestureHandled = mTapListener.onTap(event);
		}
		if (null != mDoubleTapListener && mDoubleTapDetector.isHandled(event)) {
			isGestureHandled = mDoubleTapListener.onDoubleTap(event);
		}
		// The detector still receives every event so its state advances, but its return value is
		// discarded.
		if (null != mTapAndHoldListener) {
			// Tap-and-hold is dispatched through dispatchTapAndHold(), not here
			mTapAndHoldDetector.isHandled(event);
		}
		if (null != mDragListener && mDragDetector.isHandled(event)) {
			// Pointer index 0 selects the first finger's values.
			int id = 0;
			int dx = mDragDetector.getDeltaX(id);
			int dy = mDragDetector.getDeltaY(id);
			// The int deltas widen to float in the listener signature.
			isGestureHandled = mDragListener.onDrag(
					mPrimaryPointerDownMotionEvent, event, dx, dy);
		}
		if (null != mFlickListener && mFlickDetector.isHandled(event)) {
			int id = 0;
			int vx = mFlickDetector.getVelocityX(id);
			int vy = mFlickDetector.getVelocityY(id);
			isGestureHandled = mFlickListener.onFlick(
					mPrimaryPointerDownMotionEvent, event, vx, vy);
		}
		if (null != mLineStrokeListener && mLineStrokeDetector.isHandled(event)) {
			// The detector's direction code is passed on unchanged.
			int net = mLineStrokeDetector.getStrokeDirection();
			isGestureHandled = mLineStrokeListener.onLineStroke(
					mPrimaryPointerDownMotionEvent, event, net);
		}
		if (null != mPinchListener && mPinchDetector.isHandled(event)) {
			// The pinch and two-finger branches pass the secondary pointer-down copy as the first
			// event.
			float distancePercentage = mPinchDetector.getScale();
			isGestureHandled = mPinchListener.onPinch(
					mSecondaryPointerDownMotionEvent, event, distancePercentage);
		}
		if (null != mTwoFingerRotateListener
				&& mTwoFingerRotateDetector.isHandled(event)) {
			float rotatedRadian = mTwoFingerRotateDetector.getAngle();
			isGestureHandled = mTwoFingerRotateListener.onTwoFingerRotate(
					mSecondaryPointerDownMotionEvent, event, rotatedRadian);
		}
		if (null != mTwoFingerTapListener
				&& mTwoFingerTapDetector.isHandled(event)) {
			isGestureHandled = mTwoFingerTapListener.onTwoFingerTap(mSecondaryPointerDownMotionEvent);
		}
		if (null != mTwoFingerDragListener
				&& mTwoFingerDragDetector.isHandled(event)) {
			// Indices 0 and 1 give the first and second finger's deltas separately.
			int dx1 = mTwoFingerDragDetector.getDeltaX(0);
			int dy1 = mTwoFingerDragDetector.getDeltaY(0);
			int dx2 = mTwoFingerDragDetector.getDeltaX(1);
			int dy2 = mTwoFingerDragDetector.getDeltaY(1);
			isGestureHandled = mTwoFingerDragListener.onTwoFingerDrag(
					mSecondaryPointerDownMotionEvent, event, dx1, dy1, dx2, dy2);
		}
		if (null != mTwoFingerLineStrokeListener
				&& mTwoFingerLineStrokeDetector.isHandled(event)) {
			int strokeDirection = mTwoFingerLineStrokeDetector
					.getStrokeDirection();
			isGestureHandled = mTwoFingerLineStrokeListener
					.onTwoFingerLineStroke(mSecondaryPointerDownMotionEvent,
							event, strokeDirection);
		}

		return isGestureHandled;
	}

	/**************************************************************************
	 *
	 * Private methods
	 *************************************************************************/
	private void adjustThreshold() {
		// With simultaneous listening, a two-finger tap listener gives distance 40 and its absence
		// gives 1; no other threshold changes on this path.
		if (mIsGestureListenedSimultaneously) {
			if (null == mTwoFingerTapListener) {
				mThreshold.setDTwoFingerTap(1);
			} else {
				mThreshold.setDTwoFingerTap(40);
			}
		} else {
			// Here the two-finger tap distance is always 40, and the two-finger drag threshold is
			// 30 with a listener or 0 without one.
			mThreshold.setDTwoFingerTap(40);

			if (null == mTwoFingerDragListener) {
				mThreshold.setRTwoFingerDrag(0);
			} else {
				mThreshold.setRTwoFingerDrag(30);
			}

			// The 90 budget is split between pinch and rotate: 90/0, 0/90 or 45/45. When neither
			// listener is set, both keep their previous values.
			if (null != mPinchListener && null == mTwoFingerRotateListener) {
				mThreshold.setRPinch(90);
				mThreshold.setRTwoFingerRotate(0);
			} else if (null == mPinchListener
					&& null != mTwoFingerRotateListener) {
				mThreshold.setRPinch(0);
				mThreshold.setRTwoFingerRotate(90);
			} else if (null != mPinchListener
					&& null != mTwoFingerRotateListener) {
				mThreshold.setRPinch(45);
				mThreshold.setRTwoFingerRotate(45);
			}
		}
	}

	/**************************************************************************
	 *
	 * Listener interfaces
	 *************************************************************************/
	public interface OnTapListener {
		/**
		 * A listener's boolean becomes the onTouchEvent result when its branch fires last;
		 * dispatchTap discards it.
		 */
		boolean onTap(MotionEvent e);
	}

	public interface OnTapAndHoldListener {
		boolean onTapAndHold(MotionEvent e);
	}

	public interface OnDoubleTapListener {
		boolean onDoubleTap(MotionEvent e);
	}

	public interface OnDragListener {
		/**
		 * dx and dy come from the drag detector's int deltas for pointer 0.
		 */
		boolean onDrag(MotionEvent e1, MotionEvent e2, float dx, float dy);
	}

	public interface OnFlickListener {
		boolean onFlick(MotionEvent e1, MotionEvent e2, float vx, float vy);
	}

	public interface OnLineStrokeListener {
		boolean onLineStroke(MotionEvent e1, MotionEvent e2, int net);
	}

	public interface OnPinchListener {
		/**
		 * distanceRatio receives the pinch detector's getScale value.
		 */
		boolean onPinch(MotionEvent e1, MotionEvent e2, float distanceRatio);
	}

	public interface OnTwoFingerRotateListener {
		/**
		 * rad receives the rotate detector's getAngle value.
		 */
		boolean onTwoFingerRotate(MotionEvent e1, MotionEvent e2, float rad);
	}

	public interface OnTwoFingerTapListener {
		/**
		 * Only the secondary pointer-down copy is passed, not the current event.
		 */
		boolean onTwoFingerTap(MotionEvent e1);
	}

	public interface OnTwoFingerDragListener {
		boolean onTwoFingerDrag(MotionEvent e1, MotionEvent e2, float dx1,
				float dy1, float dx2, float dy2);
	}

	public interface OnTwoFingerLineStrokeListener {
		boolean onTwoFingerLineStroke(MotionEvent e1, MotionEvent e2,
				int direction);
	}
}
