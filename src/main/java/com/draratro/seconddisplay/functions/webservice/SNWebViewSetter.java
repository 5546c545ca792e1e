/*
 * Keeps every base setting of the plain setter and swaps in two clients. An SSL error opens a
 * warning dialog, and a page closing its window asks the hosting SocialSharingActivity for its
 * credential. Both rely on mContext being the activity: the dialog is skipped for any other
 * context, and the credential call casts mContext to SocialSharingActivity.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.catchthrow.SslWarningFragment;
import com.draratro.seconddisplay.functions.socialsharing.SocialSharingActivity;

public class SNWebViewSetter extends PlaneWebViewSetter {

    public SNWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        super(context, controlBar, progressBar);
    }

    @Override
    protected WebViewClient createWebViewClient() {
        return new SNWebViewClient();
    }


    @Override
    protected WebChromeClient createWebChromeClient() {
        return new SNWebChromeClient();
    }


    /**
     * SSL エラー時に警告ダイアログを表示する WebViewClient
     *
     */
    protected class SNWebViewClient extends PlaneWebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The dialog needs the activity's fragment manager, so other contexts skip it; the
            // view, handler and error are passed on to the dialog.
            if (mContext instanceof Activity) {
                SslWarningFragment.showDialog(((Activity) mContext).getFragmentManager(), view, handler, error);
            }
        }
    }


    /**
     * Window を閉じた時に認証情報を取得する WebChromeClient
     *
     */
    protected class SNWebChromeClient extends PlaneWebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            DevLog.i(mLogTag, "onCloseWindow");
            // Called when page script closes its window; the base behaviour is not invoked.
            getSocialSharingCredential();
        }

    }


    /**
     * Requires mContext to be a SocialSharingActivity, since the cast throws ClassCastException
     * otherwise.
     */
    private void getSocialSharingCredential() {
        // Windowを閉じたらもう一つのページにいく
        DevLog.i(mLogTag, "move another page");
        ((SocialSharingActivity) mContext).getSocialSharingCredential();
    }
}
