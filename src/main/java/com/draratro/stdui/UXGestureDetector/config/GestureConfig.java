/*
 * Gathers fixed integer defaults for gesture thresholds, grouped by prefix, with no logic or state
 * of its own.
 */
package com.draratro.stdui.UXGestureDetector.config;

public class GestureConfig {

    /**
     * Each of these is a compile-time constant, so code that uses one embeds its value and must be
     * recompiled after a change here.
     */
    public static final int DEFAULT_D_TWO_FINGER_TAP = 40;
    public static final int DEFAULT_D_STROKE = 50;
    public static final int DEFAULT_D_TAP = 30;
    public static final int DEFAULT_D_DOUBLE_TAP = 100;

    public static final int DEFAULT_V_FLICK = 450;

    public static final int DEFAULT_R_PINCH = 45;
    public static final int DEFAULT_R_STROKE = 45;
    public static final int DEFAULT_R_TWO_FINGER_DRAG = 30;
    public static final int DEFAULT_R_TWO_FINGER_ROTATE = 45;


    public static final int DEFAULT_T_TAP = 700;
    public static final int DEFAULT_T_DOUBLE_TAP = 250;
    public static final int DEFAULT_SHOW_PRESS_TIME = 125;
}
