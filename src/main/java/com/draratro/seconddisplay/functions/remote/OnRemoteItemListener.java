package com.draratro.seconddisplay.functions.remote;

import android.view.MotionEvent;
import android.view.View;

/**
 * Event will handled remote control.
 */
public interface OnRemoteItemListener {

    /**
     * The touch event.
     */
    public abstract boolean onTouchEvent(View v, MotionEvent event);

}
