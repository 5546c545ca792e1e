/*
 * Builds the full remote for the connected device. It inflates a layout chosen from the current
 * DeviceRecord, wires arrow indicators to the VerticalFlickLayout, and removes rows whose children
 * are all GONE. It also maps each kept row's category to that row's index. On the first measure it
 * jumps to screen 6, and after layout it posts a runnable that scrolls back up six times. moveTo
 * looks up a category and retries setCurrentScreen every 300 ms until it succeeds. All runnables
 * share mHandler and mRunnable.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.ui.flick.ArrowIndicator;
import com.draratro.seconddisplay.ui.flick.VerticalFlickLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Full remote type selected by the model of TV.
 */
public class FullRemoteLayout extends RelativeLayout implements VerticalFlickLayout.OnScrollLimitChangeListener {
    /**
     * The same value is used as the jump target in onMeasure and as the number of scrollUp calls
     * in the opening runnable.
     */
    private static final int INITIAL_ANIM_START_POSITION = 6;
    private static final int INITIAL_ANIM_WAIT_TIME = 50;

    private final VerticalFlickLayout   mFlickLayout;

    /**
     * Used both as the delay before the opening scroll and as the retry period in repeatToMove.
     */
    private final int REPEAT_INTERVAL = 300;

    /**
     * Set only by the opening runnable after it has scrolled; while it is false, onLayout posts
     * that runnable.
     */
    private boolean mIsInitialAnim = false;
    private boolean mIsInitialMoved = false;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the view, so posted
     * runnables touch the flick layout on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Holds the runnable posted most recently, opening or move, and stopRunnalbe removes whichever
     * one is stored.
     */
    private Runnable   mRunnable;
    /**
     * Maps each category to the index of its row after empty rows are removed; the row indices
     * come from refreshFickLayout.
     */
    private HashMap<RemoteManager.RemoteCategory, Integer> mCategoryMap = new HashMap<RemoteManager.RemoteCategory, Integer>();

    private ArrowIndicator mIndicator;

    public FullRemoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final MediaRemote app = (MediaRemote) context.getApplicationContext();
        final UnrClient unrClient = app.getUnrClient();
        final DeviceRecord record = unrClient.getCurrentDeviceRecord();
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);

        // A result of 0 inflates nothing, so the lookups below return null and mFlickLayout stays
        // null; later methods check for that.
        final int layoutId = RemoteLayoutConfig.getFullRemoteLayoutId(context, record);
        if (layoutId != 0) {
            // Inflated with no root, so the view takes the match-parent, vertically centred params
            // passed here.
            addView(inflater.inflate(layoutId, null), param);
        }

        final View backArrow = findViewById(R.id.scroll_up_arrow);
        final View nextArrow = findViewById(R.id.scroll_down_arrow);
        // The indicator is made only when both arrows exist; otherwise setIndicator receives null.
        if (backArrow != null && nextArrow != null) {
            mIndicator = new ArrowIndicator(backArrow, nextArrow);
        }

        mFlickLayout = (VerticalFlickLayout) findViewById(R.id.fullremote_flick_layout);
        if (mFlickLayout != null) {
            // Prunes empty rows and fills mCategoryMap before the indicator and the scroll-limit
            // listener are attached.
            refreshFickLayout();

            mFlickLayout.setIndicator(mIndicator);
            mFlickLayout.setOnScrollLimitChangeListener(this);
        }
    }

    @Override
    public void onScrollLimitChanged(int lastScrollScreen) {
        if (mIndicator != null) {
            mIndicator.setLastIndex(lastScrollScreen);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // onMeasure can run many times, so the flag makes the jump to screen 6 happen once.
        if (!mIsInitialMoved && mFlickLayout != null) {
            mFlickLayout.setCurrentScreen(INITIAL_ANIM_START_POSITION);
            mIsInitialMoved = true;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!mIsInitialAnim && mFlickLayout != null) {
            mRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        // Waits 50 ms more after the 300 ms post delay, so scrolling starts about
                        // 350 ms after layout.
                        Thread.sleep(INITIAL_ANIM_WAIT_TIME);
                    } catch (InterruptedException e) {
                        DevLog.e("InterruptedException: FullRemote scroll wait");
                    }
                    for (int i = 0; i < INITIAL_ANIM_START_POSITION; i++) {
                        mFlickLayout.scrollUp();
                    }
                    mIsInitialAnim = true;
                }
            };
            mHandler.postDelayed(mRunnable, REPEAT_INTERVAL);
        }
    }

    /**
     * Does nothing for a category that has no kept row.
     */
    protected void moveTo(RemoteManager.RemoteCategory category) {
        if (mCategoryMap != null) {
            final Integer value = mCategoryMap.get(category);
            if (value != null) {
                repeatToMove(value);
            }
        }
    }

    /**
     * Retries until the flick layout accepts the screen. For example, with value 2, a false result
     * reposts the runnable after 300 ms, and this repeats until setCurrentScreen(2) returns true.
     */
    private void repeatToMove(final Integer value) {
        mRunnable = new Runnable() {

            @Override
            public void run() {
                boolean result = mFlickLayout.setCurrentScreen(value);
                if (result) {
                    // Drops any still-queued post of the stored runnable, so nothing moves again
                    // after success.
                    stopRunnalbe();
                } else {
                    // Reposts this runnable rather than mRunnable, so the retry keeps its own
                    // target even if mRunnable was replaced in the meantime.
                    mHandler.postDelayed(this, REPEAT_INTERVAL);
                }
            }
        };
        mHandler.postDelayed(mRunnable, REPEAT_INTERVAL);
    }

    private void stopRunnalbe() {
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Walks the flick layout's LinearLayout rows. Rows whose children are all GONE are queued for
     * removal; every other row is recorded in mCategoryMap under its category.
     */
    private void refreshFickLayout() {
        final ArrayList<View> deleteViewList = new ArrayList<View>();

        int lineIndex = 0;
        final int lineCount = mFlickLayout.getChildCount();
        for (int i = 0; i < lineCount; i++) {
            final View lineLayout = mFlickLayout.getChildAt(i);
            if (lineLayout instanceof LinearLayout) {
                String firstId = null;
                // Starts true, so a row with no children also counts as empty and is removed.
                boolean allInVisible = true;
                final int buttonCount = ((LinearLayout) lineLayout).getChildCount();
                for (int j = 0; j < buttonCount; j++) {
                    final View buttonView = ((LinearLayout) lineLayout).getChildAt(j);
                    allInVisible = allInVisible && buttonView.getVisibility() == View.GONE;

                    if (buttonView instanceof RemoteButton) {
                        // Takes the first RemoteButton's category, and replaces it while that
                        // category maps to NONE. So with buttons whose categories map to NONE, X
                        // and Y, the row records X, and a row with only NONE buttons records its
                        // last button's category.
                        if (firstId == null
                                || RemoteManager.RemoteCategory.NONE == RemoteManager.getCategoryFromId(firstId)) {
                            firstId = ((RemoteButton) buttonView).getCategory();
                        }
                    }
                }

                if (allInVisible) {
                    deleteViewList.add(lineLayout);
                } else {
                    // A later row with the same category overwrites the index, so the map keeps
                    // the last such row.
                    mCategoryMap.put(RemoteManager.getCategoryFromId(firstId), lineIndex);
                    // Only kept LinearLayout rows advance the index, so it counts rows as they
                    // stand after removal.
                    lineIndex++;
                }
            }
        }

        // Removal waits until after the scan so the child indices used in the loop stay valid.
        for (final View view : deleteViewList) {
            mFlickLayout.removeView(view);
        }
    }
}
