/*
 * Title bar for the related-action dialog, with a main title, a subtitle and a back and a close
 * button placed from a layout resource. The caller sets the text and click listeners with
 * initButton, then picks which button is visible with showButton. On each measure pass the title
 * frame is padded on both sides by the widest visible button plus its margins, so the centered
 * title stays clear of whichever button shows.
 */
package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class RelatedActionDialogTitleBar extends RelativeLayout {

    private final LinearLayout mTitleFrame;
    private final TextView mTitleView;
    private final TextView mSubtitleView;
    private final TextView mBackButton;
    private final TextView mCloseButton;

    private final int mButtonMargin;
    /**
     * Last padding applied to the title frame; starts at 0 so the first measure with any visible
     * button, or any non-zero margin, applies padding.
     */
    private int mMaxButtonWidth;

    public RelatedActionDialogTitleBar(Context context) {
        this(context, null);
    }

    public RelatedActionDialogTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(context, R.layout.related_action_dialog_title_bar, this);

        mTitleFrame = (LinearLayout) findViewById(R.id.action_dialog_title_frame);

        mTitleView = (TextView) findViewById(R.id.action_dialog_title_maintitle);
        // A marquee ellipsize set through setTitleEllipsize only scrolls while the view is
        // selected or focused, so selecting it here lets the title scroll without focus.
        mTitleView.setSelected(true);

        mSubtitleView = (TextView) findViewById(R.id.action_dialog_title_subtitle);

        mBackButton = (TextView) findViewById(R.id.action_dialog_title_btn_back);
        mCloseButton = (TextView) findViewById(R.id.action_dialog_title_btn_close);

        Resources res = context.getResources();
        // Both margins are added once; the same total pads each side of the title frame in
        // onMeasure.
        mButtonMargin = res
                .getDimensionPixelSize(R.dimen.navibar_btn_outer_margin)
                + res.getDimensionPixelSize(R.dimen.navibar_btn_inner_margin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int backButtonWidth = (mBackButton.getVisibility() == View.VISIBLE)
                ? mBackButton.getMeasuredWidth() : 0;
        int closeButtonWidth = (mCloseButton.getVisibility() == View.VISIBLE)
                ? mCloseButton.getMeasuredWidth() : 0;
        // Example: back visible at 120 px, close GONE, margins 10 + 6 gives 136 px of padding on
        // each side. If both buttons are hidden, the padding is the margins alone.
        int maxButtonWidth = Math.max(backButtonWidth, closeButtonWidth) + mButtonMargin;

        // Pad the title frame on both sides so that the title does not overlap the buttons.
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

    public static enum ButtonType {
        CLOSE,
        BACK
    }

    public void initButton(ButtonType type, CharSequence text,
            View.OnClickListener listener) {
        TextView target;

        switch (type) {
            case CLOSE:
                target = mCloseButton;
                break;
            case BACK:
                target = mBackButton;
                break;
            default:
                // A null type throws in the switch; any other unmatched value leaves both buttons
                // unchanged.
                return;
        }

        target.setText(text);
        target.setOnClickListener(listener);
    }

    /**
     * The buttons are exclusive: the hidden one becomes GONE rather than INVISIBLE, so onMeasure
     * counts it as width 0.
     */
    public void showButton(ButtonType type) {
        switch (type) {
            case CLOSE:
                mCloseButton.setVisibility(View.VISIBLE);
                mBackButton.setVisibility(View.GONE);
                break;
            case BACK:
                mCloseButton.setVisibility(View.GONE);
                mBackButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

}
