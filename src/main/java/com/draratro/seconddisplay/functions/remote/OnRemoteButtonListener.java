package com.draratro.seconddisplay.functions.remote;

import android.view.MotionEvent;
import android.view.View;

/**
 * Event will handled key clicks and touches.
 */
public interface OnRemoteButtonListener {
    /**
     * Click Event.
     */
    public abstract void onClick(View v);

    /**
     * Long clicks Event.
     */
    public abstract boolean onLongClick(View v);

    /**
     * The touch event.
     */
    public abstract boolean onTouchEvent(View v, MotionEvent event);

}
