/*
 * Hosts a free-form touch pad. The constructor inflates the pad layout and builds a
 * FreePadController from the app's UnrClient, the remote fragment's RdisClient if that fragment
 * exists, and a key read from XML attributes. Every touch on the base layout goes to the locus
 * view and then to the controller. The controller calls back through OnFreePadAnimListener, where
 * only onDragLocus does work. showInitAnimation fades a hint image in and then out, and the first
 * touch during that sequence cancels it.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.tabletview.R;

public class FreePadZone extends FrameLayout implements OnFreePadAnimListener {

    /**
     * Length of each fade phase, so a full show-then-hide runs 1400 ms.
     */
    private static final long INIT_ANIM_TIME = 700;

    private static final String TAG = FreePadZone.class.getSimpleName();
    private final ImageView     mInitImage;
    private final FreePadLocusView mLocusView;

    private final OnRemoteItemListener mController;

    /**
     * False from the start of the show fade until the hide fade ends or a touch cancels it; the
     * touch listener reads it to decide whether to cancel.
     */
    private boolean hasAnimFinished = true;

    /**
     * The context is cast to LauncherActivity and to Activity, and its application to MediaRemote,
     * so any other context throws ClassCastException here.
     */
    public FreePadZone(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.remote_freepad_layout_zone, this);

        final TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteItem);
        // Takes the remote key from index 6 of the RemoteItem styleable; this is null when the XML
        // does not set that attribute.
        final String remoteKey = tArray.getString(6);
        // The TypedArray is recycled as soon as the key is read; it is not touched again.
        tArray.recycle();

        // Stays null when no fragment is registered under that id, and the controller then gets
        // null.
        RdisClient rdisClient = null;
        final FunctionFragment fragment = ((LauncherActivity) context).findFragmentById("service:sony.com:mediaremote:remote");
        if (null != fragment) {
            // The cast assumes that the fragment registered under that id is a RemoteFragment.
            rdisClient = ((RemoteFragment) fragment).getRdisClient();
        }
        mController = new FreePadController( getContext(),
                ((MediaRemote)((Activity) context).getApplication()).getUnrClient(), rdisClient, this, remoteKey);

        final RelativeLayout baseLayout = (RelativeLayout) findViewById(R.id.freepad_layout_zone_layout);

        // Field initialisers run after super() and before this body, so onTouchListener is already
        // assigned here even though it is declared below.
        baseLayout.setOnTouchListener(onTouchListener);

        mLocusView  = (FreePadLocusView) findViewById(R.id.freepad_layout_zone_locus_view);
        mInitImage  = (ImageView) findViewById(R.id.freepad_layout_zone_init_image);
    }

    /**
     * Cancels the initial animation and passes touches to the locus view and the controller.
     */
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Cancels before dispatching, so the touch is handled on a stopped hint image and the
            // fade-out chain does not resume.
            if (!hasAnimFinished) cancelAnimation();
            // Only plain down and up reach the locus view. Moves and other actions skip the switch
            // and go only to the controller.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLocusView.dispatchActionDown(event);
                break;
            case MotionEvent.ACTION_UP:
                mLocusView.dispatchActionUp();
                break;
            }
            // The controller's return value decides whether the base layout consumes the event.
            return mController.onTouchEvent(v, event);
        }
    };
    /**
     * The drag, tap and pinch callbacks are left empty, so the pad shows no animation for those
     * gestures.
     */
    @Override
    public void onDragAnim(float x, float y) {
    }

    @Override
    public void onTapAnim(float x, float y) {
    }

    @Override
    public void onPinchAnim(boolean isPinchUp, float distance, float spacing) {
    }

    /**
     * Lets the controller feed drag events to the locus view, which draws the trail; the locus
     * view's result is returned.
     */
    @Override
    public boolean onDragLocus(MotionEvent e) {
        return mLocusView.dispatchFreePadEvent(e);
    }

    /**
     * Starts the show fade, and its end listener chains the hide fade.
     */
    public void showInitAnimation() {
        mInitImage.startAnimation(showAnimation());
    }

    private Animation showAnimation() {

        Animation showAnim = new AlphaAnimation(0, 1);
        showAnim.setDuration(INIT_ANIM_TIME);

        showAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                DevLog.d(TAG, ">> showAnim  onAnimationEnd");
                // Chains the fade-out onto the end of the fade-in, giving a single visible pulse.
                mInitImage.startAnimation(hideAnimation());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                DevLog.d(TAG, ">> showAnim  onAnimationStart");
                // Set on start rather than in showInitAnimation, so touches before the animation
                // actually begins do not cancel it.
                hasAnimFinished = false;
            }
        });
        return showAnim;
    }

    private Animation hideAnimation() {

        Animation hideAnim = new AlphaAnimation(1, 0);
        hideAnim.setDuration(INIT_ANIM_TIME);

        hideAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                DevLog.d(TAG, ">> hideAnim  onAnimationEnd");
                // Hides the image for good once the fade-out ends, so it does not reappear.
                mInitImage.setVisibility(View.GONE);
                hasAnimFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                DevLog.d(TAG, ">> hideAnim  onAnimationStart");
            }
        });
        return hideAnim;
    }

    /**
     * Clears the flag itself and stops the image's animation, without changing the image's
     * visibility.
     */
    private void cancelAnimation() {
        DevLog.d(TAG, "cancelAnimation");
        hasAnimFinished = true;
        mInitImage.clearAnimation();
    }
}
