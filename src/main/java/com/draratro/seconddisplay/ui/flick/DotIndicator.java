package com.draratro.seconddisplay.ui.flick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * The dot Indicator that shows the page position.
 */
public class DotIndicator extends LinearLayout implements Indicator, View.OnClickListener{
	private int mCurrentIndex;
	private OnIndicatorClickListener mListener;
	private DotIndicatorView[] mIndicators;

	/**
	 * Constructor
	 *
	 * @param context context
	 * @param attrs attributes
	 */
	public DotIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Initialize each position dot
	 *
	 * @param indicatorNum position number
	 * @param normalId normal dot image resource id
	 */
	public void initialize(int indicatorNum, int normalId){
		// Drops earlier dots so repeated calls never stack extra views.
		removeAllViews();
		mIndicators = new DotIndicatorView[indicatorNum];
		for(int i = 0; i < indicatorNum; i++){
			mIndicators[i] = new DotIndicatorView(getContext(), i, normalId);
			mIndicators[i].setSelected(false);
			mIndicators[i].setOnClickListener(this);
			addView(mIndicators[i]);
		}
		// mCurrentIndex is kept across calls, so it must be below indicatorNum; indicatorNum 0
		// also throws here.
		mIndicators[mCurrentIndex].setSelected(true);
	}

	@Override
	public void setIndex(int index) {
		// An unchanged index returns at once, which also skips the array before initialize runs.
		if(index == mCurrentIndex){
			return;
		}
		// Requires initialize first and an index inside 0..indicatorNum-1, else the array access
		// throws.
		mIndicators[mCurrentIndex].setSelected(false);
		mIndicators[index].setSelected(true);
		mCurrentIndex = index;
	}

	@Override
	public void setOnIndicatorClickListener(OnIndicatorClickListener l) {
		mListener = l;
	}

	@Override
	public void onClick(View v) {
		if(mListener != null){
			// Only reports the tapped dot's index; the selection moves when setIndex is called.
			mListener.onIndicatorClick(((DotIndicatorView)v).getIndex());
		}
	}

	/**
	 * The private class of position dot
	 */
	private static class DotIndicatorView extends ImageView{
		private final int mIndex;

		/**
		 * Constructor
		 *
		 * @param context context
		 * @param index index
		 * @param normalId normal dot resource id
		 */
		DotIndicatorView(Context context, int index, int normalId) {
			super(context);
			mIndex = index;
			setImageResource(normalId);
		}

		/**
		 * Get the index of position
		 * @return index of position
		 */
		int getIndex(){
			return mIndex;
		}
	}
}
