package com.draratro.stdui.UXGestureDetector;

import android.graphics.Point;

/**
 * {@link CalculateUtil}
 *
 * Calculate tools
 *
 */

class CalculateUtil {

    /** pi */
    static final float PI = (float)Math.PI;

    /** Rotate clockcirse */
    static final int ROTATE_CLOCK_WISE = -1;
    /** Rotate counter clockcirse */
    static final int ROTATE_COUNTER_CLOCK_WISE = 1;

    /**
     * Calculate the angle of two vectors starting from the same point
     *
     * @param vec1 vector 1
     * @param vec2 vector 2
     * @return angle, in radian, between two vectors, range [-pi, pi]
     */
    static float calculateAngle(Point vec1, Point vec2) {

        // 二つのベクターの内積を求め、ベクターの大きさで割ればcosが求まる
        float cos = CalculateUtil.calculateInnerProduct(vec1, vec2)
                / ((float)Math.sqrt(vec1.x * vec1.x + vec1.y * vec1.y) * (float)Math.sqrt(vec2.x * vec2.x + vec2.y * vec2.y));

        float angle = 0;

        // acosの引数の範囲外を防ぐ
        if (cos < -1 || cos > 1) {
            return 0;
        }

        // 方向チェック
        int rotateDirection = CalculateUtil.calculateRotateDirection(vec1, vec2);

        // ベクター間の角度を求める
        angle = (float)Math.acos(cos) * rotateDirection;

        return angle;
    }

    /**
     * Calculate the rotate direction from start vertical vector to end vector
     *
     * @param start start vertical vector
     * @param end end vector
     * @return if start vector rotates clockwise (from top to right),return ROTATE_CLOCK_WISE, else return ROTATE_COUNTER_CLOCK_WISE
     */
    static int calculateRotateDirection(Point start, Point end) {
        int rotateDirection;

        // 外積計算
        int outerProduct = start.x * end.y - start.y * end.x;

        // 外積の値で角度の正負判断
        if (outerProduct >= 0) {
            rotateDirection = ROTATE_COUNTER_CLOCK_WISE;
        } else {
            rotateDirection = ROTATE_CLOCK_WISE;
        }

        return rotateDirection;
    }

    /**
     * Calculate the inner product of two vector
     *
     * @param start start point
     * @param end end point
     * @return inner-product of two vector
     */
    static int calculateInnerProduct(Point start, Point end) {
        int innerProduct = start.x * end.x + start.y * end.y;
        return innerProduct;
    }

    /**
     * From degree to radian
     *
     * @param deg degree
     * @return radian
     */
    static float degToRad(int deg) {
        // Example: 90 degrees gives about 1.5708 radians.
        return (deg * PI) / 180;
    }

    /**
     * From radian to degree
     *
     * @param rad radian
     * @return degree
     */
    static float radToDeg(float rad) {
        return (180 * rad) / PI;
    }

}
