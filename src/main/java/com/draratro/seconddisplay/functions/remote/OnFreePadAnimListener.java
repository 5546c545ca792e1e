package com.draratro.seconddisplay.functions.remote;

import android.view.MotionEvent;

/**
 * Event for freepad.
 */
public interface OnFreePadAnimListener {

    /**
     * Drag event.
     */
    public abstract boolean onDragLocus(MotionEvent e);

    /**
     * Drag event.
     */
    public abstract void onDragAnim(float x, float y);

    /**
     * Tap event.
     */
    public abstract void onTapAnim(float x, float y);

    /**
     * Pinchup/down event.
     * @param isPinchUp true: pinchup, false: pinchdown.
     */
    public abstract void onPinchAnim(boolean isPinchUp, float distance, float spacing);

}
