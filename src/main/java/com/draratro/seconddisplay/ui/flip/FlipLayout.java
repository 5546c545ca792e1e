/*
 * A frame layout that shows one child at a time and steps to the next or previous child, wrapping
 * around at either end. An animated flip runs in two halves: the first half has this layout as its
 * listener, so when it ends onAnimationEnd swaps the visible child and starts the second half. The
 * second half has no listener, so the chain stops there. mCurrentIndex is the shared state:
 * createAnimation reads it and changeView moves it, and visibility is always set on a child's
 * whole subtree.
 */
package com.draratro.seconddisplay.ui.flip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class FlipLayout extends FrameLayout implements Animation.AnimationListener {

    private int mCurrentIndex;
    private float mCenterX;
    private float mCenterY;
    /**
     * Length of one half of the flip in milliseconds; setDuration(1000) stores 500, so the two
     * halves together last 1000.
     */
    private int mHalfDuration = 500;
    private Interpolator mFirstHalfInterpolator = new AccelerateInterpolator();
    private Interpolator mSecondHalfInterpolator = new DecelerateInterpolator();

    public FlipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setPersistentDrawingCache(PERSISTENT_ANIMATION_CACHE);
    }

    @Override
    protected void onAttachedToWindow() {
        // Only the child at mCurrentIndex stays visible and every other child is GONE, so the
        // frame's stacked children show as a single page.
        for(int i = 0; i < getChildCount(); i++) {
            if(i == mCurrentIndex) {
                setVisibilityRecursively(getChildAt(i), VISIBLE);
            } else {
                setVisibilityRecursively(getChildAt(i), GONE);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Fallback pivot that createAnimation uses when the current child reports a zero width or
        // height.
        mCenterX = w / 2f;
        mCenterY = h / 2f;
    }

    public void flip(boolean isReverse, boolean isAnimating) {
        if(isAnimating) {
            startAnimation(createAnimation(isReverse, true));
        } else {
            changeView(isReverse);
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The cast holds because only first-half animations get this listener, and each is built
        // in createAnimation.
        boolean isReverse = ((FlipAnimation)animation).isReversed();
        changeView(isReverse);
        // The child is swapped while the view is turned away, then the second half brings the new
        // child in.
        startAnimation(createAnimation(isReverse, false));
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    public void setDuration(int duration) {
        // Integer division drops an odd millisecond: setDuration(999) gives 499 per half, 998 in
        // all.
        mHalfDuration = duration/2;
    }

    public void setInterpolator(Interpolator firstHalfInterpolator, Interpolator secondHalfInterpolator) {
        mFirstHalfInterpolator = firstHalfInterpolator;
        mSecondHalfInterpolator = secondHalfInterpolator;
    }

    private Animation createAnimation(boolean isReverse, boolean isFirstHalf) {
        FlipAnimation anim;

        View currentView = getChildAt(mCurrentIndex);
        float centerX = currentView.getWidth() / 2f;
        // A child not yet laid out has zero size, so the pivot falls back to this layout's own
        // center.
        if(centerX == 0) centerX = mCenterX;
        float centerY = currentView.getHeight() / 2f;
        if(centerY == 0) centerY = mCenterY;

        if(isFirstHalf) {
            if (isReverse) {
                // Reverse runs 0 to -90 and then 90 to 0, while forward runs 0 to 90 and then -90
                // to 0, so the new child enters from the side opposite to where the old one left.
                anim = new FlipAnimation(0, -90, centerX,
                        centerY);
            } else {
                anim = new FlipAnimation(0, 90, centerX, centerY);
            }
            anim.setInterpolator(mFirstHalfInterpolator);
            // Only the first half reports its end; that is what triggers the swap and the second
            // half.
            anim.setAnimationListener(this);
        } else {
            if (isReverse) {
                anim = new FlipAnimation(90, 0, centerX, centerY);
            } else {
                anim = new FlipAnimation(-90, 0, centerX, centerY);
            }
            anim.setInterpolator(mSecondHalfInterpolator);
        }
        anim.setDuration(mHalfDuration);
        return anim;
    }

    /**
     * Hides the old child before moving the index, then shows the new one. With 3 children,
     * reverse from 0 wraps to 2 and forward from 2 wraps to 0.
     */
    private void changeView(boolean isReverse) {
        setVisibilityRecursively(getChildAt(mCurrentIndex), GONE);
        if(isReverse) {
            mCurrentIndex--;
            if(mCurrentIndex < 0) {
                mCurrentIndex = getChildCount() - 1;
            }
        } else {
            mCurrentIndex++;
            if(mCurrentIndex >= getChildCount()) {
                mCurrentIndex = 0;
            }
        }
        setVisibilityRecursively(getChildAt(mCurrentIndex), VISIBLE);
    }

    private void setVisibilityRecursively(View view, int visibility) {
        view.setVisibility(visibility);
        if(view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++ ) {
                setVisibilityRecursively (parent.getChildAt(i), visibility);
            }
        }
    }
}
