/*
 * Drives a back and a forward arrow over indices from 0 to the last index. A click moves the
 * current index one step within that range and reports it to the listener. setIndex only records
 * the index and sets which arrows are enabled, without calling the listener.
 */
package com.draratro.seconddisplay.ui.flick;

import android.view.View;

public class ArrowIndicator implements Indicator {
	private final View mBackArrow;
	private final View mForwardArrow;
	private OnIndicatorClickListener mListener;
	private int mCurrentIndex;
	private int mLastIndex;

	public ArrowIndicator(View back, View forward) {
		mBackArrow = back;
		mBackArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCurrentIndex > 0){
					mCurrentIndex--;
					if(mListener != null){
						mListener.onIndicatorClick(mCurrentIndex);
					}
				}
			}
		});
		mForwardArrow = forward;
		mForwardArrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mCurrentIndex < mLastIndex){
					mCurrentIndex++;
					if(mListener != null){
						mListener.onIndicatorClick(mCurrentIndex);
					}
				}
			}
		});
	}

	@Override
	public void setIndex(int index) {
		if(index <= 0){
			mBackArrow.setEnabled(false);
		}else{
			mBackArrow.setEnabled(true);
		}
		if(index >= mLastIndex){
			mForwardArrow.setEnabled(false);
		}else{
			mForwardArrow.setEnabled(true);
		}
		mCurrentIndex = index;
	}

	@Override
	public void setOnIndicatorClickListener(OnIndicatorClickListener l) {
		mListener = l;
	}

	/**
	 * Set the last index of indicator
	 *
	 * @param last last index
	 */
	public void setLastIndex(int last){
		mLastIndex = last;
		// Re-applies the current index so the arrows' enabled states match the new last index.
		setIndex(mCurrentIndex);
	}
}
