/*
 * Draws and drives one on-screen remote-control key, configured from layout attributes and the
 * current device record. The constructor decides whether the key is shown, whether it is disabled,
 * and which label text and icon it has. For enabled keys it also picks a controller by control
 * type. onLayout sizes the text once and centres the icon, and onDraw paints the press effect,
 * text and icon in that order. Touch, click and long click go to the controller, while onTouch
 * tracks the pressed look and a short tap highlight through a Timer and Handler. The icon bitmap
 * is recycled on detach and reloaded on attach.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.irccip.IrccBookmarkButtonController;
import com.draratro.seconddisplay.functions.remote.irccip.IrccButtonController;
import com.draratro.seconddisplay.functions.remote.rdis.RdisButtonController;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.functions.remote.rdis.RdisKeyConfig;
import com.draratro.seconddisplay.functions.remote.rdis.RdisMicButtonController;
import com.draratro.seconddisplay.functions.remote.rdis.RdisSearchButtonController;
import com.draratro.seconddisplay.functions.remote.rdis.SessionRdisClient;
import com.draratro.seconddisplay.functions.settings.SoundEffect;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Remote Button
 *
 */
public class RemoteButton extends ImageButton implements View.OnTouchListener, View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Long press time judge
     */
    private static final int SCROLL_JUDGE_TIME = 150;

    /**
     * Main button Flag
     */
    private static final String MAIN_DEVICE = "Main";

    /**
     * MainSub button Flag
     */
    private static final String SUB_DEVICE = "Sub";

    /**
     * IRCC Button flag
     */
    private static final String IRCC_TYPE = "IRCC";

    /**
     * RemoteDeviceInterface flag
     */
    private static final String RDIS_TYPE = "RDIS";

    /**
     * IRCC Type flag for bookmark of Freepad
     */
    private static final String BOOKMARK_TYPE = "FREEPAD_BOOKMARK";

    /**
     * RemoteDeviceInterface Type flag for search
     */
    private static final String RDIS_SEARCH_TYPE = "RDIS_SEARCH";

    /**
     * RemoteDeviceInterface Type flag for voice
     */
    private static final String RDIS_MIC_TYPE = "RDIS_MIC";

    /**
     * Control button type flag, it can be controlled by IRCC device or RDIS device
     */
    private static final String IRCC_RDIS_TYPE = "IRCC-RDIS";

    /**
     * Constant value indicate Browser Reload remote button
     */
    private static final String BROWSER_RELOAD = "BrowserReload";

    /**
     * MaskColor is default #16 9B FF
     */
    private static final int MASK_COLOR_DEFAULT = Color.rgb(22, 155, 255);

    /**
     * MaskColor is white
     */
    private static final int MASK_COLOR_WHITE = Color.rgb(255, 255, 255);

    /**
     * MaskColor is green
     */
    private static final int MASK_COLOR_GREEN = Color.rgb(28, 189, 85);

    /**
     * Mask color list
     */
    private enum MaskColor {
        /** WHITE color*/
        WHITE,
        /** GREEN color*/
        GREEN,
        /** NORMAL color*/
        NORMAL,
    }

    /*
     * The Handler
     */
    private final Handler mHandler;
    /* The Timer */
    private final Timer mTimer;
    /* The Other info */
    private String mSilkStr1, mSilkStr2;
    /**
     * True while the press effect should be drawn; set by onTouch and showClickEffect, cleared on
     * release, cancel, window focus loss or when the tap timer fires.
     */
    private boolean mIsPress;
    /**
     * The button is disable flag
     */
    private boolean mIsDisable;
    /**
     * The repeat move start flag
     */
    private boolean mIsRepeatStart;
    /**
     * Button size information
     */
    private int mWidth, mHeight;
    /**
     * Whether layout complete
     */
    private boolean mLayouted;
    /**
     * The Bitmap & Paint info
     */
    private final Paint mSilkPaint;

    /**
     * Button silk image is true, if this button silk image will set color filter
     */
    private boolean mIsColorMaskImg;
    /**
     * MaskColor change judge
     */
    private MaskColor mMaskColor;
    /**
     * Text silk size
     */
    private int mBaseFontSize;
    /**
     * Text silk drawing information
     */
    private Paint mTextPaint1, mTextPaint2;
    /**
     * Left x and baseline y of each label line, from getTextPoint; mTextPoint2 stays null for
     * one-line labels, which makes onDraw take the one-line path, and both stay null when there is
     * no label.
     */
    private PointF mTextPoint1, mTextPoint2;
    /**
     * Text silk alpha
     */
    private int mTextSilkAlpha;
    /**
     * Bounds of the press effect
     */
    private Rect mBitmapRect;
    /**
     * Default silk alpha flag
     */
    private static final int DEFAULT_SILK_ALPHA = 255;
    /**
     * Drawable for showing effect
     */
    private NinePatchDrawable mEffectDrawable;
    /**
     * Id for the button icon silk resource picture
     */
    private int mSilkBitmapId;
    /**
     * Bitmap of the button icon silk
     */
    private Bitmap mSilkBitmap;
    /**
     * Drawing position of the silk bitmap
     */
    private int mSilkPositionX, mSilkPositionY;

    /*
     * Delay before the click effect is cleared
     */
    private static final int TAP_ANIM_DELAY_TIME = 100;

    /*
     * The Click animation Timer task.
     */
    private TimerTask mTapAnimTask;

    /*
     * The Click time info
     */
    private long mActionDownTime;

    /**
     * Two line text position offsets
     */
    private final int TWO_LINE_TOP_MARGIN, TWO_LINE_OFFSET;

    /*
     * Control type of the button, used to choose the controller
     */
    private String mType;

    /*
     * The button controller.
     */
    private OnRemoteButtonListener mController;
    /**
     * Value of the category attribute; stays null for hidden or disabled buttons because it is
     * read only in the enabled branch.
     */
    private String mCategory;

    /**
     * Create remote button
     * @param context context
     * @param attrs attribute
     */
    public RemoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        /* Two line text offsets */
        TWO_LINE_TOP_MARGIN = 6;
        TWO_LINE_OFFSET = -1;
        // Handler() binds to the looper of the constructing thread, so tap-timer callbacks posted
        // through it run back on that thread.
        mHandler = new Handler();
        // One Timer per button, used only to schedule the tap-highlight clear in showClickEffect.
        mTimer = new Timer();
        mSilkStr1 = "";
        mSilkStr2 = "";
        mIsPress = false;
        mIsDisable = false;
        mIsRepeatStart = false;
        mLayouted = false;
        mSilkPaint = new Paint();
        mIsColorMaskImg = false;
        mMaskColor = MaskColor.NORMAL;
        // Read the property value
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.RemoteItem);
        boolean isToBeVisible = true;
        String command = tArray.getString(R.styleable.RemoteItem_remoteCommand);
        // Requires the context to be an Activity whose Application is MediaRemote; this record
        // drives visibility, the sub-device choice and the RDIS connection details below.
        DeviceRecord record = ((MediaRemote)((Activity) context).getApplication()).getUnrClient().getCurrentDeviceRecord();
        // Demo devices skip the support check, so the reload button stays visible for them.
        if (!record.isDemoDevice()) {
            // "Browser Reload" button is supported by limited device.
            if (BROWSER_RELOAD.equals(command)) {
                isToBeVisible = record.isCommandSupport(command);
            }
        }
        String device = tArray.getString(R.styleable.RemoteItem_remoteDevice);
        // A missing or empty device attribute means the main device.
        if (device == null || "".equals(device)) {
            device = MAIN_DEVICE;
        }
        if (SUB_DEVICE.equals(device)) {
            // A sub-device button is hidden when the record has its sub-device disabled or has no
            // sub-device record.
            if (!record.isSubDeviceEnable() || record.getSubDevice() == null) {
                isToBeVisible = false;
            }
        }
        if (!isToBeVisible) {
            // Hidden buttons get no background, text, controller or listeners; only the attribute
            // recycle and focus settings below still run.
            setVisibility(GONE);
        } else {
            // Get the disable flag and set the button background image
            mIsDisable = tArray.getBoolean(R.styleable.RemoteItem_disableButton, false);
            // Disabled buttons get the disabled background and text labels only: no effect image,
            // icon, controller or listeners, so touches on them do nothing.
            if (mIsDisable) {
                int nResId = tArray.getResourceId(R.styleable.RemoteItem_disableBackgroundResource, 0);
                setBackgroundResource(nResId);
                mSilkStr1 = tArray.getString(R.styleable.RemoteItem_silkString1);
                mSilkStr2 = tArray.getString(R.styleable.RemoteItem_silkString2);
                if (mSilkStr1 == null) {
                    mSilkStr1 = "";
                }
                if (mSilkStr2 == null) {
                    mSilkStr2 = "";
                }
                mMaskColor = getTextMaskColor(mSilkStr1);
                mBaseFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.remote_button_text_silk_size);
                // Integer math gives 255 * 3 / 10 = 76, so disabled labels are drawn at about 30%
                // opacity.
                mTextSilkAlpha = DEFAULT_SILK_ALPHA * 3 / 10;
            } else {
                // Load the background effect image
                int nEffId = tArray.getResourceId(R.styleable.RemoteItem_backgroundResource, 0);
                setBackgroundResource(nEffId);
                // An effect resource of 0 yields a null bitmap, leaving mEffectDrawable null, so
                // onDraw never draws a press effect for this button.
                Bitmap bmp = createBitmap(getResources(), tArray.getResourceId(R.styleable.RemoteItem_effectResource, 0));
                if (bmp != null) {
                    mEffectDrawable = new NinePatchDrawable(getResources(), bmp, bmp.getNinePatchChunk(), null, null);
                }
                // Set the button information
                mSilkStr1 = tArray.getString(R.styleable.RemoteItem_silkString1);
                mSilkStr2 = tArray.getString(R.styleable.RemoteItem_silkString2);
                if (mSilkStr1 == null) {
                    mSilkStr1 = "";
                }
                if (mSilkStr2 == null) {
                    mSilkStr2 = "";
                }
                // The label colour depends only on the first line; see getTextMaskColor.
                mMaskColor = getTextMaskColor(mSilkStr1);
                mBaseFontSize = getContext().getResources().getDimensionPixelSize(R.dimen.remote_button_text_silk_size);
                // Enabled labels are fully opaque.
                mTextSilkAlpha = DEFAULT_SILK_ALPHA;
                mSilkBitmapId = tArray.getResourceId(R.styleable.RemoteItem_silkImageResource, 0);
                mSilkBitmap = createBitmap(getResources(), mSilkBitmapId);
                // Decided by the icon resource id; onLayout uses it to decide whether to tint the
                // icon.
                mIsColorMaskImg = isColorMaskImage(mSilkBitmapId);
                mType = tArray.getString(R.styleable.RemoteItem_controlType);
                // The combined type is resolved to RDIS or IRCC from the sub-device record's
                // remote type before a controller is chosen.
                if (IRCC_RDIS_TYPE.equals(mType)) {
                    DeviceRecord subRecord = record.getSubDevice();
                    if (DeviceConfig.isBtvRemoteType(subRecord.getRemoteType())) {
                        mType = RDIS_TYPE;
                    } else {
                        mType = IRCC_TYPE;
                    }
                }
                // An unknown or missing type leaves mController null; the touch, click and
                // long-click handlers then still update the look but forward nothing.
                if (IRCC_TYPE.equals(mType)) {
                    mController = new IrccButtonController(getContext(), ((MediaRemote) ((Activity) context).getApplication())
                            .getUnrClient(), command, device);
                } else if (RDIS_TYPE.equals(mType)) {
                    DeviceRecord connectDevice = null;
                    // RDIS keys target either the main record or its sub-device record, following
                    // the device attribute.
                    if (MAIN_DEVICE.equals(device)) {
                        connectDevice = record;
                    } else {
                        connectDevice = record.getSubDevice();
                    }
                    // Connection info is set on the client before the controller is built with it.
                    RdisClient rdisClient = SessionRdisClient.getInstance();
                    setRdisInformation(context, rdisClient, connectDevice);
                    // The keyCode attribute is a resource id, mapped through RdisKeyConfig to the
                    // RDIS key code.
                    int keyCode = RdisKeyConfig.getRdisKeyCode(tArray.getResourceId(R.styleable.RemoteItem_keyCode, 0));
                    mController = new RdisButtonController(getContext(), rdisClient, keyCode);
                    // For sub-device keys the same client is also handed to the remote fragment
                    // found by its service id, when that fragment exists; the context must then be
                    // a LauncherActivity.
                    if (SUB_DEVICE.equals(device)) {
                        LauncherActivity activity = (LauncherActivity) context;
                        FunctionFragment fragment = activity
                                .findFragmentById("service:sony.com:mediaremote:remote");
                        if (fragment != null) {
                            ((RemoteFragment) fragment).setSubRdisClient(rdisClient);
                        }
                    }
                } else if (BOOKMARK_TYPE.equals(mType)) {
                    mController = new IrccBookmarkButtonController(getContext(), ((MediaRemote) ((Activity) context).getApplication())
                            .getUnrClient());
                } else if (RDIS_SEARCH_TYPE.equals(mType)) {
                    RdisClient rdisClient = SessionRdisClient.getInstance();
                    // Search keys always connect with the main record, whatever the device
                    // attribute says.
                    setRdisInformation(context, rdisClient, record);
                    int keyCode = RdisKeyConfig.getRdisKeyCode(tArray.getResourceId(R.styleable.RemoteItem_keyCode, 0));
                    mController = new RdisSearchButtonController(getContext(), rdisClient, keyCode);
                } else if (RDIS_MIC_TYPE.equals(mType)) {
                    mController = new RdisMicButtonController(getContext());
                }
                mCategory = tArray.getString(R.styleable.RemoteItem_category);
                // Listeners are registered only on enabled, visible buttons.
                this.setOnTouchListener(this);
                this.setOnClickListener(this);
                this.setOnLongClickListener(this);
            }
        }
        // Recycled after every branch, so all attribute reads must stay above this line.
        tArray.recycle();
        // Focus is turned off so the button reacts to touch only.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Measurement runs only on the first layout; later passes reuse the stored size, paints
        // and positions.
        if (!mLayouted) {
            mWidth = right - left;
            mHeight = bottom - top;
            // Full-view bounds that onDraw uses for the press effect.
            mBitmapRect = new Rect(0, 0, mWidth, mHeight);
            // Initialization the text paint and get the proper text size
            if (!"".equals(mSilkStr1)) {
                // Whether there is a second line
                if ("".equals(mSilkStr2)) {
                    // Get proper the text size
                    do {
                        // Shrinks the font by one step per pass until the centred label starts at
                        // x ≥ 8. Example: a width of 100 and a 90 px text give baseX = 50 - 45 =
                        // 5, so it shrinks; at 80 px wide, baseX = 10 and it stops. The kept paint
                        // and point use the last size tested, and mBaseFontSize ends one below it.
                        mTextPaint1 = setPaint(mBaseFontSize);
                        mTextPoint1 = getTextPoint(mTextPaint1, mSilkStr1, mWidth / 2,
                                mHeight / 2);
                        mBaseFontSize--;
                    } while (mTextPoint1 != null && mTextPoint1.x < 8);
                } else {
                    // Get proper the text size
                    int nSize1 = mBaseFontSize;
                    int nSize2 = mBaseFontSize;
                    do {
                        final Paint paint1 = setPaint(nSize1);
                        final PointF pos = getTextPoint(paint1, mSilkStr1, mWidth / 2, mHeight / 4);
                        nSize1--;
                        // getTextPoint never returns null, so each loop ends only on the width
                        // test.
                        if (pos == null || pos.x >= 8) {
                            break;
                        }
                    } while (true);
                    do {
                        final Paint paint2 = setPaint(nSize2);
                        final PointF pos = getTextPoint(paint2, mSilkStr2, mWidth / 2, mHeight / 4);
                        nSize2--;
                        if (pos == null || pos.x >= 8) {
                            break;
                        }
                    } while (true);
                    // Both lines take the smaller size so they match. Each nSize ends one below
                    // its last tested size: a first line fitting at 20 and a second at 17 give
                    // nSize1 = 19 and nSize2 = 16, so both lines are drawn at 16.
                    if (nSize1 >= nSize2) {
                        mBaseFontSize = nSize2;
                    } else {
                        mBaseFontSize = nSize1;
                    }
                    // Get two line text point
                    mTextPaint1 = setPaint(mBaseFontSize);
                    // Both lines are positioned around y = mHeight / 4; onDraw then stacks the
                    // second line below the first.
                    mTextPoint1 = getTextPoint(mTextPaint1, mSilkStr1, mWidth / 2, mHeight / 4);
                    mTextPaint2 = setPaint(mBaseFontSize);
                    mTextPoint2 = getTextPoint(mTextPaint2, mSilkStr2, mWidth / 2, mHeight / 4);
                }
            }
            // Position information of BitmapSilk
            if (mSilkBitmap != null) {
                int nBitmapWidth = mSilkBitmap.getWidth();
                int nBitmapHeight = mSilkBitmap.getHeight();
                // Centres the icon; a 100×80 button and a 40×40 bitmap give position (30, 20).
                mSilkPositionX = (mWidth - nBitmapWidth) / 2;
                mSilkPositionY = (mHeight - nBitmapHeight) / 2;
                if (mIsColorMaskImg) {
                    // SRC_ATOP keeps the icon's alpha but replaces its colour, so tinted icons are
                    // painted solid in MASK_COLOR_DEFAULT.
                    final PorterDuffColorFilter filter = new PorterDuffColorFilter(MASK_COLOR_DEFAULT,
                            PorterDuff.Mode.SRC_ATOP);
                    mSilkPaint.setColorFilter(filter);
                }
            }
            mLayouted = true;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Draw the press effect
        if (mEffectDrawable != null && mIsPress && !mIsDisable) {
            mEffectDrawable.setBounds(mBitmapRect);
            mEffectDrawable.draw(canvas);
        }

        // Draw the text
        if (mTextPoint1 != null) {
            if (mTextPoint2 != null) {
                // Draw two line text
                canvas.drawText(mSilkStr1, mTextPoint1.x, mTextPoint1.y + TWO_LINE_TOP_MARGIN, mTextPaint1);
                canvas.drawText(mSilkStr2, mTextPoint2.x, TWO_LINE_TOP_MARGIN + TWO_LINE_OFFSET
                        + mTextPoint1.y + mTextPoint2.y, mTextPaint2);
            } else {
                // Draw one line text
                canvas.drawText(mSilkStr1, mTextPoint1.x, mTextPoint1.y, mTextPaint1);
            }
        }

        // Draw Silk Drawable
        if (mSilkBitmap != null) {
            canvas.drawBitmap(mSilkBitmap, mSilkPositionX, mSilkPositionY, mSilkPaint);
        }

        // The view background is painted before onDraw, and super.onDraw paints the ImageButton's
        // own image last, on top of the label and icon.
        super.onDraw(canvas);
    }

    /**
     * {@inheritDoc}
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Defaults to true. When this listener returns true it consumes the event, so the view's
        // own touch handling, which triggers onClick and onLongClick, does not see it.
        boolean nRet = true;
        // Get the action info
        long nNowTime = event.getEventTime();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A down only records the time and does not reach the controller, so a short tap
                // reaches it only as the up event and through the click path.
                mActionDownTime = event.getEventTime();
                break;
            case MotionEvent.ACTION_MOVE:
                // Movement counts as a hold only after more than 150 ms since the down.
                if (nNowTime - mActionDownTime > SCROLL_JUDGE_TIME) {
                    if (!mIsRepeatStart) {
                        if (mController != null) {
                            // The first hold event is rewritten in place as ACTION_DOWN so the
                            // controller sees the start of the hold, and the sound plays only when
                            // there is a controller; mIsRepeatStart then lets later moves pass
                            // through unchanged.
                            event.setAction(MotionEvent.ACTION_DOWN);
                            nRet = mController.onTouchEvent(v, event);
                            SoundEffect.PlaySound(2);
                            mIsPress = true;
                        }
                        mIsRepeatStart = true;
                        mIsPress = true;
                    } else {
                        if (mController != null) {
                            nRet = mController.onTouchEvent(v, event);
                        }
                        mIsPress = true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mController != null) {
                    // The controller always gets the up event, before the press look is settled.
                    nRet = mController.onTouchEvent(v, event);
                }
                // A release within 150 ms counts as a tap and gets the timed highlight and a
                // sound; after a longer hold the highlight is simply dropped.
                if (nNowTime - mActionDownTime <= SCROLL_JUDGE_TIME) {
                    showClickEffect(v);
                    SoundEffect.PlaySound(2);
                } else {
                    mIsPress = false;
                }
                // Reset so the next hold again sends a rewritten down first.
                mIsRepeatStart = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mController != null) {
                    nRet = mController.onTouchEvent(v, event);
                }
                // A cancel clears both the highlight and the hold state.
                mIsPress = false;
                mIsRepeatStart = false;
                break;
            default:
                // No operation
                break;
        }
        // Redraws after every event so onDraw reflects the current mIsPress.
        v.invalidate();
        return nRet;
    }

    /**
     * Forward the long click to the controller.
     * @param v View
     * @return the controller's result, true if there is no controller
     */
    public boolean onLongClick(View v) {
        boolean nRet = true;
        if (mController != null) {
            // Without a controller the long click is still reported as consumed.
            nRet = mController.onLongClick(v);
        }
        return nRet;
    }

    /**
     * Forwards the click to the controller; does nothing on buttons without one.
     */
    public void onClick(View v) {
        if (mController != null) {
            mController.onClick(v);
        }
    }

    /**
     * Flag of window focus change
     * {@inheritDoc}
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // Losing window focus clears the highlight so that a press cut short by another window
        // does not stay drawn.
        if (!hasWindowFocus) {
            mIsPress = false;
            invalidate();
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAttachedToWindow() {
        // Reloads from mSilkBitmapId when onDetachedFromWindow has recycled the bitmap; the
        // position from onLayout is kept, since that code does not rerun.
        if (mSilkBitmap != null && mSilkBitmap.isRecycled()) {
            mSilkBitmap = createBitmap(getResources(), mSilkBitmapId);
        }
        super.onAttachedToWindow();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDetachedFromWindow() {
        if (mSilkBitmap != null) {
            // Frees the bitmap's pixel memory while the view is detached.
            mSilkBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Returns the category attribute; null when it is unset or the button is hidden or disabled.
     */
    public String getCategory() {
        return mCategory;
    }

    /**
     * Show the click effect
     *
     * @param view View object
     */
    private void showClickEffect(final View view) {
        // A new tap cancels any pending clear first, so quick repeated taps keep the highlight for
        // 100 ms after the latest tap.
        stopAutoInvisible();
        mTapAnimTask = new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the state change and invalidate
                // are posted through mHandler.
                mHandler.post(new Runnable() {
                    public void run() {
                        mIsPress = false;
                        view.invalidate();
                    }
                });
            }
        };
        mTimer.schedule(mTapAnimTask, TAP_ANIM_DELAY_TIME);
        // Set at once; the scheduled task clears it after TAP_ANIM_DELAY_TIME, 100 ms.
        mIsPress = true;
        view.invalidate();
    }

    /**
     * Cancel the auto invisible
     */
    private void stopAutoInvisible() {
        // Cancel the auto invisible
        if (mTapAnimTask != null) {
            mTapAnimTask.cancel();
            // purge removes cancelled tasks from the timer's queue.
            mTimer.purge();
            mTapAnimTask = null;
        }
    }

    /**
     * Set the paint for button silk start
     * @param fontPoint Text font size
     * @return Text Paint
     */
    private Paint setPaint(int fontPoint) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The colour follows mMaskColor, which is taken from the first label line.
        if (MaskColor.WHITE.equals(mMaskColor)) {
            paint.setColor(MASK_COLOR_WHITE);
        } else if (MaskColor.GREEN.equals(mMaskColor)) {
            paint.setColor(MASK_COLOR_GREEN);
        } else {
            paint.setColor(MASK_COLOR_DEFAULT);
        }
        paint.setTextSize(fontPoint);
        paint.setAntiAlias(true);
        paint.setTextScaleX(1);
        // Must come after setColor, which replaces the alpha with the colour's own full alpha;
        // disabled labels end up at alpha 76.
        paint.setAlpha(mTextSilkAlpha);
        return paint;
    }

    /**
     * Get the proper the text display position
     * @param textPaint Text Paint
     * @param text Text information
     * @param centerX Text base center position
     * @param centerY Text base center position
     * @return Text position information
     */
    private PointF getTextPoint(Paint textPaint, String text, int centerX, int centerY) {
        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textWidth = textPaint.measureText(text);
        // Starts the text half its measured width left of centerX, so it is horizontally centred.
        final float baseX = centerX - textWidth / 2;
         // 1 dot adjust
        final float baseY = centerY - (fm.ascent + fm.descent) / 2 + 1;
        return new PointF(baseX, baseY);
    }

    /**
     * Create the Bitmap at specified resource ID
     * @param res Resources
     * @param id Resource ID
     * @return Bitmap, or null if the id is 0
     */
    private Bitmap createBitmap(Resources res, int id) {
        Bitmap bitmap = null;
        // Id 0, which unset resource attributes produce, returns null.
        if (id != 0) {
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            // ARGB_8888 keeps alpha; RGB_565 has no alpha and uses 2 bytes per pixel, and is
            // requested when SystemUtil.isNewerThanJellyBean() is false.
            if (SystemUtil.isNewerThanJellyBean()) {
                opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            bitmap = BitmapFactory.decodeResource(res, id, opts);
        }
        return bitmap;
    }

    /**
     * Set the Filter for the resource in this flag
     * @param id Resource ID
     * @return true, if button don't include color filter image, return false
     */
    private boolean isColorMaskImage(int id) {
        // Defaults to true: every id not listed, 0 included, is tinted, while the listed icons
        // keep their own colours.
        boolean isColorMask = true;
        switch (id) {
        case R.drawable.ic_remote_colorkey_blue:
        case R.drawable.ic_remote_colorkey_blue_btv:
        case R.drawable.ic_remote_colorkey_blue_jp:
        case R.drawable.ic_remote_colorkey_green:
        case R.drawable.ic_remote_colorkey_green_btv:
        case R.drawable.ic_remote_colorkey_green_jp:
        case R.drawable.ic_remote_colorkey_red:
        case R.drawable.ic_remote_colorkey_red_btv:
        case R.drawable.ic_remote_colorkey_red_jp:
        case R.drawable.ic_remote_colorkey_yellow:
        case R.drawable.ic_remote_colorkey_yellow_btv:
        case R.drawable.ic_remote_colorkey_yellow_jp:
        case R.drawable.ic_remote_display:
        case R.drawable.ic_remote_input:
        case R.drawable.ic_remote_input_amp_btv:
        case R.drawable.ic_remote_miteroku_jp:
        case R.drawable.ic_remote_power:
        case R.drawable.ic_remote_power_amp_btv:
        case R.drawable.ic_remote_power_amp_ch_btv:
        case R.drawable.ic_remote_power_tv:
        case R.drawable.ic_remote_power_box:
        case R.drawable.ic_remote_power_onoff:
        case R.drawable.ic_remote_power_tv_ch_btv:
        case R.drawable.ic_remote_prog_minus:
        case R.drawable.ic_remote_prog_plus:
        case R.drawable.ic_remote_rec:
        case R.drawable.ic_remote_teletext:
        case R.drawable.ic_remote_tv_input:
            isColorMask = false;
            break;
        default:
            break;
        }
        return isColorMask;
    }

    /**
     * Get text Mask Color flag
     * @param str Text
     * @return Mask color flag
     */
    private static MaskColor getTextMaskColor(String str) {
        MaskColor maskColor = MaskColor.NORMAL;
        // Exact, case-sensitive match on the whole first line: "SEN" gives white, the three listed
        // labels give green, and anything else gives the default colour.
        if ("SEN".equals(str)) {
            maskColor = MaskColor.WHITE;
        } else if ("电源".equals(str) || "电源/待机".equals(str) || "电视电源".equals(str)) {
            maskColor = MaskColor.GREEN;
        }
        return maskColor;
    }

    /**
     * Set the RDIS information
     * @param context context
     * @param rdisClient RdisClient
     * @param record DeviceRecord
     */
    private void setRdisInformation(Context context, RdisClient rdisClient, DeviceRecord record) {
        // The port stays 0 when parsing fails; parseInt also throws NumberFormatException for
        // null.
        int port = 0;
        try {
            port = Integer.parseInt(record.getRdisPort());
        } catch (NumberFormatException e) {
            // Use default port when RDIS port number cannot get from device configuration information.
        }
        UnrClient unrClient = ((MediaRemote) ((Activity) context).getApplication()).getUnrClient();
        // Connects with the device id from createDeviceId and the IP address the UnrClient reports
        // for this record.
        rdisClient.setConnectionInfo(unrClient.createDeviceId(), port, unrClient.getIpAddress(record));
    }

}
