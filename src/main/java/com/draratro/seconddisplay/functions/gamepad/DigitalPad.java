/*
 * Turns touch points into one of five directions plus an X/Y deflection of at most 1 per axis, and
 * draws a directional pad with the pressed arm lit and other arms fading out. setGeometory must
 * run before updatePosition or draw give useful results, because it places the centre, hit box and
 * every drawing rectangle from a scale and the view height. The constructor and setUserColor build
 * the tinted bitmaps, and setGeometory adds drawn-size copies when the scale is not 1.
 * updatePosition writes mDirection and the values, and draw reads them with four per-arm
 * interpolators. destroy releases every bitmap.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.draratro.seconddisplay.tabletview.R;

/**
 * Digital Pad class
 */
public class DigitalPad {

    /**
     * CENTER means no arm is pressed; updatePosition reports it for touches inside the dead zone,
     * and resetPosition restores it.
     */
    public enum Direction {
        CENTER, LEFT, UP, RIGHT, DOWN
    }

    /**
     * Sector bounds for calcDirection, in radians as returned by atan2.
     */
    private static final float FLT_PI_3_4 = 2.3561945F; // 3/4 pi
    private static final float FLT_PI_4   = 0.7853982F; // 1/4 pi
    /**
     * Float machine epsilon; it keeps mMaxRadius strictly above the dead zone so the normalising
     * division in updatePosition never divides by zero.
     */
    private static final float FLT_EPSILON = 1.1920929e-07F;

    /**
     * Full-size bitmaps: the Off ones are decoded plainly in the constructor, the others are
     * tinted by setUserColor.
     */
    private Bitmap mBmpUni = null;
    private Bitmap mBmpArrow = null;
    private Bitmap mBmpLOff = null;
    private Bitmap mBmpLOn = null;
    private Bitmap mBmpROff = null;
    private Bitmap mBmpROn = null;
    private Bitmap mBmpUOff = null;
    private Bitmap mBmpUOn = null;
    private Bitmap mBmpDOff = null;
    private Bitmap mBmpDOn = null;
    /**
     * True when setGeometory got a scale other than 1; draw then uses the mRescaled copies, made
     * at the pixel size of each target rectangle.
     */
    private boolean mUseRescaledBitmap = false;
    private Bitmap mRescaledBmpUni = null;
    private Bitmap mRescaledBmpArrow = null;
    private Bitmap mRescaledBmpLOff = null;
    private Bitmap mRescaledBmpLOn = null;
    private Bitmap mRescaledBmpROff = null;
    private Bitmap mRescaledBmpROn = null;
    private Bitmap mRescaledBmpUOff = null;
    private Bitmap mRescaledBmpUOn = null;
    private Bitmap mRescaledBmpDOff = null;
    private Bitmap mRescaledBmpDOn = null;
    /**
     * Target rectangles in view coordinates, rebuilt by setGeometory and empty before that.
     */
    private RectF mRectUni;
    private RectF mRectArrow;
    private RectF mRectL;
    private RectF mRectR;
    private RectF mRectU;
    private RectF mRectD;

    /**
     * Origin for the deflection, which is not the hit box centre: at scale 1 its x is 192 while
     * the box centre x is 200.
     */
    private PointF mCenter = new PointF(0f, 0f);
    /**
     * updatePosition handles only touches inside this box.
     */
    private RectF mHitBB = new RectF(0f, 0f, 0f, 0f);

    private float mDeadZoneRadius;
    /**
     * Distance from the centre at which the deflection reaches 1.
     */
    private float mMaxRadius = FLT_EPSILON;

    private Direction mDirection = Direction.CENTER;

    /**
     * Deflection per axis in [-1, 1]; Y grows downward as on screen.
     */
    private float mValueX;
    private float mValueY;

    private float mDX;
    private float mDY;

    private float mHeight;

    /**
     * One fade-out interpolator per arm, each with the shared animation duration and no looping;
     * started by startInterpolator and read by draw.
     */
    private final LinearInterpolator mInterpL = new LinearInterpolator();
    private final LinearInterpolator mInterpR;
    private final LinearInterpolator mInterpU;
    private final LinearInterpolator mInterpD;

    /**
     * The interpolators and plain Off bitmaps come first, and setUserColor builds the tinted
     * bitmaps last. No rescaled copies are made yet because mUseRescaledBitmap is still false.
     */
    public DigitalPad(Resources r, int color) {
        mInterpL.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpL.setLoop(false);
        mInterpR = new LinearInterpolator();
        mInterpR.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpR.setLoop(false);
        mInterpU = new LinearInterpolator();
        mInterpU.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpU.setLoop(false);
        mInterpD = new LinearInterpolator();
        mInterpD.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpD.setLoop(false);

        mBmpLOff = BitmapFactory.decodeResource(r, R.drawable.gamepad_dpad_left_off);
        mBmpROff = BitmapFactory.decodeResource(r, R.drawable.gamepad_dpad_right_off);
        mBmpUOff = BitmapFactory.decodeResource(r, R.drawable.gamepad_dpad_up_off);
        mBmpDOff = BitmapFactory.decodeResource(r, R.drawable.gamepad_dpad_down_off);

        mRectUni = new RectF();
        mRectArrow = new RectF();
        mRectL = new RectF();
        mRectR = new RectF();
        mRectU = new RectF();
        mRectD = new RectF();

        setUserColor(r, color);
    }

    /**
     * Leaves every bitmap field null, so draw must not be called afterwards.
     */
    public void destroy() {
        recycleBasicBmps();
        recycleUserColorBmps();
        recycleSmallBmps();
    }

    /**
     * Lays out the pad in design units times scale, measured up from the bottom of a view of the
     * given height. Example with scale 1 and height 1000: the hit box spans (0, 520) to (400,
     * 1000) and the centre x is 192.
     */
    public void setGeometory(float scale, int height, float deadZoneRadius) {
        mHeight = height;
        mCenter = new PointF(192.0f * scale, height - (GamePadViewCallback.CENTER_Y_FROM_BOTTOM * scale));
        mHitBB = new RectF(0, height - (480.0f * scale), 800.0f * scale / 2, height);

        mDeadZoneRadius = deadZoneRadius;
        float hw = mHitBB.width();
        float hh = mHitBB.height();
        // Half the shorter side of the hit box: the example box is 400 wide and 480 high, so
        // mMaxRadius is 200.
        if (hw < hh)
            mMaxRadius = hw / 2.0f;
        else
            mMaxRadius = hh / 2.0f;
        // Example: a dead zone of 250 against 200 gives 250 plus epsilon, keeping the later
        // denominator positive.
        if (mMaxRadius < mDeadZoneRadius)
            mMaxRadius = mDeadZoneRadius + FLT_EPSILON;

        // Each rectangle gets a left edge and a bottom offset from the view bottom, then a height
        // and a width, all times scale; Uni spans 285 by 285 units.
        float l = 51.0f * scale;
        float b = mHeight - (76.0f * scale);
        float t = b - (285.0f * scale);
        float r = l + (285.0f * scale);
        mRectUni = new RectF(l, t, r, b);
        l = 26.0f * scale;
        b = mHeight - (59.0f * scale);
        t = b - (319.0f * scale);
        r = l + (330.0f * scale);
        mRectArrow = new RectF(l, t, r, b);
        l = 120.0f * scale;
        b = mHeight - (223.0f * scale);
        t = b - (183.0f * scale);
        r = l + (145.0f * scale);
        mRectU = new RectF(l, t, r, b);
        l = 195.0f * scale;
        b = mHeight - (147.0f * scale);
        t = b - (146.0f * scale);
        r = l + (184.0f * scale);
        mRectR = new RectF(l, t, r, b);
        l = 120.0f * scale;
        b = mHeight - (33.0f * scale);
        t = b - (183.0f * scale);
        r = l + (145.0f * scale);
        mRectD = new RectF(l, t, r, b);
        l = 5.0f * scale;
        b = mHeight - (147.0f * scale);
        t = b - (146.0f * scale);
        r = l + (184.0f * scale);
        mRectL = new RectF(l, t, r, b);

        // Rescaled copies are sized from the rectangles above, so they are made only after all six
        // exist.
        if (scale != 1.0f) {
            mUseRescaledBitmap = true;
            createSmallBitmap();
        } else {
            mUseRescaledBitmap = false;
        }
    }

    /**
     * Clears deflection and direction but leaves any running fade interpolators alone.
     */
    public void resetPosition() {
        mDX = 0.0f;
        mDY = 0.0f;
        mValueX = 0.0f;
        mValueY = 0.0f;
        mDirection = Direction.CENTER;
    }

    /**
     * Starts the interpolator of the arm now pressed; CENTER starts none. It runs on every
     * accepted touch update, so a held arm's interpolator is started again each time.
     */
    private void startInterpolator() {
        if (mDirection == Direction.LEFT)
            mInterpL.start();
        else if (mDirection == Direction.RIGHT)
            mInterpR.start();
        else if (mDirection == Direction.UP)
            mInterpU.start();
        else if (mDirection == Direction.DOWN)
            mInterpD.start();
    }

    /**
     * Returns true only for a touch inside the hit box and at or beyond the dead zone. A touch in
     * the box but within the dead zone resets to CENTER with zero values. A touch outside the box
     * keeps the previous state. Both of these return false.
     */
    public boolean updatePosition(final float x, final float y) {
        if (mHitBB.contains(x, y)) {
            float cx = mCenter.x;
            float cy = mCenter.y;
            mDX = x - cx;
            mDY = y - cy;

            float radius = (float) Math.sqrt(mDX * mDX + mDY * mDY);
            // Dividing both arguments by radius leaves the angle unchanged; theta lies in [-pi,
            // pi] and is positive below the centre.
            float theta  = (float) Math.atan2(mDY / radius, mDX / radius);

            if (radius >= mDeadZoneRadius) {
                mDirection = calcDirection(theta);

                // Maps the dead-zone edge to 0 and mMaxRadius to 1. Example: with dead zone 20 and
                // mMaxRadius 220, a touch 120 away gives (120 - 20) / 200 = 0.5; anything beyond
                // 220 is capped at 1.
                radius = (radius - mDeadZoneRadius) / (mMaxRadius - mDeadZoneRadius);
                if (radius > 1.0) {
                    radius = 1.0f;
                }
                else if (radius < -1.0) {
                    radius = -1.0f;
                }
                // Projects onto the axes: straight up (theta -pi/2) with radius 0.5 gives X about
                // 0 and Y -0.5.
                mValueX = radius * (float)Math.cos(theta);
                mValueY = radius * (float)Math.sin(theta);

                startInterpolator();

                return true;
            } else {
                mDirection = Direction.CENTER;
                mDY = mDX = mValueY = mValueX = 0.0f;
            }
        }
        return false;
    }

    /**
     * Draws the base, then the arms in the order up, right, down, left, then the arrow layer on
     * top. The pressed arm shows its On bitmap. Each other arm shows Off, with On overlaid at
     * falling alpha while its interpolator is mid-way.
     */
    public void draw(Canvas canvas) {
        Bitmap bmpUni;
        Bitmap bmpArrow;
        Bitmap bmpLOff;
        Bitmap bmpLOn;
        Bitmap bmpROff;
        Bitmap bmpROn;
        Bitmap bmpUOff;
        Bitmap bmpUOn;
        Bitmap bmpDOff;
        Bitmap bmpDOn;
        // Picks full-size or rescaled bitmaps once, so the drawing code below serves both.
        if (!mUseRescaledBitmap) {
            bmpUni = mBmpUni;
            bmpArrow = mBmpArrow;
            bmpLOff = mBmpLOff;
            bmpLOn = mBmpLOn;
            bmpROff = mBmpROff;
            bmpROn = mBmpROn;
            bmpUOff = mBmpUOff;
            bmpUOn = mBmpUOn;
            bmpDOff = mBmpDOff;
            bmpDOn = mBmpDOn;
        } else {
            bmpUni = mRescaledBmpUni;
            bmpArrow = mRescaledBmpArrow;
            bmpLOff = mRescaledBmpLOff;
            bmpLOn = mRescaledBmpLOn;
            bmpROff = mRescaledBmpROff;
            bmpROn = mRescaledBmpROn;
            bmpUOff = mRescaledBmpUOff;
            bmpUOn = mRescaledBmpUOn;
            bmpDOff = mRescaledBmpDOff;
            bmpDOn = mRescaledBmpDOn;
        }
        // Uni
        canvas.drawBitmap(bmpUni, null, mRectUni, null);

        // UP - On or Off
        if (mDirection == Direction.UP) {
            canvas.drawBitmap(bmpUOn, null, mRectU, null);
        } else {
            canvas.drawBitmap(bmpUOff, null, mRectU, null);

            // Only values strictly between 0.01 and 1 draw the overlay; alpha is 255 minus 255
            // times f, so f = 0.5 gives 255 - 127 = 128.
            float f = mInterpU.update();
            if (f < 1.0f && f > 0.01f) {
                Paint p = new Paint();
                int alpha = 0xFF - (int)(0xFF * f);
                p.setAlpha(alpha);
                canvas.drawBitmap(bmpUOn, null, mRectU, p);
            }
        }

        // RIGHT - On or Off
        if (mDirection == Direction.RIGHT) {
            canvas.drawBitmap(bmpROn, null, mRectR, null);
        } else {
            canvas.drawBitmap(bmpROff, null, mRectR, null);

            // Same fade as the up arm, driven by the right-arm interpolator.
            float f = mInterpR.update();
            if (f < 1.0f && f > 0.01f) {
                Paint p = new Paint();
                int alpha = 0xFF - (int)(0xFF * f);
                p.setAlpha(alpha);
                canvas.drawBitmap(bmpROn, null, mRectR, p);
            }
        }

        // DOWN - On or Off
        if (mDirection == Direction.DOWN) {
            canvas.drawBitmap(bmpDOn, null, mRectD, null);
        } else {
            canvas.drawBitmap(bmpDOff, null, mRectD, null);

            // Same fade, driven by the down-arm interpolator.
            float f = mInterpD.update();
            if (f < 1.0f && f > 0.01f) {
                Paint p = new Paint();
                int alpha = 0xFF - (int)(0xFF * f);
                p.setAlpha(alpha);
                canvas.drawBitmap(bmpDOn, null, mRectD, p);
            }
        }

        // LEFT - On or Off
        if (mDirection == Direction.LEFT) {
            canvas.drawBitmap(bmpLOn, null, mRectL, null);
        } else {
            canvas.drawBitmap(bmpLOff, null, mRectL, null);

            // Same fade, driven by the left-arm interpolator.
            float f = mInterpL.update();
            if (f < 1.0f && f > 0.01f) {
                Paint p = new Paint();
                int alpha = 0xFF - (int)(0xFF * f);
                p.setAlpha(alpha);
                canvas.drawBitmap(bmpLOn, null, mRectL, p);
            }
        }

        // Arrow
        canvas.drawBitmap(bmpArrow, null, mRectArrow, null);
    }

    /**
     * X deflection from the last accepted updatePosition, in [-1, 1]; 0 at CENTER.
     */
    public float getValueX() {
        return mValueX;
    }

    public float getValueY() {
        return mValueY;
    }

    public Direction getDirection() {
        return mDirection;
    }


    /**
     * Splits the circle into four quarters centred on the axes; screen Y grows downward, so
     * negative angles lie above the centre. Example: -1.0 lies between -3pi/4 and -pi/4 and gives
     * UP; 3.0 and -3.0 both give LEFT. On the bounds, pi/4 and 3pi/4 give DOWN, -pi/4 gives RIGHT
     * and -3pi/4 gives LEFT.
     */
    private Direction calcDirection(float theta) {
        Direction tmpDir = Direction.CENTER;
        if (theta < -FLT_PI_4) {
            if (theta > -FLT_PI_3_4) {
                tmpDir = Direction.UP;
            }
            else {
                tmpDir = Direction.LEFT;
            }
        }
        else if (theta >= FLT_PI_4) {
            if (theta <= FLT_PI_3_4) {
                tmpDir = Direction.DOWN;
            }
            else {
                tmpDir = Direction.LEFT;
            }
        }
        else {
            tmpDir = Direction.RIGHT;
        }
        return tmpDir;
    }

    /**
     * Recycles the old tinted bitmaps and builds new ones in the given colour. Base and arrow each
     * come from a single resource. Each On bitmap uses that arm's Off resource as base and its On
     * resource as mask. When scaling is in use the rescaled copies are rebuilt, since they come
     * from these bitmaps.
     */
    public void setUserColor(Resources r, int color) {
        recycleUserColorBmps();

        mBmpArrow = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_arrow);
        mBmpUni = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_uni);
        mBmpLOn = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_left_off, R.drawable.gamepad_dpad_left_on);
        mBmpROn = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_right_off, R.drawable.gamepad_dpad_right_on);
        mBmpUOn = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_up_off, R.drawable.gamepad_dpad_up_on);
        mBmpDOn = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_dpad_down_off, R.drawable.gamepad_dpad_down_on);

        if (mUseRescaledBitmap) {
            createSmallBitmap();
        }
    }

    /**
     * Copies each full-size bitmap at its rectangle's size, truncated to whole pixels: at scale
     * 0.5, Uni's 142.5 becomes 142. It needs setGeometory's rectangles and all ten full-size
     * bitmaps, and recycles earlier copies first.
     */
    private void createSmallBitmap() {
        recycleSmallBmps();

        mRescaledBmpUni = Bitmap.createScaledBitmap(mBmpUni,
                (int)(mRectUni.right - mRectUni.left), (int)(mRectUni.bottom - mRectUni.top), true);
        mRescaledBmpArrow = Bitmap.createScaledBitmap(mBmpArrow,
                (int)(mRectArrow.right - mRectArrow.left), (int)(mRectArrow.bottom - mRectArrow.top), true);
        mRescaledBmpLOff = Bitmap.createScaledBitmap(mBmpLOff,
                (int)(mRectL.right - mRectL.left), (int)(mRectL.bottom - mRectL.top), true);
        mRescaledBmpLOn = Bitmap.createScaledBitmap(mBmpLOn,
                (int)(mRectL.right - mRectL.left), (int)(mRectL.bottom - mRectL.top), true);
        mRescaledBmpROff = Bitmap.createScaledBitmap(mBmpROff,
                (int)(mRectR.right - mRectR.left), (int)(mRectR.bottom - mRectR.top), true);
        mRescaledBmpROn = Bitmap.createScaledBitmap(mBmpROn,
                (int)(mRectR.right - mRectR.left), (int)(mRectR.bottom - mRectR.top), true);
        mRescaledBmpUOff = Bitmap.createScaledBitmap(mBmpUOff,
                (int)(mRectU.right - mRectU.left), (int)(mRectU.bottom - mRectU.top), true);
        mRescaledBmpUOn = Bitmap.createScaledBitmap(mBmpUOn,
                (int)(mRectU.right - mRectU.left), (int)(mRectU.bottom - mRectU.top), true);
        mRescaledBmpDOff = Bitmap.createScaledBitmap(mBmpDOff,
                (int)(mRectD.right - mRectD.left), (int)(mRectD.bottom - mRectD.top), true);
        mRescaledBmpDOn = Bitmap.createScaledBitmap(mBmpDOn,
                (int)(mRectD.right - mRectD.left), (int)(mRectD.bottom - mRectD.top), true);
    }

    /**
     * Only destroy calls this, so the Off bitmaps live for the pad's whole life; nulling each
     * field makes a repeat call do nothing.
     */
    private void recycleBasicBmps() {
        if (mBmpLOff != null) {
            mBmpLOff.recycle();
            mBmpLOff = null;
        }
        if (mBmpROff != null) {
            mBmpROff.recycle();
            mBmpROff = null;
        }
        if (mBmpUOff != null) {
            mBmpUOff.recycle();
            mBmpUOff = null;
        }
        if (mBmpDOff != null) {
            mBmpDOff.recycle();
            mBmpDOff = null;
        }
    }

    /**
     * Called before setUserColor rebuilds and by destroy.
     */
    private void recycleUserColorBmps() {
        if (mBmpArrow != null) {
            mBmpArrow.recycle();
            mBmpArrow = null;
        }
        if (mBmpUni != null) {
            mBmpUni.recycle();
            mBmpUni = null;
        }
        if (mBmpLOn != null) {
            mBmpLOn.recycle();
            mBmpLOn = null;
        }
        if (mBmpROn != null) {
            mBmpROn.recycle();
            mBmpROn = null;
        }
        if (mBmpUOn != null) {
            mBmpUOn.recycle();
            mBmpUOn = null;
        }
        if (mBmpDOn != null) {
            mBmpDOn.recycle();
            mBmpDOn = null;
        }
    }

    private void recycleSmallBmps() {
        if (mRescaledBmpUni != null) {
            mRescaledBmpUni.recycle();
            mRescaledBmpUni = null;
        }
        if (mRescaledBmpArrow != null) {
            mRescaledBmpArrow.recycle();
            mRescaledBmpArrow = null;
        }
        if (mRescaledBmpLOff != null) {
            mRescaledBmpLOff.recycle();
            mRescaledBmpLOff = null;
        }
        if (mRescaledBmpLOn != null) {
            mRescaledBmpLOn.recycle();
            mRescaledBmpLOn = null;
        }
        if (mRescaledBmpROff != null) {
            mRescaledBmpROff.recycle();
            mRescaledBmpROff = null;
        }
        if (mRescaledBmpROn != null) {
            mRescaledBmpROn.recycle();
            mRescaledBmpROn = null;
        }
        if (mRescaledBmpUOff != null) {
            mRescaledBmpUOff.recycle();
            mRescaledBmpUOff = null;
        }
        if (mRescaledBmpUOn != null) {
            mRescaledBmpUOn.recycle();
            mRescaledBmpUOn = null;
        }
        if (mRescaledBmpDOff != null) {
            mRescaledBmpDOff.recycle();
            mRescaledBmpDOff = null;
        }
        if (mRescaledBmpDOn != null) {
            mRescaledBmpDOn.recycle();
            mRescaledBmpDOn = null;
        }
    }
}
