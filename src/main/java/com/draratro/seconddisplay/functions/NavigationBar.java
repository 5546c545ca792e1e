/*
 * A custom title bar inflates its layout into itself and caches its child views once in the
 * constructor. It then exposes setters that other code calls to change the bar's text, buttons,
 * image button and spinner. Title and subtitle setters both re-check whether the divider between
 * them should show. A text button is either shown with its text and click listener, or cleared and
 * hidden. With animation, the hide is posted through the handler, keyed on that button so a later
 * show can cancel it.
 */
package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.ui.TextAnimator;

public class NavigationBar extends RelativeLayout {
	
	private final TextAnimator mTitleView;
	private final TextView mSubtitleView;
	private final ImageView mTitleDivider;
	private final TextAnimator mLeftButton;
	private final TextAnimator mRightButton;
	private final ImageView mImageButton;
	private final ProgressBar mProgressBar;
	/**
	 * Runs delayed visibility changes; each is posted with its view as the token so it can be
	 * cancelled per button.
	 */
	private Handler mHandler = new Handler();

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet set) {
		super(context, set);

		inflate(context, R.layout.navigation_bar, this);
		
		mTitleView = (TextAnimator)findViewById(R.id.navibar_title);
		mTitleView.setSelected(true); // for marquee

		mTitleDivider = (ImageView)findViewById(R.id.navibar_title_divider);
		mSubtitleView = (TextView)findViewById(R.id.navibar_subtitle);
		
		mLeftButton = (TextAnimator)findViewById(R.id.navibar_btn_left);
		mRightButton = (TextAnimator)findViewById(R.id.navibar_btn_right);
		
		mImageButton = (ImageView)findViewById(R.id.navibar_btn_img);
		
		mProgressBar = (ProgressBar)findViewById(R.id.navibar_progress);
	}

	public enum ButtonPlace {
		LEFT, RIGHT
	}

	public void setTitle(CharSequence title) {
		setTitle(title, false);
	}

	/**
	 * The animation flag is handed to the animator, and the divider is re-checked because it
	 * depends on the new title.
	 */
	public void setTitle(CharSequence title, boolean animation) {
		mTitleView.setText(title, animation);
		updateTitleDividerVisibility();
	}

	public void setTitleEllipsize(TextUtils.TruncateAt at) {
		mTitleView.setEllipsize(at);
	}

	private void setSubtitle(CharSequence subtitle) {
		mSubtitleView.setText(subtitle);
		updateTitleDividerVisibility();
	}
	
	/**
	 * Only the colour differs by the flag; the text itself goes through the private overload so
	 * the divider is re-checked.
	 */
	public void setSubtitle(CharSequence subtitle, boolean isDemoDevice) {
		if (isDemoDevice) {
			mSubtitleView.setTextColor(getResources().getColor(R.color.demo_title));
		} else {
			mSubtitleView.setTextColor(getResources().getColor(R.color.sub_title));
		}
		setSubtitle(subtitle);
	}
	
	private void updateTitleDividerVisibility() {
		// The divider shows only when both texts are non-empty: title "Songs" with subtitle ""
		// hides it, and both set shows it.
		if (TextUtils.isEmpty(mTitleView.getText()) == false
				&& TextUtils.isEmpty(mSubtitleView.getText()) == false) {
			mTitleDivider.setVisibility(View.VISIBLE);
		} else {
			mTitleDivider.setVisibility(View.GONE);
		}
	}

	public void setButton(ButtonPlace place, CharSequence title, OnClickListener listener) {
		setButton(place, title, listener, false);
	}
	
	
	public void setButton(ButtonPlace place, CharSequence title, OnClickListener listener,
			boolean animationEnabled) {

		TextAnimator button = null;
		switch (place) {
		case LEFT: button = mLeftButton; break;
		case RIGHT: button = mRightButton; break;
		default:
			return;
		}

		// A null title means remove the button; an empty but non-null title still shows it with an
		// empty label.
		if (title != null) {
			// Cancels a hide still pending from an earlier animated removal, which would otherwise
			// hide this newly shown button when it fires.
			mHandler.removeCallbacksAndMessages(button);
			button.setVisibility(View.VISIBLE);
			button.setText(title, animationEnabled);
			button.setOnClickListener(listener);
		} else {
			button.setText("", animationEnabled);
			if (animationEnabled) {
				// The hide waits for the out-animation's duration so the fading text stays visible
				// while it animates.
				setVisibilityDelayed(button, View.GONE, button.getOutAnimation().getDuration());
			} else {
				button.setVisibility(View.GONE);
			}
			// Clearing the listener keeps a hidden or fading button from reacting to taps.
			button.setOnClickListener(null);
		}
	}
	
	private void setVisibilityDelayed(final View view, final int visibility, long delay) {
		mHandler.postAtTime(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		}, view, SystemClock.uptimeMillis() + delay);
	}

	public void setImageButton(int resId, OnClickListener listener) {
		// A resource id of 0 means no image and hides the button.
		if (resId != 0) {
			mImageButton.setVisibility(View.VISIBLE);
			mImageButton.setImageResource(resId);
			mImageButton.setOnClickListener(listener);
		} else {
			// INVISIBLE rather than GONE keeps the button's space in the layout, so neighbouring
			// views do not shift.
			mImageButton.setVisibility(View.INVISIBLE);
			mImageButton.setOnClickListener(null);
		}
	}

	public void showProgress() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	public void hideProgress() {
		mProgressBar.setVisibility(View.GONE);
	}

	public boolean isShowingProgress() {
		// INVISIBLE and GONE both count as not showing.
		return mProgressBar.getVisibility() == View.VISIBLE;
	}
}
