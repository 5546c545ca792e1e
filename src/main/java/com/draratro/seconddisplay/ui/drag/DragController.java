package com.draratro.seconddisplay.ui.drag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOverlay;

import java.util.ArrayList;

/**
 * Runs one drag at a time. A copy of the dragged view follows the finger over the window; on
 * release the drop target under the finger gets the drag info if it accepts it, otherwise the
 * copy slides back to where it started. The source hears the result through
 * {@link DragSource#onDropCompleted(View, boolean)}.
 */
public class DragController {
    /**
     * Milliseconds the copy takes to slide back after a failed drop.
     */
    private static final int TWEEN_DURATION = 200;

    private final Context mContext;
    private final ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private boolean mDragging;
    private DragSource mDragSource;
    private Object mDragInfo;
    private ViewOverlay mOverlay;
    private BitmapDrawable mDragImage;
    private float mStartX;
    private float mStartY;
    private float mImageX;
    private float mImageY;
    private float mLastRawX;
    private float mLastRawY;

    public DragController(Context context) {
        mContext = context;
    }

    /**
     * Starts dragging. The touch that started it goes on through a {@link DragLayer}.
     *
     * @param v the view whose image is dragged
     * @param source told of the result when the drag ends
     * @param dragInfo what is dragged, handed to the drop target
     * @param dragAction kind of drag; every drag here moves its item
     */
    public void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        mDragSource = source;
        mDragInfo = dragInfo;

        // The copy is the view's size, so the view must be laid out with a width and height above
        // zero; createBitmap rejects zero.
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        mDragImage = new BitmapDrawable(mContext.getResources(), bitmap);

        // The copy is drawn in the overlay of the window's root, so it can cross every layer.
        View root = v.getRootView();
        int[] viewLocation = new int[2];
        int[] rootLocation = new int[2];
        v.getLocationOnScreen(viewLocation);
        root.getLocationOnScreen(rootLocation);
        // Overlay coordinates are relative to the root. A view at screen (300, 500) in a root at
        // (0, 50) starts at (300, 450). The start is kept for the slide back.
        mStartX = mImageX = viewLocation[0] - rootLocation[0];
        mStartY = mImageY = viewLocation[1] - rootLocation[1];
        // Placed before it is added, so its first frame already sits over the view.
        moveImage(mDragImage, mImageX, mImageY);
        mOverlay = root.getOverlay();
        mOverlay.add(mDragImage);
        // Set last; until then touches only record their position.
        mDragging = true;
    }

    /**
     * Adds a target that may take drops.
     *
     * @param target the drop target
     */
    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    /**
     * Removes a target added by {@link #addDropTarget(DropTarget)}.
     *
     * @param target the drop target
     */
    public void removeDropTarget(DropTarget target) {
        mDropTargets.remove(target);
    }

    /**
     * Intercepting while a drag runs takes the gesture away from the child it started in. The down
     * is seen here too, before any drag.
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        return onTouchEvent(ev);
    }

    /**
     * @return true while dragging: the event belongs to the drag
     */
    boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down comes before the drag starts; the moves are counted from it.
            mLastRawX = ev.getRawX();
            mLastRawY = ev.getRawY();
        }
        if (!mDragging) {
            return false;
        }
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            // Raw screen deltas move the copy, so it does not matter which view gets the events. A
            // raw X going from 100 to 112 moves it 12 px right.
            mImageX += ev.getRawX() - mLastRawX;
            mImageY += ev.getRawY() - mLastRawY;
            mLastRawX = ev.getRawX();
            mLastRawY = ev.getRawY();
            moveImage(mDragImage, mImageX, mImageY);
            break;
        case MotionEvent.ACTION_UP:
            // Raw coordinates match the screen locations the targets report.
            drop(ev.getRawX(), ev.getRawY());
            break;
        case MotionEvent.ACTION_CANCEL:
            // A cancelled gesture counts as a failed drop, and the copy slides back.
            endDrag(null, false);
            break;
        }
        return true;
    }

    private void drop(float rawX, float rawY) {
        DropTarget found = null;
        int[] location = new int[2];
        // Targets are tried in the order they were added; where they overlap, the first one wins.
        for (DropTarget target : mDropTargets) {
            target.getLocationOnScreen(location);
            // Hidden targets are skipped. Left and top edges count, right and bottom do not: a
            // target at x 100 that is 50 wide takes 100 to 149.
            if (target.isShown() && rawX >= location[0] && rawX < location[0] + target.getWidth()
                    && rawY >= location[1] && rawY < location[1] + target.getHeight()) {
                found = target;
                break;
            }
        }
        // No target under the finger, or a refused drop, is a failure.
        if (found != null && found.acceptDrop(mDragSource, mDragInfo)) {
            // The target gets the item before the source hears of the drop.
            found.onDrop(mDragSource, mDragInfo);
            // Every DropTarget must be a View, or this cast throws.
            endDrag((View)found, true);
        }
        else {
            endDrag(null, false);
        }
    }

    private void endDrag(View target, boolean success) {
        mDragging = false;
        // Local copies let the slide and its removal keep their own image, even if a new drag
        // replaces these fields.
        final ViewOverlay overlay = mOverlay;
        final BitmapDrawable image = mDragImage;
        if (success) {
            // An accepted copy vanishes at once.
            overlay.remove(image);
        }
        else {
            // A failed copy slides from where it is back to its start, then is removed.
            tween(mImageX, mImageY, mStartX, mStartY, new TweenCallback() {
                @Override
                public void onTweenStarted() {
                }

                @Override
                public void onTweenValueChanged(float x, float y) {
                    moveImage(image, x, y);
                }

                @Override
                public void onTweenFinished() {
                    overlay.remove(image);
                }
            });
        }
        // The source hears at once, before any slide ends; the target is null on failure.
        mDragSource.onDropCompleted(target, success);
    }

    private static void moveImage(BitmapDrawable image, float x, float y) {
        // Invalidated before and after, so both the old and the new place are redrawn.
        image.invalidateSelf();
        // The position is cut to whole pixels; the size is the bitmap's.
        image.setBounds((int)x, (int)y, (int)x + image.getBitmap().getWidth(),
                (int)y + image.getBitmap().getHeight());
        image.invalidateSelf();
    }

    private static void tween(final float fromX, final float fromY, final float toX, final float toY,
            final TweenCallback callback) {
        // Runs a fraction from 0 to 1; the positions are derived from it.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TWEEN_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = animation.getAnimatedFraction();
                // From (300, 450) to (100, 200), a fraction of 0.5 gives (200, 325).
                callback.onTweenValueChanged(fromX + (toX - fromX) * f, fromY + (toY - fromY) * f);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                callback.onTweenStarted();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so the image is removed either way.
                callback.onTweenFinished();
            }
        });
        animator.start();
    }
}
