/*
 * Splash overlay that inflates one of two layouts into itself and shows or hides its progress
 * spinner and "connecting" text together. initialize must be called before showProgress or
 * hideProgress, because the two child views are looked up only there.
 */
package com.draratro.seconddisplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

class SplashPanel extends FrameLayout {
    
    private ProgressBar mProgressBar;
    private TextView mConnectingText;

    public SplashPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(Context context, boolean isS2Device) {
        // The S2 flag picks the alternate layout; both layouts must contain the splash_progressbar
        // and splash_connecting_text ids.
        if (isS2Device) {
            inflate(context, R.layout.splash_panel_s2, this);
        } else {
            inflate(context, R.layout.splash_panel, this);
        }
        mProgressBar = (ProgressBar) findViewById(R.id.splash_progressbar);
        mConnectingText = (TextView) findViewById(R.id.splash_connecting_text);
    }

    void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
        mConnectingText.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, not INVISIBLE, so the hidden views take no layout space.
     */
    void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
        mConnectingText.setVisibility(View.GONE);
    }

}
