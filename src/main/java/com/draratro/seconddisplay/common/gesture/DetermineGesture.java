/*
 * Classifies each accelerometer sample as face-up, face-down, shake or other, and keeps all
 * progress in static fields, so every caller shares one detector. getStatus first low-pass filters
 * the sample into a gravity estimate and a residual motion vector. It then updates the face-up and
 * face-down timers, and looks for a shake only when neither pose holds, at most once per 850 ms.
 * isShakeAction finds shakes with two windows: a short one opened by a strong peak, and a longer
 * one that integrates X movement. checkTabletSize should run before samples arrive, since it drops
 * a Z-axis guard on large screens.
 */
package com.draratro.seconddisplay.common.gesture;

import android.content.Context;
import android.hardware.SensorEvent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DetermineGesture {
	public enum GestureStatus{
		SHAKE, FACE_DOWN, FACE_UP, OTHER
	};
	
	//クラス共通定数
    private static final float ACC_THRESH_PEAK = 250f;
    /**
     * Sign codes stored in sLastSignX; an X acceleration of exactly zero is recorded as positive.
     */
    private static final int ACC_NEGATIVE = 0;
    private static final int ACC_POSITIVE = 1;
    
    //FACE-UP関連
    private static final float FACE_UP_X_THRESH = 1.5f;
    private static final float FACE_UP_Y_THRESH = 1.5f;
    private static final float FACE_UP_Z_THRESH = +8.8f; 
    private static final float FACE_UP_STILL_ACC_THRESH = 0.05f;
    /**
     * Milliseconds the device must stay still and level before FACE_UP is reported.
     */
    private static final int FACE_UP_STILL_TIME = 300;

    //FACE-DOWN関連
    private static final float FACE_DOWN_Z_THRESH = -8.8f;
    private static final int FACE_DOWN_DETECT_TIME = 300;
    /**
     * Face-down is confirmed once z has stayed below FACE_DOWN_Z_THRESH for this many
     * milliseconds. It is released only after more than FACE_DOWN_RELEASE_CHECK_TIME above
     * FACE_DOWN_RELEASE_Z_THRESH.
     */
    private static final int FACE_DOWN_CONTINUOUS_CHECK_TIME = 250;
    private static final float FACE_DOWN_RELEASE_Z_THRESH = -3.0f;
    private static final int FACE_DOWN_RELEASE_CHECK_TIME = 180;

    //Shake関連
    private static final float  MINIMUM_TABLET_INCH_SIZE = 7.0f;
    /**
     * For a peak to open the short shake window, Y squared must be at least a tenth of X squared
     * plus Z squared.
     */
    private static final float  MINIMUM_SQUARED_Y_CONTRIBUTION = 0.1f;
    private static final int X_MOVE_TIME_THRESH = 400;
    private static final float  X_MOVE_MIN_ACCL_THRESH = 70.0f;
    private static final float  X_MOVE_DISTANCE_THRESH = 90.0f;
    /**
     * Cool-down in milliseconds after a shake, or after face-down ends, before another shake can
     * be reported.
     */
    private static final int NOT_SHAKE_TIME = 850;
    /**
     * Milliseconds of samples gathered before each X-distance integration step.
     */
    private static final int REFERENCE_MONITOR_INTERVAL = 60;
    //Shake感度調整
    private static final int ACC_INVERTED_COUNT_NORMAL = 1;
    private static final int ACC_INVERTED_COUNT_DISTANCE = 2;

    /**
     * Each sample moves the gravity estimate 10% toward the raw value. For example, an estimate of
     * 9.8 and a raw 0 give 8.82.
     */
    private static final float  K_ALPHA = 0.9f;   //カットオフ周波数用定数
    private static final float  K_BETA = 1 - K_ALPHA;

    
    /**
     * Set only by checkTabletSize, so it stays false (guard active) until that runs.
     */
    private static boolean sTabletMode;
    private static boolean sFlagFaceDownMode;
    private static long sFaceUpContinuousTime;
    private static long sFaceDownContinuousTime;

	private static long sLastTime;
	private static long sNowTime;
	private static long sDiffTime;
    private static long sFaceDownCheckStartTime;
    private static long sLastShakeTime;
    private static long sDistanceCheckStartTime;  
    private static long sPeriodTime;  
    private static int sLastSignX;
    /**
     * True while the short peak-triggered shake window is open.
     */
    private static boolean sFlagFaceDownCheckMode;
    /**
     * True while the X-distance shake window is collecting.
     */
    private static boolean sFlagDistanceCheckMode;
    private static int sAccXTurnCount;
    
    //■センサー検出系
    private static float sGravityX;
    private static float sGravityY;
    private static float sGravityZ;
    private static float sAccX;
    private static float sAccY;
    private static float sAccZ;
    private static float sCompositeAcc;
    private static long sFaceDownReleaseTime;
    private static float sMoveDistanceX;
    
    
    public DetermineGesture() {
        resetGesture();
    }
    
    /**
     * Z gravity starts at standard gravity, so the filter begins as if the device lay face up.
     * Stamping the last shake time with now blocks shakes for the first 850 ms.
     */
    public static void resetGesture() {
        sLastTime = System.currentTimeMillis();
        sLastShakeTime = sLastTime;
        sFlagFaceDownCheckMode = false;
        sFaceUpContinuousTime = 0;
        sFaceDownContinuousTime = 0;
        sGravityX = 0f;
        sGravityY = 0f;
        sGravityZ = 9.80665f;
    }
    
    /**
     * ジェスチャーのステータスを取得します
     * @param event 加速度センサーの検出データ
     * @return GestureStatus ジェスチャータイプ
     */
    public static GestureStatus getStatus(SensorEvent event) {
    	GestureStatus gestureStatus = GestureStatus.OTHER;
    	
    	sNowTime = System.currentTimeMillis();
        // Milliseconds since the previous sample, or since resetGesture for the first one; every
        // timer below advances by this amount.
        sDiffTime = sNowTime - sLastTime;
        sLastTime = sNowTime;
        
        // センサーの値
        final float x = event.values[0];
        final float y = event.values[1];
        final float z = event.values[2];
        

        //ノイズカット
        sGravityX = sGravityX * K_ALPHA + K_BETA * x;
        sGravityY = sGravityY * K_ALPHA + K_BETA * y;
        sGravityZ = sGravityZ * K_ALPHA + K_BETA * z;
        // Residual motion is the raw value minus filtered gravity, so a device held still trends
        // toward zero on all axes.
        sAccX = x - sGravityX;
        sAccY = y - sGravityY;
        sAccZ = z - sGravityZ;
        // Squared magnitude rather than length, so every threshold compared with it is squared
        // too.
        sCompositeAcc = sAccX * sAccX + sAccY * sAccY + sAccZ * sAccZ;
        
        
        // FaceUp処理
        if (sCompositeAcc < FACE_UP_STILL_ACC_THRESH
                && -FACE_UP_X_THRESH < x && x < FACE_UP_X_THRESH
                && -FACE_UP_Y_THRESH < y && y < FACE_UP_Y_THRESH
                && FACE_UP_Z_THRESH < z) {
            // Adding stops once the threshold is reached, so the counter stays bounded while the
            // device lies still. Any moving or tilted sample zeroes it.
            if (sFaceUpContinuousTime < FACE_UP_STILL_TIME) {
                sFaceUpContinuousTime += sDiffTime;
            }
        } else {
            sFaceUpContinuousTime = 0;
        }

        // FaceDown処理
        if (z < FACE_DOWN_Z_THRESH) {
            if (sFaceDownContinuousTime < FACE_DOWN_CONTINUOUS_CHECK_TIME) {
                sFaceDownContinuousTime += sDiffTime;
            }
            sFaceDownReleaseTime = 0;
            sFaceDownCheckStartTime += sDiffTime;
        } else if (z < FACE_DOWN_RELEASE_Z_THRESH) {
            if (!sFlagFaceDownMode) {
                if (sFaceDownContinuousTime > sDiffTime) {
                    sFaceDownContinuousTime -= sDiffTime;
                } else {
                    sFaceDownContinuousTime = 0;
                }
            }
        } else {
            if (sFlagFaceDownMode) {
                sFaceDownReleaseTime += sDiffTime;
                // Release time builds up while z is above -3.0 and is cleared only when z drops
                // below -8.8. Zeroing the counter here makes isFaceDown leave the mode on this
                // same call.
                if (sFaceDownReleaseTime > FACE_DOWN_RELEASE_CHECK_TIME) {
                    sFaceDownContinuousTime = 0;
                }
            } else {
                sFaceDownContinuousTime = 0;
            }
        }
        
        // 直前の状態からのチェック
        if (isFaceUp()) {
            // FaceUp処理
            //  全く動かない状態が指定の時間以上継続
            gestureStatus = GestureStatus.FACE_UP;
        } else if (isFaceDown()) {
            // FaceDown処理
            //  FaceDown判定でニュートラルに近い状態が指定時間内に発生したら確定
            gestureStatus = GestureStatus.FACE_DOWN;
        } else if (sNowTime - sLastShakeTime >= NOT_SHAKE_TIME) {
            // ShakeActionDetect
            if (isShakeAction()) {
                // Restarting the cool-down here blocks another SHAKE for 850 ms.
                sLastShakeTime = sNowTime;
                gestureStatus = GestureStatus.SHAKE;
            }
        }
        
        
        return gestureStatus;
        
    }
    
    /**
     * 端末サイズを取得します
     * @param context Context
     */
    public static void checkTabletSize(Context context) {
        final DisplayMetrics metrics = new DisplayMetrics();
        final Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(metrics);
        // Physical width and height in inches, from pixels over dots per inch. For example,
        // 1080/400 and 1920/400 give 2.7 and 4.8, a diagonal of about 5.5, so tablet mode stays
        // off.
        final double x = metrics.widthPixels / metrics.xdpi;
        final double y = metrics.heightPixels / metrics.ydpi;
        if (Math.hypot(x, y) >= MINIMUM_TABLET_INCH_SIZE) {
            sTabletMode = true;
        } else {
            sTabletMode = false;
        }
    }
    
    /**
     * 置いたステータスの判定
     * @return true:置いたステータス
     */
    private static boolean isFaceUp() {
		return (sFaceUpContinuousTime >= FACE_UP_STILL_TIME);
	}
    
    /**
     * 画面下のステータスを判定
     * @return true:画面下のステータス
     */
    private static boolean isFaceDown() {
        // The mode turns on when the counter reaches 250 ms and turns off only when the counter is
        // exactly 0. Any value in between keeps whatever mode was already set.
        if (sFaceDownContinuousTime >= FACE_DOWN_CONTINUOUS_CHECK_TIME) {
            if (!sFlagFaceDownMode) {
                sFlagFaceDownMode = true;
                sFaceDownReleaseTime = 0;
            }
            
        } else {
            if (sFaceDownContinuousTime == 0) {
                //Faceダウンリセット時にシェイククールダウンを仕掛ける
                if (sFlagFaceDownMode) { 
                    // Leaving face-down starts the shake cool-down, puts Z gravity back at
                    // standard gravity and closes any open peak window. This keeps the motion of
                    // turning the device over from being read as a shake.
                    sLastShakeTime = sNowTime;
                    sGravityZ = 9.80665f;
                    sFlagFaceDownCheckMode = false;
                }
                sFlagFaceDownMode = false;
            }
        }        
        return sFlagFaceDownMode;
	}
    
    /**
     * 振るステータス検出
     * @return true:振ってる状態
     */

    private static boolean isShakeAction() {
        // A peak opens the short window when squared motion exceeds 250 (length about 15.8). Y
        // squared must also lie between 10% and 100% of X plus Z squared. For example, motion (15,
        // 6, 0) gives 261, then 36 against 225, a ratio of 0.16, so the window opens.
        if (!sFlagFaceDownCheckMode) {
            if (sCompositeAcc > ACC_THRESH_PEAK) {
                // A strong peak cancels any running distance window. If the peak then fails the Y
                // checks, the distance code below restarts a window from this sample, since the
                // value also exceeds 70.
                sFlagDistanceCheckMode = false;

                //Y軸加速度の寄与率をチェック
                final float yAcc = sAccY * sAccY;
                if (isNotStrongZaccGuard()
                        && yAcc <= sCompositeAcc - yAcc
                        && yAcc / (sCompositeAcc - yAcc) >= MINIMUM_SQUARED_Y_CONTRIBUTION) {
                    sFaceDownCheckStartTime = sNowTime;
                    sFlagFaceDownCheckMode = true;
                    initXaccInvertedCount();
                }
            }
        } else {
            // While the window is open, X sign changes are counted on every sample. After more
            // than 300 ms the window closes and reports a shake if X flipped at least once.
            countXaccInverted();
            final long checkTime = sNowTime - sFaceDownCheckStartTime;
            if (checkTime <= FACE_DOWN_DETECT_TIME) {
                return false;
            }
            // With no flip, this same call falls through and may open a distance window.
            sFlagFaceDownCheckMode = false;
            
            if (ACC_INVERTED_COUNT_NORMAL <= sAccXTurnCount) {
                return true;
            }
        }

        // Skipped on the call that opened the peak window, so the two windows never start on the
        // same sample.
        if (!sFlagFaceDownCheckMode) {
            if (!sFlagDistanceCheckMode) {
                if (!(sCompositeAcc > X_MOVE_MIN_ACCL_THRESH)) {
                    //閾値クロスなし
                    return false;
                }
                sFlagDistanceCheckMode = true;
                sDistanceCheckStartTime = sNowTime;
                sMoveDistanceX = 0;
                initXaccInvertedCount();
                sPeriodTime = 0;
            }
            if (sFlagDistanceCheckMode) {
                sPeriodTime += sDiffTime;
                if (REFERENCE_MONITOR_INTERVAL <= sPeriodTime) {
                    countXaccInverted();
                    //O=AT^2/2
                    sMoveDistanceX += (sAccX >= 0 ? sAccX : -sAccX) * sPeriodTime * sPeriodTime / 2000;
                    sPeriodTime = 0;

                    final long checkTime = sNowTime - sDistanceCheckStartTime;
                    // Checked only on integration steps, so the window closes at the first step
                    // after 400 ms. It reports a shake only if the distance exceeds 90 and X
                    // flipped at least twice.
                    if (checkTime <= X_MOVE_TIME_THRESH) {
                        return false;
                    }
                    sFlagDistanceCheckMode = false;
                    if (X_MOVE_DISTANCE_THRESH < sMoveDistanceX
                            && ACC_INVERTED_COUNT_DISTANCE <= sAccXTurnCount) {
                        return true;
                    } 
                }
            }
        }
        return false;
    }
    
    /**
     * Z軸加速度がX,Y軸を超えるのを禁止（タブレット以外）
     * @return true：有効
     */
    private static boolean isNotStrongZaccGuard() {
        // On non-tablets, a peak is refused when Z squared exceeds X plus Y squared.
        if(!sTabletMode) {
            final float zAcc = sAccZ * sAccZ;
            if (!(zAcc <= sCompositeAcc - zAcc)) {
                return false;
            }
        }
        return true;
    }

    /**
     * X軸加速度の変化回数カウント処理初期化
     */
    private static void initXaccInvertedCount() {
        // Records the starting sign, with zero counted as positive, and clears the flip count.
        sLastSignX  = (sAccX >= 0)? ACC_POSITIVE : ACC_NEGATIVE;
        sAccXTurnCount = 0;
    }

    /**
     * X軸の加速度が正負逆転すれば確定
     */
    private static void countXaccInverted() {
        // A flip is counted only when the sign differs from the last recorded one, then the new
        // sign is stored, so a steady sign adds nothing.
        if (sAccX >= 0 && sLastSignX == ACC_NEGATIVE) {
            sAccXTurnCount++;
            sLastSignX = ACC_POSITIVE;
        } else if(sAccX < 0 && sLastSignX == ACC_POSITIVE) {
            sAccXTurnCount++;
            sLastSignX = ACC_NEGATIVE;
        }
    }

}
