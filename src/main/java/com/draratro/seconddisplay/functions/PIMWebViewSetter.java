/*
 * Extends the plain WebView setter so that page loads report success or failure to one listener.
 * createWebViewClient supplies PIMWebViewClient, which calls the listener with false on each load
 * error. It calls the listener with true when a page finishes, but only while no error is flagged.
 * The error flag persists across pages: onReloaded clears it, and onLoadCanceled sets it so that a
 * cancelled load never reports success.
 */
package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.webservice.PlaneWebViewSetter;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;

/**
 * Helper class to set WebView to target web container.
 */
public class PIMWebViewSetter extends PlaneWebViewSetter {

    private static final String TAG = PIMWebViewSetter.class
            .getSimpleName();
    private OnPageFinishedListener mListener;
    /**
     * Sticky across callbacks: it is read in onPageFinished and changed by onReceivedError,
     * onReloaded and onLoadCanceled.
     */
    private boolean mIsReceivedError = false;

    /**
     * Constructor.
     *
     * @param context
     *            context.
     * @param barController
     *            barController
     * @param progressBar
     *            progress bar.
     * @param listener
     *            listener notified when a page finishes loading.
     */
    public PIMWebViewSetter(final Context context, final WebControlBar barController,
            final ProgressBar progressBar, final OnPageFinishedListener listener) {
        super(context, barController, progressBar);
        mListener = listener;
    }

    /**
     * Create WebViewClient.
     *
     * @return Callback to manage progresses.
     */
    @Override
    protected WebViewClient createWebViewClient() {
        return new PIMWebViewClient();
    }

    /**
     * PIM webView client.
     */
    protected class PIMWebViewClient extends PlaneWebViewClient {

        @Override
        public void onPageFinished(final WebView view, final String url) {
            super.onPageFinished(view, url);
            DevLog.d(TAG, ">> onPageFinished   ReceivedError: " + mIsReceivedError);
            // A page can still finish after an error, but success stays suppressed until
            // onReloaded clears the flag. A null listener is skipped.
            if (mListener != null && !mIsReceivedError) {
                mListener.onPageFinished(true);
            }
        }

        @Override
        public void onReceivedError(final WebView view, final int errorCode,
                final String description, final String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Set before the listener is notified, so a later onPageFinished for the same load
            // sends no success.
            mIsReceivedError = true;

            DevLog.d(TAG, ">> onReceivedError");
            if (mListener != null) {
                mListener.onPageFinished(false);
            }
        }
    }

    /**
     * Called when Reloaded.
     */
    protected void onReloaded() {
        mIsReceivedError = false;
    }

    /**
     * Called when load cancelled.
     */
    protected void onLoadCanceled() {
        mIsReceivedError = true;
    }


    /**
     * isSucceeded is true on a finish with no flagged error and false on each load error. A
     * failing load can therefore report false without ever reporting true.
     */
    public interface OnPageFinishedListener {
        void onPageFinished(boolean isSucceeded);
    }

}
