package com.draratro.seconddisplay.functions.remote;

import android.view.MotionEvent;
import android.view.View;

/**
 * Event that you receive when simple operation.
 */
public interface OnSimpleOperationListener {

    /**
     * Event of tap or flick or long tap in the center.
     * The view parameter is centerView.
     */
    public abstract boolean onTouchEvent(View v, MotionEvent e);

    /**
     * Event of tap or long tap in the outer ring part.
     */
    public abstract boolean onSideTouchEvent(FiveWayConfig.FiveWay direction, MotionEvent e);
}
