/*
 * A dialog title bar that inflates its own layout and holds a main title, a subtitle and two
 * optional text buttons. setButton shows a button with a label and a click listener, or hides it
 * when the label is empty. On each measure pass, the title frame is padded equally on both sides
 * by the wider visible button plus the configured margins. This keeps the title centred between
 * the buttons.
 */
package com.draratro.seconddisplay.util.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class HelpDialogTitleBar extends RelativeLayout {

    public enum ButtonPosition {
        LEFT,
        RIGHT
    }

    private final LinearLayout mTitleFrame;

    private final TextView mTitleView;

    private final TextView mSubtitleView;

    private final TextView mLeftButton;

    private final TextView mRightButton;

    /**
     * The outer and inner margin dimensions are added together, and the sum is applied once on
     * each side of the title frame.
     */
    private final int mButtonMargin;

    /**
     * Holds the padding last applied. It starts at 0, so the first non-zero width found during
     * measuring triggers a setPadding call.
     */
    private int mMaxButtonWidth;

    public HelpDialogTitleBar(Context context) {
        this(context, null);
    }

    public HelpDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.help_dialog_title_bar, this);
        mTitleFrame = (LinearLayout) findViewById(R.id.help_dialog_title_frame);
        mTitleView = (TextView) findViewById(R.id.help_dialog_title_maintitle);
        // A marquee ellipsize in a TextView scrolls only while the view is selected or focused, so
        // the title is selected up front.
        mTitleView.setSelected(true);
        mSubtitleView = (TextView) findViewById(R.id.help_dialog_title_subtitle);
        mLeftButton = (TextView) findViewById(R.id.help_dialog_title_btn_left);
        mRightButton = (TextView) findViewById(R.id.help_dialog_title_btn_right);

        Resources res = context.getResources();
        mButtonMargin = res.getDimensionPixelSize(R.dimen.navibar_btn_outer_margin) +
                        res.getDimensionPixelSize(R.dimen.navibar_btn_inner_margin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures the children first, so the button widths read below are current.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // A button that is INVISIBLE or GONE counts as zero width.
        int leftButtonWidth  = mLeftButton.getVisibility()  == VISIBLE
                             ? mLeftButton.getMeasuredWidth()
                             : 0;

        int rightButtonWidth = mRightButton.getVisibility() == VISIBLE
                             ? mRightButton.getMeasuredWidth()
                             : 0;

        // For example, if the left button measures 120, the right one is invisible and the margins
        // sum to 24, both sides get 144 px of padding.
        int maxButtonWidth = Math.max(leftButtonWidth, rightButtonWidth) + mButtonMargin;
        // Padding is reset only when the value changes, because setPadding requests a new layout
        // and another measure pass.
        if (maxButtonWidth != mMaxButtonWidth) {
            mMaxButtonWidth = maxButtonWidth;
            mTitleFrame.setPadding(maxButtonWidth, 0, maxButtonWidth, 0);
        }
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    public void setTitleEllipsize(TextUtils.TruncateAt where) {
        mTitleView.setEllipsize(where);
    }

    public void setSubtitle(CharSequence subtitle) {
        mSubtitleView.setText(subtitle);
    }

    public void setButton(ButtonPosition pos, CharSequence title, View.OnClickListener listener) {
        TextView btn;
        switch(pos) {
        case LEFT:
            btn = mLeftButton;
            break;
        case RIGHT:
            btn = mRightButton;
            break;
        default:
            return;
        }

        // An empty or null title clears the text and listener and makes the button INVISIBLE.
        // onMeasure then counts the button as zero width.
        if (TextUtils.isEmpty(title)) {
            btn.setText("");
            btn.setOnClickListener(null);
            btn.setVisibility(INVISIBLE);
        } else {
            btn.setText(title);
            btn.setOnClickListener(listener);
            btn.setVisibility(VISIBLE);
        }
    }

}
