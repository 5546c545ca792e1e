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
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Shrinks only after layout shows the text wraps; the next measure pass resets it, so the
		// size follows the current text.
		if (getLineCount() > 1) {
			// Too long. Adjust font size and spacing.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, mAdjustedTextSize);
			setLineSpacing(mAdjustedLineSpacing, 1.0f);
		}
	}
}
