package com.draratro.seconddisplay.functions.socialsharing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Title bar of the share screen: a title and a left button (close).
 */
public class SocialTitleBar extends RelativeLayout {

    private final TextView mTitleView;
    private final TextView mLeftButton;

    /**
     * Constructor used from layout XML.
     */
    public SocialTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates the bar's children into this layout, which must hold TextViews with the ids
        // title and btn_left.
        inflate(context, R.layout.social_title_bar, this);
        mTitleView = (TextView) findViewById(R.id.title);
        mLeftButton = (TextView) findViewById(R.id.btn_left);
    }

    /**
     * Sets the title.
     *
     * @param title title text
     */
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * Shows a button with the given text and click listener; a null text hides it. The bar has
     * only a left button, so RIGHT is ignored.
     *
     * @param place button place
     * @param title button text, or null to hide the button
     * @param listener click listener
     */
    public void setButton(NavigationBar.ButtonPlace place, CharSequence title, OnClickListener listener) {
        if (place != NavigationBar.ButtonPlace.LEFT) {
            return;
        }
        mLeftButton.setText(title);
        // GONE rather than INVISIBLE, so a hidden button takes no room.
        mLeftButton.setVisibility(title != null ? View.VISIBLE : View.GONE);
        // A hidden button drops its listener, so it keeps no old handler.
        mLeftButton.setOnClickListener(title != null ? listener : null);
    }
}
