/*
 * Draws a four-button gamepad cluster and turns touches into button presses. setGeometory places
 * the hit box, the center and the draw rectangles from a scale and a bottom-right anchor.
 * updatePosition picks a button from the touch angle around the center and stores a deflection in
 * X and Y. draw paints the background, then each button either lit or fading out through its own
 * interpolator, then the letter overlay. mBmpOff is decoded once, the three colored bitmaps are
 * rebuilt by setUserColor, rescaled copies exist while the scale differs from 1, and destroy
 * recycles all of them.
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

public class FourButtons {

    /**
     * Added to mMaxRadius when the dead zone would reach it, so the normalization in
     * updatePosition never divides by zero.
     */
    private static final float     FLT_EPSILON     = 1.192092896e-07F; // smallest such that 1.0+FLT_EPSILON != 1.0
    /**
     * The angle limits calcButton uses, in radians, to split the atan2 range of -π to π into four
     * sectors.
     */
    private static final float     FLT_PI_4        =  (float)(Math.PI / 4);
    private static final float     FLT_PI_3_4      =  (float)(3 * Math.PI / 4);

    /**
     * INVALID means no button is pressed: the touch is inside the dead zone, or no touch has been
     * taken since resetPosition.
     */
    public enum Button{
        INVALID,
        C,
        D,
        B,
        A;
    }

    private Bitmap   mBmpABCD;
    private Bitmap   mBmpUni;
    private Bitmap   mBmpOff;
    private Bitmap   mBmpOn;

    /**
     * Set by setGeometory when the scale is not 1; draw then uses the mRescaled bitmaps instead of
     * the full-size ones.
     */
    private boolean  mUseRescaledBitmap   = false;
    private Bitmap   mRescaledBmpABCD     = null;
    private Bitmap   mRescaledBmpUni      = null;
    private Bitmap   mRescaledBmpOff      = null;
    private Bitmap   mRescaledBmpOn       = null;

    private float  mHeight;

    private PointF mCenter                = new PointF(0.0F, 0.0F);
    private float mDeadZoneRadius;

    private RectF  mHitBB                 = new RectF(0.0F, 0.0F, 0.0F, 0.0F);
    private float  mMaxRadius             = FLT_EPSILON;
    private Button mButton                = Button.INVALID;

    private float  mValueX;
    private float  mValueY;
    private float  mDX;
    private float  mDY;

    private RectF  mRectUni;
    private RectF  mRectABCD;
    private RectF  mRectA;
    private RectF  mRectB;
    private RectF  mRectC;
    private RectF  mRectD;

    /**
     * One non-looping interpolator per button, restarted while that button is pressed; draw reads
     * it to fade the lit image out after release.
     */
    final private LinearInterpolator  mInterpA;
    final private LinearInterpolator  mInterpB;
    final private LinearInterpolator  mInterpC;
    final private LinearInterpolator  mInterpD;

    public FourButtons(Resources resources, int nColor)
    {
        mInterpA = new LinearInterpolator();
        mInterpA.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpA.setLoop(false);

        mInterpB = new LinearInterpolator();
        mInterpB.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpB.setLoop(false);

        mInterpC = new LinearInterpolator();
        mInterpC.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpC.setLoop(false);

        mInterpD = new LinearInterpolator();
        mInterpD.setInterval(GamePadViewCallback.ANIM_DURATION);
        mInterpD.setLoop(false);

        mUseRescaledBitmap = false;

        // The off image is never tinted, so it is loaded here only and freed only by destroy
        // through recycleBasicBmps.
        mBmpOff = BitmapFactory.decodeResource(resources, R.drawable.gamepad_abcd_off);

        mRectUni  = new RectF();
        mRectABCD = new RectF();
        mRectA    = new RectF();
        mRectB    = new RectF();
        mRectC    = new RectF();
        mRectD    = new RectF();
        // mUseRescaledBitmap is still false here, so no scaled copies are made until setGeometory
        // sets a scale other than 1.
        setUserColor(resources, nColor);
    }

    public void destroy() {
        recycleBasicBmps();
        recycleUserColorBmps();
        recycleSmallBmps();
    }

    /**
     * x_in and y_in are the bottom-right corner of the area. For example, scale 1 at (1000, 800)
     * gives a hit box from (600, 320) to (1000, 800), which is 400 wide and 480 tall, so
     * mMaxRadius is 200 and the center x is 798.
     */
    public void setGeometory(float scale, int x_in,int y_in,float nDeadZoneRadius){

        mHeight = y_in;

        //set buttons center position
        mCenter.x = x_in -  202.0f*scale;
        mCenter.y = y_in -  GamePadViewCallback.CENTER_Y_FROM_BOTTOM*scale;

        mHitBB.left   = x_in - (800.0f*scale)/2.0f;
        mHitBB.top    = y_in - 480.0f*scale;
        mHitBB.right  = x_in;
        mHitBB.bottom = y_in;

        mDeadZoneRadius = nDeadZoneRadius;
        float boxSize  = (mHitBB.width() < mHitBB.height()) ? mHitBB.width() : mHitBB.height();
        mMaxRadius     = boxSize * 0.5f;

        // If the dead zone is not smaller than the box radius, the max radius is pushed just past
        // it to keep the divisor in updatePosition positive.
        if (mMaxRadius < mDeadZoneRadius)
            mMaxRadius = mDeadZoneRadius + FLT_EPSILON;

        // OX is the left edge of the cluster, and the rectangles below are offsets from it in
        // image pixels times the scale.
        float OX = x_in - 404.0f*scale;

        float left, right, top, bottom;

        // for gamepad_abcd_uni.png
        left = OX + 58.0f*scale ;
        bottom = mHeight - 77.0f*scale;
        top = bottom-285.0f*scale;
        right = left + 285.0f*scale;
        mRectUni = new RectF(left, top, right, bottom);

        // for gamepad_abcd.png
        left = OX + 56.0f*scale ;
        bottom = mHeight - 80.0f*scale;
        top = bottom-289.0f*scale;
        right = left + 286.0f*scale;
        mRectABCD = new RectF(left, top, right, bottom);

        // for gamepad_abcd_on.png
        // D
        left   = OX + 118.0f*scale ;
        bottom = mHeight - 257.0f*scale;
        top    = bottom-164.0f*scale;
        right  = left + 164.0f*scale;
        mRectD = new RectF(left, top, right, bottom);

        // B
        left = OX + 236.0f*scale ;
        bottom = mHeight - 139.0f*scale;
        top = bottom-164.0f*scale;
        right = left + 164.0f*scale;
        mRectB = new RectF(left, top, right, bottom);

        // A
        left = OX + 118.0f*scale ;
        bottom = mHeight - 21.0f*scale;
        top = bottom-164.0f*scale;
        right = left + 164.0f*scale;
        mRectA = new RectF(left, top, right, bottom);

        //C
        left = OX ;
        bottom = mHeight - 139.0f*scale;
        top = bottom-164.0f*scale;
        right = left + 164.0f*scale;
        mRectC = new RectF(left, top, right, bottom);

        // createSmallBitmap sizes its copies from the rects just computed, so it must run after
        // them; each call recycles the previous copies first.
        if (scale != 1.0f){
            mUseRescaledBitmap = true;
            createSmallBitmap();
        }
        else{
            mUseRescaledBitmap = false;
        }
    }

    public void resetPosition() {
        mDX     = 0;
        mDY     = 0;
        mButton = Button.INVALID;
    }

    /**
     * Called on every press update, so the pressed button's fade restarts from the latest move and
     * only runs its course once the button is released.
     */
    private void startInterpolator(){
        if(mButton==Button.A){
            mInterpA.start();
        }else if(mButton==Button.B){
            mInterpB.start();
        }else if(mButton==Button.C){
            mInterpC.start();
        }else if(mButton==Button.D){
            mInterpD.start();
        }
    }

    /**
     * Returns true only for a touch inside the hit box and outside the dead zone. A touch outside
     * the box changes no state at all.
     */
    public boolean updatePosition(float x_in,float y_in) {
        boolean res = false;

        if (mHitBB.contains(x_in, y_in)){

            float aim_x =mCenter.x;  //gamepad center x
            float aim_y =mCenter.y;  //gamepad center y

            mDX = x_in - aim_x;  //x_in:finger position x aim_x
            mDY = y_in - aim_y;  //y_in:finger position y  aim_y

            float length = (float)Math.sqrt((mDX * mDX + mDY * mDY));
            // Screen y grows downward, so a positive angle means the touch is below the center.
            float radian = (float)Math.atan2((mDY/length),(mDX/length));
            if (length >= mDeadZoneRadius) {
                mButton = calcButton(radian);

                // Maps the distance past the dead zone onto 0 to 1. For example, a dead zone of
                // 50, a max radius of 200 and a length of 125 give 75/150 = 0.5, and anything past
                // the max radius is clamped to 1.
                length = (length - mDeadZoneRadius) / (mMaxRadius - mDeadZoneRadius);

                if(length>1.0){
                    length = 1.0f;
                }else if(length<-1.0){
                    length = -1.0f;
                }
                // The deflection keeps the touch direction with the clamped magnitude, so a
                // positive mValueY means below the center.
                mValueX = length * (float)Math.cos(radian);
                mValueY = length * (float)Math.sin(radian);
                startInterpolator();
                res = true;
            } else {
                mButton = Button.INVALID;
                mDX     = 0;
                mDY     = 0;
                mValueX = 0;
                mValueY = 0;
                res     = false;
            }
        }
        return res; // a button is pressed
    }

    /**
     * Draw order matters: the background first, then each button, then the ABCD letters last so
     * they stay on top. The bitmaps must not have been recycled by destroy.
     */
    public void draw(Canvas canvas) {

        Bitmap    bmpABCD, bmpUni;
        Bitmap   bmpOff, bmpOn;

        if(!mUseRescaledBitmap){
            bmpABCD = mBmpABCD;
            bmpUni  = mBmpUni;
            bmpOff  = mBmpOff;
            bmpOn   = mBmpOn;
        }
        else{
            bmpABCD = mRescaledBmpABCD;
            bmpUni  = mRescaledBmpUni;
            bmpOff  = mRescaledBmpOff;
            bmpOn   = mRescaledBmpOn;
        }

        canvas.drawBitmap(bmpUni, null, mRectUni, null);

        if(mButton==Button.D){
            canvas.drawBitmap(bmpOn, null, mRectD, null);
        }else{
            canvas.drawBitmap(bmpOff, null, mRectD, null);

            // A released button overlays its lit image with alpha 255 minus 255 times the value,
            // so 0.25 gives 255 - 63 = 192. Nothing is drawn once the value reaches 1 or while it
            // is at 0.01 or below.
            float fValue = mInterpD.update();
            if(fValue<1.0f && fValue > 0.01f){
                Paint paint = new Paint();
                int blend = 255- (int)(255*fValue);
                paint.setAlpha(blend);
                canvas.drawBitmap(bmpOn, null, mRectD, paint);
            }
        }

        if(mButton==Button.B){
            canvas.drawBitmap(bmpOn, null, mRectB, null);
        }else{
            canvas.drawBitmap(bmpOff, null, mRectB, null);

            float fValue = mInterpB.update();
            if(fValue<1.0f && fValue > 0.01f){
                Paint paint = new Paint();
                int blend = 255- (int)(255*fValue);
                paint.setAlpha(blend);
                canvas.drawBitmap(bmpOn, null, mRectB, paint);
            }
        }

        if(mButton==Button.A){
            canvas.drawBitmap(bmpOn, null, mRectA, null);
        }else{
            canvas.drawBitmap(bmpOff, null, mRectA, null);

            float fValue = mInterpA.update();
            if(fValue<1.0f && fValue > 0.01f){
                Paint paint = new Paint();
                int blend = 255- (int)(255*fValue);
                paint.setAlpha(blend);
                canvas.drawBitmap(bmpOn, null, mRectA, paint);
            }
        }

        if(mButton==Button.C){
            canvas.drawBitmap(bmpOn, null, mRectC, null);
        }else{
            canvas.drawBitmap(bmpOff, null, mRectC, null);

            float fValue = mInterpC.update();
            if(fValue<1.0f && fValue > 0.01f){
                Paint paint = new Paint();
                int blend = 255- (int)(255*fValue);
                paint.setAlpha(blend);
                canvas.drawBitmap(bmpOn, null, mRectC, paint);
            }
        }

        canvas.drawBitmap(bmpABCD, null, mRectABCD, null);
    }

    public float getValueX() {
        return mValueX;
    }

    public float getValueY() {
        return mValueY;
    }

    public Button getButton() {
        return mButton;
    }

    /**
     * Angles in (-3π/4, -π/4) give D (above), [π/4, 3π/4] give A (below), those inside ±π/4 give B
     * (right), and the rest give C (left). A touch straight up, with dx 0 and dy negative, gives
     * -π/2 and so D.
     */
    private Button calcButton(float angle) {
        Button tmpDir=Button.INVALID;

        if(angle<-FLT_PI_4){
            if(angle>-FLT_PI_3_4){
                tmpDir=Button.D;
            }else{
                tmpDir=Button.C;
            }
        }
        else if(angle>=FLT_PI_4){
            if(angle<=FLT_PI_3_4){
                tmpDir=Button.A;
            }else{
                tmpDir=Button.C;
            }
        }
        else  {
            tmpDir=Button.B;
        }
        return tmpDir;
    }

    /**
     * Recycles the old tinted bitmaps before replacing them; the lit image is built from both the
     * off and on resources.
     */
    public void setUserColor(Resources resources, int nColor){
        recycleUserColorBmps();

        mBmpUni  = DrawingUtility.createBitmapWithColorMask(resources, nColor, R.drawable.gamepad_abcd_uni); // only uni mask (normal bg image)
        mBmpOn   = DrawingUtility.createBitmapWithColorMask(resources, nColor, R.drawable.gamepad_abcd_off, R.drawable.gamepad_abcd_on);
        mBmpABCD = DrawingUtility.createBitmapWithColorMask(resources, nColor, R.drawable.gamepad_abcd); // only ABCD letter mask (normal bg image)

        if(mUseRescaledBitmap)
            createSmallBitmap();
    }

    /**
     * Sizes are rect extents cut to int; scale 0.5 makes the button copies 82x82 and the letter
     * copy 143x144 (from 144.5). Off and on are sized to mRectD only, since all four button rects
     * share that size.
     */
    private void createSmallBitmap(){
        recycleSmallBmps();

        mRescaledBmpABCD = Bitmap.createScaledBitmap(mBmpABCD,(int)(mRectABCD.right-mRectABCD.left),(int)(mRectABCD.bottom-mRectABCD.top),true);
        mRescaledBmpUni  = Bitmap.createScaledBitmap(mBmpUni,(int)(mRectUni.right-mRectUni.left),(int)(mRectUni.bottom-mRectUni.top),true);
        mRescaledBmpOff  = Bitmap.createScaledBitmap(mBmpOff,(int)(mRectD.right-mRectD.left),(int)(mRectD.bottom-mRectD.top),true);
        mRescaledBmpOn   = Bitmap.createScaledBitmap(mBmpOn,(int)(mRectD.right-mRectD.left),(int)(mRectD.bottom-mRectD.top),true);
    }

    /**
     * Each recycle method nulls the field after recycling, so a second call skips it.
     */
    private void recycleBasicBmps() { // only recycle basic putted resource file.
        if (null != mBmpOff) {
            mBmpOff.recycle();
            mBmpOff = null;
        }
    }

    /**
     * Leaves mBmpOff alone, because it is not tinted and is reused across color changes.
     */
    private void recycleUserColorBmps() { // only recycle user colored map resource file.
        if (null != mBmpUni) {
            mBmpUni.recycle();
            mBmpUni = null;
        }

        if(null != mBmpOn){
            mBmpOn.recycle();
            mBmpOn = null;
        }

        if(null != mBmpABCD){
            mBmpABCD.recycle();
            mBmpABCD = null;
        }
    }

    private void recycleSmallBmps(){
        if (null != mRescaledBmpABCD) {
            mRescaledBmpABCD.recycle();
            mRescaledBmpABCD = null;
        }

        if (null != mRescaledBmpUni) {
            mRescaledBmpUni.recycle();
            mRescaledBmpUni = null;
        }

        if (null != mRescaledBmpOff) {
            mRescaledBmpOff.recycle();
            mRescaledBmpOff = null;
        }

        if (null != mRescaledBmpOn) {
            mRescaledBmpOn.recycle();
            mRescaledBmpOn = null;
        }
    }
}
