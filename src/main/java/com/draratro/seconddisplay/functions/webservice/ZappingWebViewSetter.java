/*
 * Setter for the zapping function. It keeps the base settings but turns off built-in zoom, makes
 * the WebView non-focusable with no horizontal scrollbar, and exposes history navigation to page
 * script as an object named AndroidWebView. Its client sends external: URLs to other apps through
 * an ACTION_VIEW intent and loads every other URL itself. It also swaps network failures for a
 * bundled error page. Its chrome client shows alerts as toasts, as the base one does.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.draratro.seconddisplay.common.log.DevLog;

public class ZappingWebViewSetter extends PlaneWebViewSetter{

    public ZappingWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        super(context, controlBar, progressBar);
    }


    @Override
    protected void applyWebSettings(WebSettings settings) {
        super.applyWebSettings(settings);

        // ズームコントロールを無効化
        settings.setBuiltInZoomControls(false);
        // タッチ がアクティブなオブジェクトを強調表示するモード　無効にする
        settings.setLightTouchEnabled(false);
    }


    @Override
    protected void applyViewSettings(WebView view) {

        // フォーカス 無効にする
        view.setFocusable(false);
        // Also off in touch mode, so taps do not give the WebView focus.
        view.setFocusableInTouchMode(false);

        // スクロールバー
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // 横スクロールバーを無効にする
        view.setHorizontalScrollBarEnabled(false);

        // AndroidWebView 追加
        AndroidWebView androidWebView = new AndroidWebView(view);
        // Page script calls the methods below by name on the object registered as AndroidWebView.
        view.addJavascriptInterface(androidWebView, "AndroidWebView");
    }


    @Override
    protected WebViewClient createWebViewClient() {
        return new ZappingWebViewClient();
    }


    @Override
    protected WebChromeClient createWebChromeClient() {
        return new ZappingWebChromeClient();
    }


    /**
     * Bridge over the one WebView it was built with; each method logs and forwards to the matching
     * history call.
     */
    private class AndroidWebView {
        private final WebView mWebView;

        public AndroidWebView(WebView webView) {
            mWebView = webView;
        }

        public void goBack() {
            DevLog.i(mLogTag, "AndroidWebView: goBack");
            mWebView.goBack();
        }

        public void goForward() {
            DevLog.i(mLogTag, "AndroidWebView: goForward");
            mWebView.goForward();
        }

        public boolean canGoBack() {
            boolean ret = mWebView.canGoBack();
            DevLog.i(mLogTag, "AndroidWebView: canGoBack = " + ret);
            return ret;
        }

        public boolean canGoForward() {
            boolean ret = mWebView.canGoForward();
            DevLog.i(mLogTag, "AndroidWebView: canGoForward = " + ret);
            return ret;
        }
    }


    /**
     * Zapping 用の WebViewClient
     *
     */
    protected class ZappingWebViewClient extends PlaneWebViewClient {
        /**
         * Marker for links to open outside the WebView; substring(9) drops these nine characters
         * and leaves only the target, which is parsed as a URI.
         */
        private static final String PREFIX_EXTERNAL = "external:";
        private static final String ERROR_PAGE = "file:///android_asset/btv_zapping/error.html";

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DevLog.d(mLogTag, "shouldOverrideUrlLoading URL : " + url);
            // An external URL stops the load, starts an activity and returns false; any other URL
            // is loaded explicitly and returns true.
            boolean isUpdate = true;

            if (url != null && url.startsWith(PREFIX_EXTERNAL)) {
                view.stopLoading();

                try {
                    DevLog.i(mLogTag, "intent ACTION_VIEW");
                    String ext_url = url.substring(PREFIX_EXTERNAL.length());
                    Uri uri = Uri.parse(ext_url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // When no app can handle the URI, the exception is logged and swallowed.
                    mContext.startActivity(intent);
                } catch(ActivityNotFoundException e) {
                   DevLog.w(mLogTag, "shouldOverrideUrlLoading ActivityNotFoundException");
                }
                isUpdate = false;

            } else {
                view.loadUrl(url);
            }

            return isUpdate;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            DevLog.d(mLogTag, "onReceivedError " + failingUrl + " " + errorCode + " " + description);

            // Failures on file URLs, the bundled error page among them, are ignored, so a failing
            // error page cannot trigger another redirect to itself.
            if (failingUrl != null && !failingUrl.startsWith("file")) {
                view.stopLoading();
                view.loadUrl(ERROR_PAGE);
            }
        }

    }


    /**
     * Zapping 用の WebChromeClient
     *
     */
    protected class ZappingWebChromeClient extends PlaneWebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Repeats the base onJsAlert step for step: a non-empty alert is confirmed and
            // toasted, and an empty one returns false.
            boolean ret = true;

            // alert の内容をトーストで表示する
            if (message.length() != 0) {
                result.confirm();
                final CharSequence text = Html.fromHtml(message);
                Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                DevLog.d(mLogTag, message);
            } else {
                ret = false;
            }
            return ret;
        }


    }

}
