package com.draratro.seconddisplay.ui.flick;

/**
 * The interface to define indicator action
 */
public interface Indicator {
	/**
	 * Receives the index the user asked for by tapping the indicator.
	 */
	static interface OnIndicatorClickListener {
		public abstract void onIndicatorClick(int index);
	}

	/**
	 * Set the index of indicator
	 * @param index index
	 */
	void setIndex(int index);

	/**
	 * Set a callback to be invoked when this view is clicked.
	 * @param l Callback
	 */
	void setOnIndicatorClickListener(OnIndicatorClickListener l);
}
