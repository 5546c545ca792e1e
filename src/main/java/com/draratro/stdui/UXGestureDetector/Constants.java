package com.draratro.stdui.UXGestureDetector;

/**
 * {@link Constants}
 *
 */

class Constants {

    /** ポインターの数。 1本指 */
    static final int POINTER_COUNT_1 = 1;
    /** ポインターの数。 2本指 */
    static final int POINTER_COUNT_2 = 2;

    /** primaryポインター */
    static final int PRIMARY_POINTER_INDEX = 0;
    /** secondaryポインター */
    static final int SECONDARY_POINTER_INDEX = 1;

    /** 最小スクロール距離の許容値 スクロール処理の関係で誤差が出ない様にする為 */
    static final int MINIMUM_ALLOWANCE_DISTANCE = 1;

    /** タップMessage */
    static final int MSG_TAP = 1;

    /** タップアンドホールドMessage */
    static final int MSG_TAP_AND_HOLD = 2;

    /** プレスMessage */
    static final int MSG_SHOW_PRESS = 3;

    /** 1秒をVelocityの計算単位とする */
    static final int FLICK_CALCULATE_UNIT = 1000;

    /** フリック有効な最大速度 */
    static final int MAX_FLICK_VELOCITY = 4000;

    /** 直角 */
    static final int RIGHT_ANGLE = 90;

    /** 平角 */
    static final int HORIZONTAL_ANGLE = 180;
}
