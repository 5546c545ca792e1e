/*
 * Renders a remote-control arrow with a pressed overlay and two dots, and plays timed fade
 * animations on them for tap, flick and drag gestures. The constructor reads a direction attribute
 * and inflates one of four layouts, then looks up the child image views that every other method
 * uses. Tap and flick play one pass; drag repeats until finishDragAnimation sets the shared cancel
 * flag, which the listeners check at each repeat to wind the loop down. The two private builders
 * create the AlphaAnimations and tie view visibility or selection to the animation's start, repeat
 * and end.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.tabletview.R;

public class SimpleRemoteArrow extends LinearLayout {

    /**
     * Length of one drag-animation cycle in milliseconds; the drag loop stops only at a cycle
     * boundary, so a finished drag can keep animating for up to this long.
     */
    private final long FLICK_ANIM_TIME = 800;
    private final long TAP_ANIM_TIME = 500;
    /**
     * Delay step multiplied by each animation's offsetScale, so steps of 0, 1 and 2 start 0, 150
     * and 300 ms after the call.
     */
    private final long FLICK_OFFSET_TIME = 150;

    private ImageView mArrowNormal;
    private ImageView mArrowPressed;
    private ImageView mDot1;
    private ImageView mDot2;

    /**
     * Starts true so the first dragAnimation call can start the loop. It is false while a drag
     * loop is running and is set back to true by finishDragAnimation.
     */
    private boolean mIsAnimCanceled = true;

    public SimpleRemoteArrow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The attribute is read by index from the RemoteItem styleable, so the index must match
        // that styleable's declaration order.
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteItem);
        String way = tArray.getString(12);

        // Stays 0 when the attribute is missing or is not one of the four exact, case-sensitive
        // names; then nothing is inflated and the image fields stay null.
        int layoutId = 0;
        if (way != null) {
            if ("Up".equals(way)) {
                layoutId = R.layout.remote_simple_arrow_up_layout;
            } else if ("Down".equals(way)) {
                layoutId = R.layout.remote_simple_arrow_down_layout;
            } else if ("Left".equals(way)) {
                layoutId = R.layout.remote_simple_arrow_left_layout;
            } else if ("Right".equals(way)) {
                layoutId = R.layout.remote_simple_arrow_right_layout;
            }
        }

        if (layoutId != 0) {
            LayoutInflater inflater =
                    (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            param.addRule(RelativeLayout.CENTER_VERTICAL);
            // Inflating with a null root and adding with explicit params makes the arrow layout
            // fill this view.
            addView(inflater.inflate(layoutId, null), param);
            mArrowNormal = (ImageView) findViewById(R.id.simple_arrow_layout_arrow_normal);
            mArrowPressed = (ImageView) findViewById(R.id.simple_arrow_layout_arrow_pressed);
            mDot1 = (ImageView) findViewById(R.id.simple_arrow_layout_dot_1);
            // Dots start unselected; the dot animation listeners select a dot only while its
            // animation is running.
            mDot1.setSelected(false);
            mDot2 = (ImageView) findViewById(R.id.simple_arrow_layout_dot_2);
            mDot2.setSelected(false);
        }

        // The TypedArray must be recycled after use; it is released here on both the inflated and
        // the empty path.
        tArray.recycle();

    }

    public ImageView getArrowView() {
        return mArrowNormal;
    }

    /**
     * All three animations start together (offset 0) and run once for 500 ms. The pressed arrow
     * fades from 1 to 0 while the dots are selected.
     */
    public void tapAnimation() {
        mDot2.startAnimation(setDotAlphaAnimation(mDot2, 0, TAP_ANIM_TIME, 0));
        mDot1.startAnimation(setDotAlphaAnimation(mDot1, 0, TAP_ANIM_TIME, 0));
        mArrowPressed.startAnimation(setArrowAlphaAnimation(0, 0, TAP_ANIM_TIME, 0));
    }

    /**
     * Same single 500 ms pass as a tap, but staggered: dot 2 starts at once, dot 1 after 150 ms
     * and the pressed arrow after 300 ms.
     */
    public void flickAnimation() {
        mDot2.startAnimation(setDotAlphaAnimation(mDot2, 0, TAP_ANIM_TIME, 0));
        mDot1.startAnimation(setDotAlphaAnimation(mDot1, 0, TAP_ANIM_TIME, 1));
        mArrowPressed.startAnimation(setArrowAlphaAnimation(0, 0, TAP_ANIM_TIME, 2));
    }

    /**
     * The guard keeps repeated drag callbacks from restarting the loop while it runs. The arrow
     * uses a target alpha of 1, so it stays fully opaque and visible for the whole loop instead of
     * fading.
     */
    public void dragAnimation() {

        if (mIsAnimCanceled) {
            mIsAnimCanceled = false;
            mDot2.startAnimation(
                    setDotAlphaAnimation(mDot2, Animation.INFINITE, FLICK_ANIM_TIME, 0));
            mDot1.startAnimation(
                    setDotAlphaAnimation(mDot1, Animation.INFINITE, FLICK_ANIM_TIME, 1));
            mArrowPressed
                    .startAnimation(
                            setArrowAlphaAnimation(1, Animation.INFINITE, FLICK_ANIM_TIME, 0));
        }

    }

    public void finishDragAnimation() {
        // Only raises the flag. Each running drag animation sees it at its next repeat, sets its
        // repeat count to 0 and ends.
        mIsAnimCanceled = true;
    }

    /**
     * Removes the pressed overlay entirely and dims the normal arrow to 30% opacity.
     */
    public void setDisable() {
        mArrowPressed.setVisibility(View.GONE);
        mArrowNormal.setAlpha(0.3f);
    }

    @Override
    public void clearAnimation() {
        // Resets only visibility and selection, back to the state the constructor leaves.
        mArrowPressed.setVisibility(View.INVISIBLE);
        mDot1.setSelected(false);
        mDot2.setSelected(false);
    }

    private Animation setArrowAlphaAnimation(float toAlpha, int repeatCount, long animTime,
            long offsetScale) {

        AlphaAnimation alpha = new AlphaAnimation(1, toAlpha);
        alpha.setDuration(animTime);
        alpha.setRepeatCount(repeatCount);
        alpha.setInterpolator(new LinearInterpolator());
        // start Animation offset
        alpha.setStartTime(AnimationUtils.currentAnimationTimeMillis() + FLICK_OFFSET_TIME
                * offsetScale);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                mArrowPressed.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                mArrowPressed.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Setting the repeat count to 0 during a repeat lets the current pass finish and
                // then ends the animation, which fires onAnimationEnd.
                if (mIsAnimCanceled) {
                    mArrowPressed.setVisibility(View.INVISIBLE);
                    animation.setRepeatCount(0);
                }
            }

        });

        return alpha;
    }

    private Animation setDotAlphaAnimation(final View view, int repeatCount, long animTime,
            long offsetScale) {

        // Dots always fade from fully opaque to transparent; only the repeat count, duration and
        // start delay vary between gestures.
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(animTime);
        alpha.setRepeatCount(repeatCount);
        alpha.setInterpolator(new LinearInterpolator());
        // start Animation offset
        alpha.setStartTime(AnimationUtils.currentAnimationTimeMillis() + FLICK_OFFSET_TIME
                * offsetScale);
        alpha.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setSelected(false);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                view.setSelected(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Same cancel handling as the arrow, but the dot is deselected rather than hidden.
                if (mIsAnimCanceled) {
                    view.setSelected(false);
                    animation.setRepeatCount(0);
                }
            }

        });

        return alpha;
    }

}
