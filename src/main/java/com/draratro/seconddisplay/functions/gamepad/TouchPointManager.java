/*
 * Turns MotionEvents into status reports for each pointer, keeping the last position, pressure and
 * size of each active pointer in a table keyed by pointer id. Down, pointer-down and move events
 * re-read every pointer in the event, reporting APPEARED for ids not yet in the table and MOVED
 * for the rest. A pointer-up removes one pointer, and up or cancel removes all of them. The
 * listener is called before the table changes, and getPoints exposes the live table.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Tracks touch points and reports their status changes
 */
public class TouchPointManager {

	public class TouchPoint {
		public float x;
		public float y;
		/** pressure */
		public float p;
		/** size */
		public float s;
	}

	private final TouchPointCallbackListener mListener;
	/**
	 * Keyed by pointer id, which stays the same for a pointer across events even when its index
	 * within an event shifts.
	 */
	private final Hashtable<Integer, TouchPoint> mPoints = new Hashtable<Integer, TouchPoint>();

	/**
	 * Constructor
	 * @param listener listener
	 */
	public TouchPointManager(final TouchPointCallbackListener listener) {
		mListener = listener;
	}

	/**
	 * Replaces each pointer's entry with a fresh TouchPoint, so a MOVE with two fingers produces
	 * two MOVED reports even if only one of them changed.
	 */
	private void add(final MotionEvent motion_event) {
		final int count = motion_event.getPointerCount();
		for (int i = 0; i < count; ++i) {
			final int id = motion_event.getPointerId(i);
			final TouchPoint point = new TouchPoint();

			point.x = motion_event.getX(i);
			point.y = motion_event.getY(i);
			point.p = motion_event.getPressure(i);
			point.s = motion_event.getSize(i);

			if (mListener != null) {
				TouchPoint prev = mPoints.get(id);
				if (prev == null) {
					mListener.onTouchStatusChanged(id, point.x, point.y, point.p, point.s, TouchPointCallbackListener.Status.APPEARED);
				} else {
					mListener.onTouchStatusChanged(id, point.x, point.y, point.p, point.s, TouchPointCallbackListener.Status.MOVED);
				}
			}

			mPoints.put(id, point);
		}
	}

	private void remove(final MotionEvent motion_event) {
		final int action = motion_event.getAction();
		// Example: action 0x0106 is ACTION_POINTER_UP (6) for index 1, because 0x0100 shifted
		// right by 8 gives 1. The id at that index is the one reported and removed.
		final int index = ((action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		final int id = motion_event.getPointerId(index);

		if (mListener != null) {
			mListener.onTouchStatusChanged(id, motion_event.getX(index), motion_event.getY(index), motion_event.getPressure(index), motion_event.getSize(index), TouchPointCallbackListener.Status.DISAPPEARED);
		}

		mPoints.remove(Integer.valueOf(id));
	}

	public int touch(final MotionEvent event) {
		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN: {
			add(event);
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			add(event);
			break;
		}
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP: {
			// A cancelled gesture ends every point as an up does; keys are fetched again after
			// each removal
			for (Enumeration<Integer> keys = mPoints.keys(); keys.hasMoreElements(); keys = mPoints.keys()) {
				final Integer id = keys.nextElement();
				// When a tracked id is not in this event, findPointerIndex gives -1 and falls back
				// to 0, so the final report carries the first pointer's coordinates.
				int index = event.findPointerIndex(id);
				if (index < 0) {
					index = 0;
				}
				if (mListener != null) {
					mListener.onTouchStatusChanged(id, event.getX(index), event.getY(index), event.getPressure(index), event.getSize(index), TouchPointCallbackListener.Status.DISAPPEARED);
				}
				mPoints.remove(id);
			}
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			remove(event);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			add(event);
			break;
		}
		}

		// Returns how many pointers are still tracked; after ACTION_UP or ACTION_CANCEL this is
		// always 0. Other actions leave the table unchanged.
		return mPoints.size();
	}

	/**
	 * Returns the internal Hashtable itself, so callers see later changes, and any edit they make
	 * alters the tracked state.
	 */
	public final Hashtable<Integer, TouchPoint> getPoints() {
		return mPoints;
	}

}
