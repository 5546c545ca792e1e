package com.draratro.seconddisplay.functions.remote;

/**
 * Simple event.
 */
public interface OnSimpleAnimListener {

    /**
     * Drag animation start event.
     * @param direction direction of drag
     */
    public abstract void onDragAnimStart(FiveWayConfig.FiveWay direction);

    /**
     * Drag animation end event.
     * @param direction direction of drag
     */
    public abstract void onDragAnimEnd(FiveWayConfig.FiveWay direction);

    /**
     * Tap animation event.
     * @param x
     * @param y
     */
    public abstract void onTapAnim(float x, float y);

    /**
     * Tap animation of the side area event.
     * @param direction the direction to tap.
     */
    public abstract void onTapSideAnim(FiveWayConfig.FiveWay direction);

    /**
     * Flick animation event.
     * @param direction flick direction
     */
    public abstract void onFlickAnim(FiveWayConfig.FiveWay direction);

}
