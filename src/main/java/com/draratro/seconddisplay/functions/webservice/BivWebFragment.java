package com.draratro.seconddisplay.functions.webservice;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.log.DevLog;

/**
 * Web page of the device's display app (BIV); a cross search opens its result page here.
 */
public class BivWebFragment extends PlaneWebFragment {

    /** Cross search page to open on the next resume. */
    private String mCrossSearchUrl;

    /**
     * Opens the cross search page: at once when this page is showing, else when it is next shown.
     *
     * @param url cross search URL; an empty one is ignored
     */
    public void setCrossSearchServiceUrl(String url) {
        DevLog.d(mLogTag, "setCrossSearchServiceUrl: " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Loads at once only while resumed with a WebView. Otherwise the URL is kept, and a later
        // call before resume replaces it.
        if (isResumed() && mWebView != null) {
            mWebView.loadUrl(url);
        } else {
            mCrossSearchUrl = url;
        }
    }

    @Override
    public void onResume() {
        // Set here, after the view is made, so the start page from the arguments does not replace it.
        if (mCrossSearchUrl != null) {
            setNextloadUrl(mCrossSearchUrl);
            // Cleared so the page opens once, not on every resume.
            mCrossSearchUrl = null;
        }
        super.onResume();
    }
}
