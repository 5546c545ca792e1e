package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

/**
 * Supplies the fade animations used when the device list's ViewFlipper switches between the
 * registered and the unregistered grid.
 */
public class AnimationSetter {

    /**
     * Kept for every load: each getter inflates a fresh Animation, so a ViewFlipper's in and out
     * animations never share one instance.
     */
    private final Context mContext;

    /**
     * @param context context used to load the animations
     */
    public AnimationSetter(Context context) {
        mContext = context;
    }

    /**
     * @return a new fade-in animation
     */
    public Animation getFadeInAnimation() {
        return AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
    }

    /**
     * @return a new fade-out animation
     */
    public Animation getFadeOutAnimation() {
        return AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out);
    }
}
