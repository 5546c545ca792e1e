package com.draratro.seconddisplay.ui.flick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Stacks its children (rows) top to bottom and scrolls vertically from row to row: screen i shows
 * row i at the top. A flick moves one screen, a drag snaps to the nearest screen. The last screen
 * is the first row from which the rest fits in the view; it is reported to the
 * {@link OnScrollLimitChangeListener} when it changes.
 */
public class VerticalFlickLayout extends ViewGroup implements Indicator.OnIndicatorClickListener {

    /**
     * Told when the index of the last screen that can be scrolled to changes.
     */
    public interface OnScrollLimitChangeListener {
        void onScrollLimitChanged(int lastScrollScreen);
    }

    /**
     * Milliseconds a snap to a screen takes.
     */
    private static final int SNAP_DURATION = 300;

    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    private Indicator mIndicator;
    private OnScrollLimitChangeListener mListener;
    private int mCurrentScreen;
    /** -1 until the first layout. */
    private int mLastScreen = -1;
    private float mDownY;
    private float mLastY;
    private boolean mIsBeingDragged;

    public VerticalFlickLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinimumVelocity = config.getScaledMinimumFlingVelocity();
    }

    /**
     * Sets the indicator that shows the current screen; its clicks move to the screen it asks for.
     *
     * @param indicator the indicator, or null
     */
    public void setIndicator(Indicator indicator) {
        mIndicator = indicator;
        if (mIndicator != null) {
            mIndicator.setOnIndicatorClickListener(this);
            // Shows the current screen at once, not only after the next move.
            mIndicator.setIndex(mCurrentScreen);
        }
    }

    /**
     * @param listener told when the last screen changes
     */
    public void setOnScrollLimitChangeListener(OnScrollLimitChangeListener listener) {
        mListener = listener;
    }

    /**
     * Scrolls to a screen, kept within the screens there are. Before the first layout the screen
     * is only remembered and shown at once by the layout.
     *
     * @param screen screen index
     * @return false if the layout cannot move yet
     */
    public boolean setCurrentScreen(int screen) {
        // Before the first layout there are no screen tops. The screen is kept unclamped, and the
        // layout clamps it and jumps there.
        if (mLastScreen < 0) {
            mCurrentScreen = screen;
            return false;
        }
        snapToScreen(screen);
        return true;
    }

    /**
     * Scrolls one screen up, towards screen 0.
     */
    public void scrollUp() {
        // At screen 0 the snap clamps -1 back to 0.
        setCurrentScreen(mCurrentScreen - 1);
    }

    @Override
    public void onIndicatorClick(int index) {
        setCurrentScreen(index);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Rows are measured with an unspecified height, so each takes its full height
                // however tall the layout is.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                width = Math.max(width, child.getMeasuredWidth());
                // Content height is the sum of the visible rows; the width is the widest row's.
                height += child.getMeasuredHeight();
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int y = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Rows are placed one under another from the top; GONE rows take no room.
                child.layout(0, y, child.getMeasuredWidth(), y + child.getMeasuredHeight());
                y += child.getMeasuredHeight();
            }
        }
        int lastScreen = 0;
        // The last screen is the first row whose top plus the view's height reaches the content's
        // end. Four 100 px rows (400) in a 250 px view: row 2 gives 200 + 250 >= 400, so the last
        // screen is 2. With no rows it is 0.
        while (lastScreen < getChildCount() - 1 && getChildAt(lastScreen).getTop() + getHeight() < y) {
            lastScreen++;
        }
        // Reported only on change. The first layout always reports, as the field starts at -1.
        if (lastScreen != mLastScreen) {
            mLastScreen = lastScreen;
            if (mListener != null) {
                mListener.onScrollLimitChanged(lastScreen);
            }
        }
        // Keeps the current screen within 0 to the last screen after the rows change.
        mCurrentScreen = Math.max(0, Math.min(mCurrentScreen, mLastScreen));
        // Jumps without animation only when no snap is running, so a layout does not cut one
        // short.
        if (mScroller.isFinished()) {
            scrollTo(0, getScreenTop(mCurrentScreen));
        }
        if (mIndicator != null) {
            mIndicator.setIndex(mCurrentScreen);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            // Keeps computeScroll coming until the scroll ends.
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mDownY = mLastY = ev.getY();
            mIsBeingDragged = false;
            break;
        case MotionEvent.ACTION_MOVE:
            // Takes the gesture only after a vertical move past the touch slop; taps and small
            // moves stay with the children.
            if (Math.abs(ev.getY() - mDownY) > mTouchSlop) {
                mIsBeingDragged = true;
                // Restarts from here so the first scroll step does not jump by the slop.
                mLastY = ev.getY();
            }
            break;
        default:
            // Any other action resets the drag state.
            mIsBeingDragged = false;
            break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // A down stops a running snap, so the finger catches the rows where they are.
            mScroller.abortAnimation();
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Rows follow the finger: moving it up 10 px scrolls 10 px down. The drag is not
            // clamped; the release snaps back into range.
            scrollBy(0, (int)(mLastY - ev.getY()));
            mLastY = ev.getY();
            break;
        case MotionEvent.ACTION_UP:
            // Velocity in pixels per second; negative means the finger moved up.
            mVelocityTracker.computeCurrentVelocity(1000);
            float velocity = mVelocityTracker.getYVelocity();
            // Picks the screen whose top is nearest the current scroll.
            int screen = 0;
            for (int i = 1; i <= mLastScreen; i++) {
                if (Math.abs(getScreenTop(i) - getScrollY()) < Math.abs(getScreenTop(screen) - getScrollY())) {
                    screen = i;
                }
            }
            // A flick goes on to the next screen in its direction.
            if (velocity < -mMinimumVelocity && getScreenTop(screen) <= getScrollY()) {
                // An upward flick past the nearest screen's top moves on to the next screen, and
                // the downward case mirrors it. A result out of range is clamped by the snap.
                screen++;
            }
            else if (velocity > mMinimumVelocity && getScreenTop(screen) >= getScrollY()) {
                screen--;
            }
            setCurrentScreen(screen);
            endTouch();
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancel snaps back to the current screen.
            setCurrentScreen(mCurrentScreen);
            endTouch();
            break;
        }
        // All events are claimed, so this view keeps the rest of the gesture.
        return true;
    }

    private void trackVelocity(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    private void endTouch() {
        mIsBeingDragged = false;
        // Released here; the next touch obtains a new tracker.
        mVelocityTracker.recycle();
        mVelocityTracker = null;
    }

    private int getScreenTop(int screen) {
        // The screen must be a child index; with no rows the top is 0.
        return getChildCount() == 0 ? 0 : getChildAt(screen).getTop();
    }

    private void snapToScreen(int screen) {
        mCurrentScreen = Math.max(0, Math.min(screen, mLastScreen));
        // Scrolls by the distance to the target top: from 130 to a top of 100 is -30 over 300 ms.
        mScroller.startScroll(0, getScrollY(), 0, getScreenTop(mCurrentScreen) - getScrollY(), SNAP_DURATION);
        // Redraws so computeScroll drives the snap.
        invalidate();
        if (mIndicator != null) {
            mIndicator.setIndex(mCurrentScreen);
        }
    }
}
