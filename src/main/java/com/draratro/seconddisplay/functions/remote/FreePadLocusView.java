/*
 * Draws a fading trail of particle images along the finger's path on the free pad. Touch positions
 * arrive through dispatchFreePadEvent or the dispatchActionDown and dispatchActionUp pair and are
 * kept as at most 50 segments. drawLine paints every still-visible segment into an offscreen
 * bitmap and dims it by 10 percent, and onDraw copies that bitmap to the screen. While attached,
 * run repeats every 33 ms through the Handler, so the trail keeps fading after the finger stops.
 * The offscreen bitmap follows the view size and, like the particle bitmap, is recycled on detach
 * and rebuilt on attach.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.LinkedList;
import java.util.List;

public class FreePadLocusView extends View implements Runnable {

    private static final String TAG = FreePadLocusView.class.getSimpleName();

    /**
     * About 30 frames a second; each tick of run dims every visible segment once.
     */
    private static final long UPDATE_INTERVAL_MS = 33;

    private static final int NUM_LINES = 50;

    /**
     * Alpha multiplier per drawLine call: a segment starting at 1.0 reaches 0.9^30, about 0.042,
     * after 30 dims and 0.038 after 31, below the 0.04 cut, so it is drawn 31 times, roughly one
     * second of ticks when no moves add extra calls.
     */
    private static final float ALPHA_GAIN = 0.90f;

    private Bitmap mBitmapParticle;

    private Bitmap mBitmapOffscreen;

    private Canvas mCanvasOffscreen;

    private final Paint mPaint;

    private final List<LineSegment> mLines;

    private final Handler mHandler;

    private final PointF mPointOld;

    /**
     * Stays -1 until the first onSizeChanged, which tells onAttachedToWindow whether a size is
     * known.
     */
    private int mWidth = -1;

    private int mHeight = -1;

    private boolean mIsAttachedToWindow;

    /**
     * Half the particle's width and height, used to centre each particle on its point; the halves
     * are computed with integer division before becoming floats.
     */
    private float mFw;

    private float mFh;

    /**
     * 軌跡の一区間を表すクラスです。始点の座標と表示の透明度を保持します。
     */
    private class LineSegment {

        public PointF mPointBegin;

        public float mAlpha;

        public LineSegment(float x0, float y0, float x1, float y1) {
            mPointBegin = new PointF(x0, y0);
            mAlpha = 1.0f;
        }
    }

    public FreePadLocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandler = new Handler();
        mLines = new LinkedList<LineSegment>();
        mPointOld = new PointF();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mCanvasOffscreen = new Canvas();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;

        // The previous bitmap is recycled before it is replaced, since the offscreen canvas moves
        // to the new one.
        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }
        mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        mCanvasOffscreen.setBitmap(mBitmapOffscreen);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onAttachedToWindow() {
        DevLog.d(TAG, "onAttachedToWindow()");

        // The particle is recycled on detach, so it is decoded again on each reattach.
        if (mBitmapParticle == null || mBitmapParticle.isRecycled()) {
            mBitmapParticle = BitmapFactory.decodeResource(getResources(), R.drawable.ic_remote_locus_dot);

            mFw = mBitmapParticle.getWidth() / 2;
            mFh = mBitmapParticle.getHeight() / 2;
        }

        // Rebuilds the offscreen bitmap that onDetachedFromWindow recycled, once a size has been
        // reported.
        if (mWidth >= 0 && mHeight >= 0) {
            mBitmapOffscreen = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
            mCanvasOffscreen.setBitmap(mBitmapOffscreen);
        }

        super.onAttachedToWindow();

        mIsAttachedToWindow = true;
        // Starts the refresh loop; run reposts itself only while this flag stays true.
        mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        DevLog.d(TAG, "onDetachedFromWindow()");

        mIsAttachedToWindow = false;

        if (mBitmapParticle != null && !mBitmapParticle.isRecycled()) {
            mBitmapParticle.recycle();
        }
        if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
            mBitmapOffscreen.recycle();
        }

        super.onDetachedFromWindow();
    }

    /**
     * Set by drawLine when any segment is still at or above the cut; onDraw copies the offscreen
     * bitmap only while it is true.
     */
    boolean mHasMoreVisibleLine;

    private void drawLine() {
        if (mLines.size() > 0) {
            if (mBitmapParticle != null && !mBitmapParticle.isRecycled()) {
                if (mBitmapOffscreen != null && !mBitmapOffscreen.isRecycled()) {
                    // The bitmap is cleared on each pass and every visible segment is redrawn, so
                    // the fading comes from the stored alpha and not from drawing over old frames.
                    mBitmapOffscreen.eraseColor(Color.TRANSPARENT);

                    mHasMoreVisibleLine = false;
                    for (int i = 0; i < mLines.size(); i++) {
                        final LineSegment lineSeg = mLines.get(i);

                        if (lineSeg.mAlpha < 0.04f) {
                            continue;
                        }
                        mHasMoreVisibleLine = true;

                        // Rounds to the 0 to 255 range; for example alpha 0.042 gives 11.
                        final int alpha = (int) (255 * lineSeg.mAlpha + 0.5f);
                        if (alpha > 0) {
                            mPaint.setAlpha(alpha);

                            mCanvasOffscreen.drawBitmap(mBitmapParticle, new Rect(0, 0, mBitmapParticle.getWidth(),
                                    mBitmapParticle.getHeight()), new RectF(lineSeg.mPointBegin.x - mFw,
                                    lineSeg.mPointBegin.y - mFh, lineSeg.mPointBegin.x + mFw, lineSeg.mPointBegin.y
                                            + mFh), mPaint);

                            lineSeg.mAlpha *= ALPHA_GAIN;
                            if (lineSeg.mAlpha < 0.004f) {
                                lineSeg.mAlpha = 0.0f;
                            }
                        }
                    }

                    // Once every segment is under the cut the list is emptied, so later calls
                    // return at once.
                    if (!mHasMoreVisibleLine) {
                        mLines.clear();
                    }
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mHasMoreVisibleLine) {
            canvas.drawBitmap(mBitmapOffscreen, 0, 0, null);
        }
    }

    public boolean dispatchFreePadEvent(MotionEvent event) {
        final float x = event.getX();
        final float y = event.getY();

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLines.clear();
            mPointOld.set(x, y);
            break;

        case MotionEvent.ACTION_MOVE:
            // The oldest segment is dropped before adding, which keeps the list at 50 or fewer.
            if (mLines.size() >= NUM_LINES) {
                mLines.remove(0);
            }
            mLines.add(new LineSegment(mPointOld.x, mPointOld.y, x, y));
            mPointOld.set(x, y);
            drawLine();

            invalidate();
            break;

        case MotionEvent.ACTION_UP:
            if (mLines.size() >= NUM_LINES) {
                mLines.remove(0);
            }
            mLines.add(new LineSegment(mPointOld.x, mPointOld.y, x, y));
            drawLine();

            invalidate();
            break;
        }

        return true;
    }

    public void dispatchActionDown(MotionEvent event) {
        mLines.clear();

        mPointOld.set(event.getX(), event.getY());
    }

    /**
     * Unlike the ACTION_UP case above, this adds no final segment; it only trims the list and
     * redraws.
     */
    public void dispatchActionUp() {
        if (mLines.size() >= NUM_LINES) {
            mLines.remove(0);
        }

        drawLine();

        invalidate();
    }

    @Override
    public void run() {
        drawLine();

        invalidate();

        // After detach one last pass runs, empties the list and stops reposting.
        if (!mIsAttachedToWindow) {
            mLines.clear();
        } else {
            mHandler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    }
}
