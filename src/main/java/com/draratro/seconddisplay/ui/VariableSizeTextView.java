package com.draratro.seconddisplay.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class VariableSizeTextView extends TextView {
	private final float mDefaultTextSize;
	private final float mAdjustedTextSize;
	private final float mAdjustedLineSpacing;

	public VariableSizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VariableSizeTextView);
		mDefaultTextSize = getTextSize();
		mAdjustedTextSize = a.getDimension(0, getTextSize());
		mAdjustedLineSpacing = a.getDimension(1, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Resets size and spacing before each measure so a shorter text can return to the default
		// size after an earlier shrink.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
		setLineSpacing(0, 1.0f);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Shrinks within the same measure when the text wraps at the default size, so the layout
		// that follows keeps the measured size.
		if (getLineCount() > 1) {
			// Too long. Adjust font size and spacing.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedTextSize);
			setLineSpacing(mAdjustedLineSpacing, 1.0f);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
