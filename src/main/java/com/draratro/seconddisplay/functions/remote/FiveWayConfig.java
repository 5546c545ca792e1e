package com.draratro.seconddisplay.functions.remote;

/**
 * 
 * 左右上下と決定の情報の定義と方向から五方向を決定する役割を担う
 *
 */
public class FiveWayConfig {
   public enum FiveWay
    {
        UP,
        DOWN,
        LEFT,
        RIGHT,
        ENTER
    };

    public static final double QUARTER_PI = 0.25 * Math.PI;
    public static final double THREE_QUARTER_PI = 0.75 * Math.PI;

    /**
     * 移動量から方向を返します.
     * @param x
     *            X方向の成分
     * @param y
     *            Y方向の成分
     * @return 五方向情報
     */
   static public FiveWay computeDirection(final double x, final double y) {
        FiveWay direction;

        // atan2 gives (-PI, PI]. With screen y growing downward, negative angles point up; e.g.
        // (0, -1) gives -PI/2, which is UP.
        final double theta = Math.atan2(y, x);

        // Boundaries: -QUARTER_PI and QUARTER_PI count as RIGHT and DOWN, -THREE_QUARTER_PI as UP,
        // THREE_QUARTER_PI as LEFT. ENTER is never returned.
        if (theta < (-QUARTER_PI)) {
            // UP or LEFT
            if (-THREE_QUARTER_PI <= theta) {
                // UP (-THREE_QUARTER_PI - -QUARTER_PI)
                direction = FiveWay.UP;
            } else {
                // LEFT (-PI - -THREE_QUARTER_PI)
                direction = FiveWay.LEFT;
            }

        } else if (QUARTER_PI <= theta) {
            // DOWN or LEFT
            if (theta < THREE_QUARTER_PI) {
                // DOWN (QUARTER_PI - THREE_QUARTER_PI)
                direction = FiveWay.DOWN;
            } else {
                // LEFT (THREE_QUARTER_PI - PI)
                direction = FiveWay.LEFT;
            }
        } else {
            // Covers [-QUARTER_PI, QUARTER_PI); (0, 0) gives atan2 0, so zero movement maps to
            // RIGHT.
            direction = FiveWay.RIGHT;
        }
        return direction;
    }
}
