/*
 * Turns touches on a SurfaceView into gamepad input for an RDISClient and draws the pad: four
 * buttons plus either a digital pad or an analog stick. touch() sends each touch point to the
 * widgets, compares the result with the last state it sent, and sends key, mouse or touch-panel
 * events only when something changed. sendKeyCode and the analog press path share one vibration
 * throttle. SurfaceHolder callbacks set the widget geometry and run a redraw loop every 33 ms
 * while the surface exists. onCreate must supply the client and vibrator before events are sent.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.draratro.seconddisplay.tabletview.R;

import java.util.Hashtable;

public class GamePadViewCallback extends SurfaceView implements
        SurfaceHolder.Callback {

    // ////////////////////////////////////////////////////////////////////////
    // consant values
    // ////////////////////////////////////////////////////////////////////////
    public static final float BASE_WIDTH = 800f;

    public static final float BASE_HEIGHT = 480f;

    public static final float CENTER_Y_FROM_BOTTOM = 222f;

    private static final float DEAD_RADIUS = 15f;

    public static final long ANIM_DURATION = 300;

    /**
     * Base vibration length in ms, before the pressure gain is applied.
     */
    private static final long VIBRATION_DURATION = 30;

    /**
     * Minimum gap in ms between two vibrations, and also the cap on a single vibration's length.
     */
    private static final long VIBRATION_INTERVAL = 240;

    /**
     * Exponent gain: the duration is multiplied by 10 to the power of gain times pressure.
     */
    private static final float VIBRATION_DURATION_PRESSURE_GAIN = 0.125f;

    // ////////////////////////////////////////////////////////////////////////
    // user interface
    // ////////////////////////////////////////////////////////////////////////

    private SurfaceHolder mHolder;

    private Bitmap mBmpWallpaper;

    private FourButtons mFourButtons;
    
    /**
     * Button whose press was last sent, or INVALID if none is held; touch() compares against it so
     * that only changes produce key events.
     */
    private FourButtons.Button mFourButtonsOld = FourButtons.Button.INVALID;

    private DigitalPad mDigitalPad;

    /**
     * Direction whose press was last sent; CENTER means nothing is held.
     */
    private DigitalPad.Direction mDirectionOld = DigitalPad.Direction.CENTER;

    private AnalogStick mAnalogStick;
    
    private Vibrator mVibrator;
    
    private boolean mIsAnalogMode;

    private boolean mIsContinuousRedraw;
    
    private int mKeyCodeUp = KeyEvent.KEYCODE_DPAD_UP;

    private int mKeyCodeDown = KeyEvent.KEYCODE_DPAD_DOWN;

    private int mKeyCodeLeft = KeyEvent.KEYCODE_DPAD_LEFT;

    private int mKeyCodeRight = KeyEvent.KEYCODE_DPAD_RIGHT;

    private int mKeyCodeA = KeyEvent.KEYCODE_DPAD_CENTER;

    private int mKeyCodeB = 4; // BACK

    private int mKeyCodeC = KeyEvent.KEYCODE_MENU;

    private int mKeyCodeD = KeyEvent.KEYCODE_HOME;
    
    /**
     * The *Old fields are a snapshot written by saveKeyConfig and read back by revertKeyCodes.
     */
    private int mKeyCodeUpOld = KeyEvent.KEYCODE_DPAD_UP;

    private int mKeyCodeDownOld = KeyEvent.KEYCODE_DPAD_DOWN;

    private int mKeyCodeLeftOld = KeyEvent.KEYCODE_DPAD_LEFT;

    private int mKeyCodeRightOld = KeyEvent.KEYCODE_DPAD_RIGHT;

    private int mKeyCodeAOld = KeyEvent.KEYCODE_DPAD_CENTER;

    private int mKeyCodeBOld = 4;

    private int mKeyCodeCOld = KeyEvent.KEYCODE_MENU;

    private int mKeyCodeDOld = KeyEvent.KEYCODE_HOME;
    
    private boolean mIsAnalogModeOld;
    
    private final Handler mHandlerRedraw;

    private final long REDRAW_INTERVAL = 33; // [msec]

    // ////////////////////////////////////////////////////////////////////////
    // send
    // ////////////////////////////////////////////////////////////////////////
    private RDISClient mRDISClient;

    /**
     * Last analog position, scaled by sendAnalogStick to whole numbers from 0 to 1000; the release
     * event sent from touch() reuses it.
     */
    private float mTouchX;

    private float mTouchY;

    /**
     * True once a press event has been sent for the analog stick, so later hits are sent as moves
     * and the first miss sends a release.
     */
    private boolean mIsTouchDown;

    private boolean mIsVibratorActive;

    private boolean mMouseMode = false;

    private boolean mIsThisTablet = false;

    // ////////////////////////////////////////////////////////////////////////
    // multi touch
    // ////////////////////////////////////////////////////////////////////////
    private final TouchPointManager mTPManager;
    
    /**
     * Time of the last vibration, shared by button and stick presses so that both respect
     * VIBRATION_INTERVAL.
     */
    private long mLastVibrateTime;

    // ////////////////////////////////////////////////////////////////////////
    // constructor
    // ////////////////////////////////////////////////////////////////////////
    public GamePadViewCallback(Context context, boolean isAnalogModeOrg,
            boolean isVibratorActive, boolean isMouseMode, boolean isThisTablet) {
        super(context);
        getHolder().addCallback(this);
        mLastVibrateTime = 0;

        mTPManager = new TouchPointManager(null);
        mFourButtons = new FourButtons(getResources(), -1);
        mDigitalPad = new DigitalPad(getResources(), -1);
        mAnalogStick = new AnalogStick(getResources(), -1);
        mIsAnalogMode = isAnalogModeOrg;
        mIsVibratorActive = isVibratorActive;

        mMouseMode = isMouseMode;
        mIsThisTablet = isThisTablet;

        mHandlerRedraw = new Handler();
    }

    // ////////////////////////////////////////////////////////////////////////
    // pubulic methods
    // ////////////////////////////////////////////////////////////////////////
    public void onCreate(RDISClient rdis) {
        // Until this runs, mRDISClient is null and the send paths guarded by null checks send
        // nothing.
        mRDISClient = rdis;
        mVibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void onPause() {
        // Clearing the flag stops the redraw runnable at its next tick, even if one is already
        // queued.
        mIsContinuousRedraw = false;
        mHandlerRedraw.removeMessages(0);
    }

    public void onDestroy() {
        mRDISClient = null;
        mVibrator = null;
    }

    public void destroyView() {
        // Each widget and the wallpaper bitmap is released once and nulled; drawAll returns early
        // afterwards because it checks these fields.
        if (mFourButtons != null) {
            mFourButtons.destroy();
            mFourButtons = null;
        }
        if (mDigitalPad != null) {
            mDigitalPad.destroy();
            mDigitalPad = null;
        }
        if (mAnalogStick != null) {
            mAnalogStick.destroy();
            mAnalogStick = null;
        }
        if (mBmpWallpaper != null) {
            mBmpWallpaper.recycle();
            mBmpWallpaper = null;
        }
    }

    // ////////////////////////////////////////////////////////////////////////
    // implement interface SurfaceHolder.Callback
    // ////////////////////////////////////////////////////////////////////////
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        mHolder = holder;

        // set scale
        float scaleAll;
        
        // Tablets draw at native scale. Otherwise, for example, 1280x720 gives 1.6 and 1.5, so 1.5
        // is used and the whole layout fits inside the surface.
        if (mIsThisTablet) {
            scaleAll = 1.0F;
        } else {
            float scaleW = (float) width / BASE_WIDTH;
            float scaleH = (float) height / BASE_HEIGHT;
    
            scaleAll = (scaleW < scaleH) ? scaleW : scaleH;
        }

        // Geometry must be set before resetPosition, since resetting places each widget from this
        // geometry.
        mFourButtons.setGeometory(scaleAll, width, height, DEAD_RADIUS);
        mFourButtons.resetPosition();
        mDigitalPad.setGeometory(scaleAll, height, DEAD_RADIUS);
        mAnalogStick.setGeometory(scaleAll, height, DEAD_RADIUS);
        setAnalogMode(mIsAnalogMode);
        mDigitalPad.resetPosition();
        mAnalogStick.resetPosition();

        // Clears pending redraws before a new loop starts, so repeated surface changes don't stack
        // several loops.
        mHandlerRedraw.removeMessages(0);
        mIsContinuousRedraw = true;
        // Redraws and then posts itself again after REDRAW_INTERVAL; the loop ends once
        // mIsContinuousRedraw is false.
        Runnable readrawer = new Runnable() {

            @Override
            public void run() {
                if (mIsContinuousRedraw) {
                    drawAll();
                    mHandlerRedraw.postDelayed(this, REDRAW_INTERVAL);
                }
            }
        };
        mHandlerRedraw.postDelayed(readrawer, REDRAW_INTERVAL);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        // The wallpaper is decoded here, so the first drawAll and every later one can draw it
        // across the full canvas.
        mBmpWallpaper = BitmapFactory.decodeResource(getResources(),
                R.drawable.bg_common_horizontal);
        drawAll();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsContinuousRedraw = false;
        mHandlerRedraw.removeMessages(0);
        mHolder = null;
    }

    public void forceRedraw() {
        drawAll();
    }

    public boolean touch(MotionEvent event) {
        boolean isFourButtonsHit = false;
        float fourButtonsPressure = 0.0f;
        boolean isStickHit = false;
        float stickPressure = 0.0f;
        float stickSize = 0.0f;
        
        // Only when the touch manager reports active points; otherwise both hit flags stay false
        // and everything held is released below.
        if (mTPManager.touch(event) > 0) {
            Hashtable<Integer, TouchPointManager.TouchPoint> points = mTPManager.getPoints();
            Integer keys[] = points.keySet().toArray(new Integer[0]);
            
            // The first point that hits the buttons claims them, and the first that hits the stick
            // claims it; one point may claim both. Hashtable key order is not defined, so when
            // several points hit the same widget, which one wins is not fixed.
            for (int key: keys) {
                TouchPointManager.TouchPoint point = points.get(key);
                int x = (int) point.x;
                int y = (int) point.y;
                float pressure = point.p;
                float size = point.s;

                if (!isFourButtonsHit) {
                    if (mFourButtons.updatePosition(x, y)) {
                        isFourButtonsHit = true;
                        fourButtonsPressure = pressure;
                    }
                }
                if (!isStickHit) {
                    if (!mIsAnalogMode) {
                        if (mDigitalPad.updatePosition(x, y)) {
                            isStickHit = true;
                            stickPressure = pressure;
                            stickSize = size;
                        }
                    } else {
                        if (mAnalogStick.updatePosition(x, y)) {
                            isStickHit = true;
                            stickPressure = pressure;
                            stickSize = size;
                        }
                    }
                }
            }
        }
        
        if (isFourButtonsHit) {
            FourButtons.Button dir = mFourButtons.getButton();
            // When the held button changes, the old one is released before the new one is pressed,
            // so the receiver never sees two buttons down from this pad.
            if (dir != mFourButtonsOld) {
                if (mFourButtonsOld != FourButtons.Button.INVALID){
                    sendFourButtonsStatus(mFourButtonsOld, false, 0);
                }
                sendFourButtonsStatus(dir, true, fourButtonsPressure);
                mFourButtonsOld = dir;
            }

        } else {
            // No point is on the buttons: release whatever was held and send nothing more until a
            // new hit.
            if (mFourButtonsOld != FourButtons.Button.INVALID) {
                sendFourButtonsStatus(mFourButtonsOld, false, 0.0f);
                mFourButtonsOld = FourButtons.Button.INVALID;
            }
            
            mFourButtons.resetPosition();
        }
        
        if (isStickHit) {
            if (!mIsAnalogMode) {
                DigitalPad.Direction dir = mDigitalPad.getDirection();
                if (dir != mDirectionOld) {
                    if (mDirectionOld != DigitalPad.Direction.CENTER){
                        sendDpadStatus(mDirectionOld, false, 0.0f);
                    }
                    sendDpadStatus(dir, true, stickPressure);
                    mDirectionOld = dir;
                }
            } else {
                // Analog mode sends on every hit, not only on change, so the host follows the
                // stick continuously.
                PointF point = mAnalogStick.getValue();
                sendAnalogStick(point, stickSize, stickPressure, event);
            }
            
        } else {
            if (!mIsAnalogMode) {
                if (mDirectionOld != DigitalPad.Direction.CENTER) {
                    sendDpadStatus(mDirectionOld, false, 0.0f);
                    mDirectionOld = DigitalPad.Direction.CENTER;
                }
            } else {
                // The release reuses the last position sent, because no point hit the stick this
                // time; size and pressure are still 0 here.
                if (mIsTouchDown) {
                    // release: mouse data type 2, touch panel type 1
                    if (mMouseMode) {
                        mRDISClient.sendMouseData(2,
                                getMouseData(mTouchX), getMouseData(mTouchY), 0);
                    } else {
                        mRDISClient.sendTouchpanelData(
                                1, mTouchX, mTouchY,
                                stickSize, stickPressure, event);
                    }
                    mIsTouchDown = false;
                }
            }
            
            // Both stick widgets are reset no matter which mode is active, so switching modes
            // starts from center.
            mDigitalPad.resetPosition();
            mAnalogStick.resetPosition();
        }
        
        drawAll();

        return true;
    }

    public void setUserColor(Resources r, int color) {
        mFourButtons.setUserColor(r, color);
        mDigitalPad.setUserColor(r, color);
        mAnalogStick.setUserColor(r, color);
    }

    // key: 0 = left, 1 = up, 2 = right, 3 = down, 4..7 = buttons A..D
    public void setKeyCode(int key, int keycode) {
        // Values outside 0 to 7 match no branch and are ignored.
        if (key == 1) {
            mKeyCodeUp = keycode;
        } else if (key == 2) {
            mKeyCodeRight = keycode;
        } else if (key == 3) {
            mKeyCodeDown = keycode;
        } else if (key == 0) {
            mKeyCodeLeft = keycode;
        } else if (key == 4) {
            mKeyCodeA = keycode;
        } else if (key == 5) {
            mKeyCodeB = keycode;
        } else if (key == 6) {
            mKeyCodeC = keycode;
        } else if (key == 7) {
            mKeyCodeD = keycode;
        }
    }



    /**
     * Call before editing key codes or mode so that revertKeyCodes can restore this state.
     */
    public void saveKeyConfig() {
        mKeyCodeUpOld = mKeyCodeUp;
        mKeyCodeDownOld = mKeyCodeDown;
        mKeyCodeLeftOld = mKeyCodeLeft;
        mKeyCodeRightOld = mKeyCodeRight;
        mKeyCodeAOld = mKeyCodeA;
        mKeyCodeBOld = mKeyCodeB;
        mKeyCodeCOld = mKeyCodeC;
        mKeyCodeDOld = mKeyCodeD;
        mIsAnalogModeOld = mIsAnalogMode;
    }

    public void revertKeyCodes() {
        mKeyCodeUp = mKeyCodeUpOld;
        mKeyCodeDown = mKeyCodeDownOld;
        mKeyCodeLeft = mKeyCodeLeftOld;
        mKeyCodeRight = mKeyCodeRightOld;
        mKeyCodeA = mKeyCodeAOld;
        mKeyCodeB = mKeyCodeBOld;
        mKeyCodeC = mKeyCodeCOld;
        mKeyCodeD = mKeyCodeDOld;
        mIsAnalogMode = mIsAnalogModeOld;
        // Reapplies the restored mode through the same setter used at startup.
        setAnalogMode(mIsAnalogMode);
    }


    public void setMouseMode(boolean isMouseMode) {
        mMouseMode = isMouseMode;
    }

    private void sendAnalogStick(PointF point, float size, float pressure,
            MotionEvent event) {
        // Maps the stick value to 0..1000. For point.x = 0.2: x = 0.4, 1 - x = 0.6, 600.5 is
        // truncated to 600. A value of 1 gives 1000, -1 gives 0 and 0 gives 500. The clamps below
        // bound anything outside that range.
        float x = (float) (0.5 - 0.5 * point.x);
        mTouchX = x;
        mTouchX = (int) ((1.0f - mTouchX) * 1000f + 0.5f);
        if (mTouchX < 0) {
            mTouchX = 0;
        }
        if (mTouchX > 1000) {
            mTouchX = 1000;
        }
        float y = (float) (0.5 - 0.5 * point.y);
        mTouchY = y;
        mTouchY = (int) ((1.0f - mTouchY) * 1000f + 0.5f);
        if (mTouchY < 0) {
            mTouchY = 0;
        }
        if (mTouchY > 1000) {
            mTouchY = 1000;
        }

        // Events are sent only when the stick reports a usable value; mIsTouchDown is still set,
        // so the next hit is treated as a move.
        boolean isAvailableValue = mAnalogStick.isAvaliableValue();
        if (!mIsTouchDown) {
            if (mRDISClient != null && isAvailableValue) {
                // press: mouse data type 2, touch panel type 0
                if (mMouseMode) {
                    mRDISClient.sendMouseData(2,
                            getMouseData(mTouchX), getMouseData(mTouchY), 0);
                } else {
                    mRDISClient.sendTouchpanelData(
                            0, mTouchX, mTouchY,
                            size, pressure, event);
                }
            }
            mIsTouchDown = true;

            // The press vibrates only if more than 240 ms have passed since the last vibration,
            // from either path.
            long now = System.currentTimeMillis();
            if (now - mLastVibrateTime > VIBRATION_INTERVAL) {
                mLastVibrateTime = now;
                long dur = (long) (VIBRATION_DURATION * Math.pow(10.0, VIBRATION_DURATION_PRESSURE_GAIN));
                if (dur > VIBRATION_INTERVAL){
                    dur = VIBRATION_INTERVAL;
                }
                vibrate(dur);
            }
        } else {
            if (mRDISClient != null && isAvailableValue) {
                // move: mouse data type 2, touch panel type 2
                if (mMouseMode) {
                    mRDISClient.sendMouseData(2,
                            getMouseData(mTouchX), getMouseData(mTouchY), 0);
                } else {
                    mRDISClient.sendTouchpanelData(
                            2, mTouchX, mTouchY,
                            size, pressure, event);
                }
            }
        }
    }

    private void sendKeyCode(int keyCode, boolean isDown, float pressure) {
        if (mRDISClient != null) {
            // In analog mouse mode the key code equal to GAMEPAD_LEFT_MOUSE becomes a mouse click
            // instead of a key event.
            if (mIsAnalogMode && mMouseMode && keyCode == RDISClient.GAMEPAD_LEFT_MOUSE) {
                mRDISClient.sendMouseClick(isDown);
            } else {
                mRDISClient.sendKeyCode(keyCode, isDown);
            }
        }

        // Only presses vibrate. With pressure 0 the duration is 30 ms; with pressure 1 it is 30
        // times 10 to the 0.125, about 40 ms. The 240 ms cap is reached only near pressure 7.2.
        if (isDown) {
            long now = System.currentTimeMillis();
            if (now - mLastVibrateTime > VIBRATION_INTERVAL) {
                mLastVibrateTime = now;
                long dur = (long) (VIBRATION_DURATION * Math.pow(10.0,
                        VIBRATION_DURATION_PRESSURE_GAIN * pressure));
                if (dur > VIBRATION_INTERVAL){
                    dur = VIBRATION_INTERVAL;
                }
                vibrate(dur);
            }
        }
    }

    private void sendFourButtonsStatus(FourButtons.Button btn, boolean isDown, float pressure) {
        // INVALID and any other value match no branch, so releasing the "no button" state sends
        // nothing.
        if (btn == FourButtons.Button.A) {
            sendKeyCode(mKeyCodeA, isDown, pressure);
        } else if (btn == FourButtons.Button.B) {
            sendKeyCode(mKeyCodeB, isDown, pressure);
        } else if (btn == FourButtons.Button.C) {
            sendKeyCode(mKeyCodeC, isDown, pressure);
        } else if (btn == FourButtons.Button.D) {
            sendKeyCode(mKeyCodeD, isDown, pressure);
        }
    }

    private void sendDpadStatus(DigitalPad.Direction dir, boolean isDown, float pressure) {
        // CENTER matches no branch, so it never produces a key event.
        if (dir == DigitalPad.Direction.DOWN) {
            sendKeyCode(mKeyCodeDown, isDown, pressure);
        } else if (dir == DigitalPad.Direction.LEFT) {
            sendKeyCode(mKeyCodeLeft, isDown, pressure);
        } else if (dir == DigitalPad.Direction.RIGHT) {
            sendKeyCode(mKeyCodeRight, isDown, pressure);
        } else if (dir == DigitalPad.Direction.UP) {
            sendKeyCode(mKeyCodeUp, isDown, pressure);
        }
    }

    public void reDraw() {
        // Checks the holder first, unlike forceRedraw, so it does nothing while no surface exists.
        if (mHolder != null) {
            drawAll();
        }
    }

    private void drawAll() {

        // After destroyView the widgets are null, so drawing stops quietly instead of using
        // released resources.
        if ((mFourButtons == null) || (mAnalogStick == null) ||
                (mDigitalPad == null)) {
            return;
        }

        Canvas canvas = mHolder.lockCanvas();
        // lockCanvas can return null while the surface is unavailable; that frame is then skipped.
        if (canvas != null) {
            // draw wallpaper
            RectF rect;
            // A null source rect stretches the whole wallpaper over the canvas, whatever its size.
            rect = new RectF(0.0f, 0.0f, canvas.getWidth(), canvas.getHeight());
            canvas.drawBitmap(mBmpWallpaper, null, rect, null);
            // draw four buttons
            mFourButtons.draw(canvas);
            // draw sticks
            if (mIsAnalogMode) {
                mAnalogStick.draw(canvas);
            } else {
                mDigitalPad.draw(canvas);
            }
            mHolder.unlockCanvasAndPost(canvas);
        }

    }

    public void setVibratorActive(boolean isVibratorActive) {
        mIsVibratorActive = isVibratorActive;
    }

    public void setAnalogMode(boolean isAnalogMode) {
        mIsAnalogMode = isAnalogMode;

        BitmapFactory.Options optsAutoScaled = new BitmapFactory.Options();

        optsAutoScaled.inPurgeable = true;

        optsAutoScaled.inDither = true;

    }

    private float getMouseData(float x) {
        float pos;

        // Turns a 0..1000 position into a signed, squared speed centered on 500. For 600: 100 *
        // 0.03 = 3, giving 9. For 400 it gives -9. The ends give 15, so -225 and 225. Squaring
        // keeps small offsets slow and makes large ones fast.
        pos = (x - 500.0f) * 0.03f;
        if (pos >= 0) {
            pos = pos * pos;
        } else {
            pos = -(pos * pos);
        }
        return pos;
    }

    private void vibrate(long msec) {
        // Does nothing if vibration is off or before onCreate has supplied the vibrator.
        if (mIsVibratorActive && mVibrator != null) {
            mVibrator.vibrate(msec);
        }
    }
}
