/*
 * Shows text in one of two inflated text views and swaps between them with the animator's
 * transition when the text changes. setText fills the hidden child and flips to it, while getText
 * and the click listener act only on whichever child is current.
 */
package com.draratro.seconddisplay.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.draratro.seconddisplay.tabletview.R;

public class TextAnimator extends ViewAnimator {
	public TextAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewAnimator);
		final int layout = a.getResourceId(0, 0);

		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating twice gives the two children setText alternates between; each inflated root
		// must be a TextView because of the casts below.
		inflater.inflate(layout, this);
		inflater.inflate(layout, this);

		a.recycle();
	}

	public void setText(CharSequence text, boolean animate) {
		if (animate) {
			// Wraps past the last child: with two children and index 1 displayed, n becomes 0.
			int n = getDisplayedChild() + 1;
			if (n >= getChildCount()) {
				n = 0;
			}
			((TextView)getChildAt(n)).setText(text);
			showNext();
		} else {
			((TextView)getCurrentView()).setText(text);
		}
		getCurrentView().setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
	}

	public CharSequence getText() {
		return ((TextView)getCurrentView()).getText();
	}

	public void setEllipsize(final TextUtils.TruncateAt where) {
		int n = getChildCount();
		for (int i=0; i<n; i++) {
			View v = getChildAt(i);
			if (v instanceof TextView) {
				((TextView)v).setEllipsize(where);
			}
		}
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		getCurrentView().setOnClickListener(l);
	}

}
