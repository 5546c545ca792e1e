/*
 * Draws an on-screen analog stick on a Canvas and turns touch points into a normalized two-axis
 * value. The constructor decodes the wall and released-stick bitmaps and builds the colour-masked
 * ones through setUserColor. setGeometory then sets the centre, hit box, radii and part rectangles
 * (all empty or zero until then) and builds rescaled copies when scale is not 1. updatePosition
 * stores the touch offset that draw uses to move the stick image, resetPosition recentres it and
 * starts the fade of the pressed image, and each draw advances that fade.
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

public class AnalogStick {

    // Source bitmaps
    private Bitmap mBmpWall = null;
    private Bitmap mBmpCircle = null;
    private Bitmap mBmpArrow = null;
    private Bitmap mBmpStickReleased = null;
    private Bitmap mBmpStickPressed = null;

    // Bitmaps rescaled to the current layout scale
    private boolean mUseRescaledBitmap = false;
    private Bitmap mRescaledBmpWall = null;
    private Bitmap mRescaledBmpCircle = null;
    private Bitmap mRescaledBmpArrow = null;
    private Bitmap mRescaledBmpStickReleased = null;
    private Bitmap mRescaledBmpStickPressed = null;

    private RectF mRectWall;
    private RectF mRectCircle;
    private RectF mRectArrow;
    private RectF mRectStick;

    private PointF mCenter = new PointF(0.0f, 0.0f);
    /**
     * Layout height in pixels; every part rectangle is placed relative to this bottom edge.
     */
    private float mHeight;

    // Touch hit area
    private RectF mHitBB = new RectF(0.0f, 0.0f, 0.0f, 0.0f);

    /**
     * Starts at FLT_EPSILON rather than zero. setGeometory raises it just above the dead-zone
     * radius when the hit box is smaller than the dead zone.
     */
    private float mMaxRadius = FLT_EPSILON;
    private float mDeadZoneRadius;

    /**
     * Drives the fade after release: it is restarted in resetPosition and advanced only inside
     * draw.
     */
    private final LinearInterpolator mInterp = new LinearInterpolator();

    /**
     * Both objects are final and are changed in place, so the PointF returned by getValue is
     * overwritten by later updatePosition calls.
     */
    private final PointF mValue;
    private final PointF mDiff;

    private boolean mIsPressed;
    private boolean mIsAvailable;

    private static final float FLT_EPSILON = 1.19209289550781250000e-7F;

    public AnalogStick(Resources r, int color) {
        mInterp.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterp.setLoop(false);

        mValue = new PointF();
        mDiff = new PointF();

        mBmpWall = BitmapFactory.decodeResource(r,R.drawable.gamepad_astick_wall);

        mBmpStickReleased = BitmapFactory.decodeResource(r,R.drawable.gamepad_astick_off);

        mRectWall = new RectF();
        mRectCircle = new RectF();
        mRectArrow = new RectF();
        mRectStick = new RectF();

        // At construction mUseRescaledBitmap is still false, so this only builds the colour-masked
        // source bitmaps and no rescaled copies.
        setUserColor(r, color);
    }

    public void destroy() {
        recycleBasicBmps();
        recycleUserColorBmps();
        recycleSmallBmps();
    }

    public void setGeometory(float scale, int height, float deadZoneRadius) {

        mHeight = height;
        // Example with scale 0.5 and height 600: the hit box spans x 0–200 and y 360–600, which is
        // 200 wide and 240 tall, so mMaxRadius becomes 100.
        mCenter = new PointF(192.0f * scale,height - GamePadViewCallback.CENTER_Y_FROM_BOTTOM * scale);
        mHitBB = new RectF(0.0f ,height - 480 * scale
                               ,800.0f * scale / 2,height);
        mDeadZoneRadius = deadZoneRadius;

        float hw = mHitBB.width();
        float hh = mHitBB.height();
        // The usable radius is half of the hit box's shorter side.
        mMaxRadius = (hw<hh) ? hw/2 : hh/2;
        if(mMaxRadius < mDeadZoneRadius) {
            mMaxRadius = mDeadZoneRadius + FLT_EPSILON;
        }

        // Part rectangles, positioned from the bottom-left corner
        float l = 42.0f * scale;
        float b = mHeight - 63.0f * scale;
        float t = b - 307.0f * scale;
        float r = l + 307.0f * scale;
        // Each part is a square whose side is a fixed size times scale, offset from the
        // bottom-left corner. For example, at scale 1 and height 600 the wall spans x 42–349 and y
        // 230–537.
        mRectWall = new RectF(l, t, r, b);

        l = 27.0f * scale;
        b = mHeight - 49.0f * scale;
        t = b - 337.0f * scale;
        r = l + 337.0f * scale;
        mRectCircle = new RectF(l, t, r, b);

        l = 54.0f * scale;
        b = mHeight - 76.0f * scale;
        t = b - 282.0f * scale;
        r = l + 282.0f * scale;
        mRectArrow = new RectF(l, t, r, b);

        l = 95.0f * scale;
        b = mHeight - 113.0f * scale;
        t = b - 204.0f * scale;
        r = l + 204.0f * scale;
        mRectStick = new RectF(l, t, r, b);

        // At scale 1 the source bitmaps are stretched into the rects by drawBitmap. At any other
        // scale, copies pre-sized to the rects are built once here instead.
        if( scale != 1.0f ){
            mUseRescaledBitmap = true;
            createSmallBitmap();
        } else {
            mUseRescaledBitmap = false;
        }
    }

    public void resetPosition() {
        mDiff.set(0, 0);
        // The fade starts only on the change from pressed to released, so repeated resets do not
        // restart it.
        if (  mIsPressed ) {
            mInterp.start();
        }
        mIsPressed = false;
    }

    public boolean updatePosition(float x, float y) {
        // A touch outside the hit box returns false and leaves mValue and mDiff as the previous
        // touch set them.
        mIsAvailable = false;

        if (mHitBB.contains(x, y)) {
            mIsPressed = true;

            float cx = mCenter.x;
            float cy = mCenter.y;

            // The offset is in screen pixels from the centre, and screen y grows downward, so
            // pushing upward gives a negative y.
            mDiff.set(x - cx, y - cy);

            mIsAvailable = true;
            // Normalize to [-1, 1]; offsets inside the dead zone map to zero
            float len = mDiff.length();
            if (len <= mDeadZoneRadius) {
                mValue.set(0.0f, 0.0f);
            } else {
                // Example with dead zone 20, max radius 100 and a touch 60 px right of centre: s =
                // (60−20)/80/60, so x becomes 0.5. A touch at 100 px gives 1, and anything further
                // is clamped below.
                float s = (len - mDeadZoneRadius) / (mMaxRadius - mDeadZoneRadius) / len;
                mValue.set(mDiff.x * s, mDiff.y * s);
            }
            // Clamping is done per axis, so a far diagonal push gives (1, 1), whose length is
            // greater than 1.
            if( mValue.x < -1.0f ){
                mValue.x = -1.0f;
            } else if ( mValue.x > 1.0f ) {
                mValue.x = 1.0f;
            }
            if( mValue.y < -1.0f ){
                mValue.y = -1.0f;
            } else if ( mValue.y > 1.0f ) {
                mValue.y = 1.0f;
            }

        }

        return mIsAvailable;
    }

    public void draw(Canvas canvas) {
        final Bitmap bmpWall;
        final Bitmap bmpCircle;
        final Bitmap bmpArrow;
        final Bitmap bmpStickPressed;
        final Bitmap bmpStickReleased;

        // This flag is set by setGeometory and chooses between the source bitmaps and the copies
        // sized for the current scale.
        if( mUseRescaledBitmap == false ){
            bmpWall = mBmpWall;
            bmpCircle = mBmpCircle;
            bmpArrow = mBmpArrow;
            bmpStickPressed = mBmpStickPressed;
            bmpStickReleased = mBmpStickReleased;
        } else {
            bmpWall = mRescaledBmpWall;
            bmpCircle = mRescaledBmpCircle;
            bmpArrow = mRescaledBmpArrow;
            bmpStickPressed = mRescaledBmpStickPressed;
            bmpStickReleased = mRescaledBmpStickReleased;
        }

        canvas.drawBitmap(bmpWall, null, mRectWall, null);
        canvas.drawBitmap(bmpCircle, null, mRectCircle, null);
        canvas.drawBitmap(bmpArrow, null, mRectArrow, null);

        // The rect is copied so that mRectStick stays at the rest position. The image moves by the
        // raw pixel offset mDiff, which the dead zone and clamping do not limit.
        RectF rect = new RectF( mRectStick );
        rect.offset( mDiff.x , mDiff.y );
        if (mIsPressed) {
            canvas.drawBitmap(bmpStickPressed, null, rect, null);
        } else {
            canvas.drawBitmap(bmpStickReleased, null, rect, null);

            // Fade out the pressed image after release
            float f = mInterp.update();
            // The pressed overlay is drawn only while f is between 0.01 and 1. For example, f =
            // 0.5 gives alpha 255 − 127 = 128.
            if ( f<1.f && f>0.01f ) {
                Paint p = new Paint();
                int alpha = 255 - (int)(255.f * f);
                p.setAlpha(alpha);
                canvas.drawBitmap(bmpStickPressed, null, rect, p);
            }
        }
    }

    // true if the last touch was inside the hit area
    public boolean isAvaliableValue() {
        return mIsAvailable;
    }

    /**
     * Returns the live internal object, not a copy.
     */
    public PointF getValue() {
        return mValue;
    }

    public void setUserColor(Resources r,int color) {
        // The previous colour bitmaps are recycled before being replaced. The rescaled copies are
        // rebuilt only when rescaling is active, because in that mode draw uses those copies.
        recycleUserColorBmps();

        mBmpCircle = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_astick_uni);

        mBmpArrow = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_astick_arrow);

        // The pressed stick image is built from both the off and on drawables along with the
        // colour.
        mBmpStickPressed = DrawingUtility.createBitmapWithColorMask(r, color, R.drawable.gamepad_astick_off, R.drawable.gamepad_astick_on);
        if ( mUseRescaledBitmap ) createSmallBitmap();
    }

    private void createSmallBitmap() {
        // Old rescaled copies are freed before new ones are made. Target sizes are truncated to
        // whole pixels, for example 307 × 0.75 = 230.25 becomes 230.
        recycleSmallBmps();

        mRescaledBmpWall = Bitmap.createScaledBitmap(
                                mBmpWall,
                                (int)(mRectWall.right - mRectWall.left),
                                (int)(mRectWall.bottom - mRectWall.top),
                                true );
        mRescaledBmpCircle = Bitmap.createScaledBitmap(
                                mBmpCircle,
                                (int)(mRectCircle.right - mRectCircle.left),
                                (int)(mRectCircle.bottom - mRectCircle.top),
                                true );
        mRescaledBmpArrow = Bitmap.createScaledBitmap(
                                mBmpArrow,
                                (int)(mRectArrow.right - mRectArrow.left),
                                (int)(mRectArrow.bottom - mRectArrow.top),
                                true );
        mRescaledBmpStickReleased = Bitmap.createScaledBitmap(
                                mBmpStickReleased,
                                (int)(mRectStick.right - mRectStick.left),
                                (int)(mRectStick.bottom - mRectStick.top),
                                true );
        mRescaledBmpStickPressed = Bitmap.createScaledBitmap(
                                mBmpStickPressed,
                                (int)(mRectStick.right - mRectStick.left),
                                (int)(mRectStick.bottom - mRectStick.top),
                                true );
    }

    /**
     * Frees only the two bitmaps decoded in the constructor. The colour-masked ones are kept
     * separate so that setUserColor can replace them without touching these.
     */
    private void recycleBasicBmps() {
        if (mBmpWall != null) {
            mBmpWall.recycle();
            mBmpWall = null;
        }
        if (mBmpStickReleased != null) {
            mBmpStickReleased.recycle();
            mBmpStickReleased = null;
        }
    }

    private void recycleUserColorBmps() {
        if (mBmpCircle != null) {
            mBmpCircle.recycle();
            mBmpCircle = null;
        }
        if (mBmpArrow != null) {
            mBmpArrow.recycle();
            mBmpArrow = null;
        }
        if (mBmpStickPressed != null) {
            mBmpStickPressed.recycle();
            mBmpStickPressed = null;
        }
    }

    private void recycleSmallBmps() {
        if (mRescaledBmpWall != null) {
            mRescaledBmpWall.recycle();
            mRescaledBmpWall = null;
        }
        if (mRescaledBmpCircle != null) {
            mRescaledBmpCircle.recycle();
            mRescaledBmpCircle = null;
        }
        if (mRescaledBmpArrow != null) {
            mRescaledBmpArrow.recycle();
            mRescaledBmpArrow = null;
        }
        if (mRescaledBmpStickReleased != null) {
            mRescaledBmpStickReleased.recycle();
            mRescaledBmpStickReleased = null;
        }
        if (mRescaledBmpStickPressed != null) {
            mRescaledBmpStickPressed.recycle();
            mRescaledBmpStickPressed = null;
        }
    }
}
