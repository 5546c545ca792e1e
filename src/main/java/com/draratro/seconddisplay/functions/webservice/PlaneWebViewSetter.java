/*
 * Configures a WebView for the web fragments. apply sets the WebSettings, then the view's own
 * style, then installs a WebViewClient and a WebChromeClient made by overridable factory methods,
 * so a subclass can replace one step and keep the rest. Both clients update the WebControlBar and
 * ProgressBar passed to the constructor, and skip either one when it is null. A page start shows
 * the progress bar and swaps reload for cancel; a page finish, or progress reaching 100, restores
 * reload and hides the progress bar after a short delay.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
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
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionType;

import java.io.File;

/**
 * WebView の基本的な設定や動作設定を行います。
 *
 */
public class PlaneWebViewSetter implements WebViewSetter {

    /**
     * Runtime class name, so log lines from subclasses carry the subclass's own name.
     */
    protected String mLogTag = this.getClass().getSimpleName();

    protected Context mContext;
    protected WebControlBar mWebControlBar;
    protected ProgressBar mProgressBar;

    private static final long HIDE_PROGRESS_BAR_TIME = 300L; // ミリ秒
    /**
     * Bound to the looper of the thread that builds the setter; the fragment builds it during view
     * creation, so the hide task runs on the UI thread.
     */
    private final Handler mHandler = new Handler();
    /**
     * Shared by both clients; it is only posted after a null check on mProgressBar, and a second
     * posting just hides an already hidden bar.
     */
    private final Runnable mHideProgressBarTask = new Runnable() {
        @Override
        public void run() {
            mProgressBar.setVisibility(View.GONE);
        }
    };


    public PlaneWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        mContext = context;
        mWebControlBar = controlBar;
        mProgressBar = progressBar;
    }


    @Override
    public void apply(WebView view) {
        // Settings come first so an override of applyWebSettings can call the base version and
        // then adjust values, as ZappingWebViewSetter does.
        applyWebSettings(view.getSettings());
        applyViewSettings(view);
        view.setWebViewClient(createWebViewClient());
        view.setWebChromeClient(createWebChromeClient());
    }


    /**
     * 標準の Web Settings を定義します。
     *
     * @param settings Web Settings
     */
    protected void applyWebSettings(WebSettings settings) {

        // 基本設定
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setSaveFormData(false);

        // 拡大・縮小
        settings.setBuiltInZoomControls(true);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        settings.setDisplayZoomControls(false);

        // キャッシュ
        settings.setAppCacheEnabled(true);
        // 5 * 1024 * 1024 = 5,242,880 bytes, a 5 MB limit for the application cache.
        settings.setAppCacheMaxSize(5 * 1024 * 1024);
        // Both storage paths sit under the app's cache directory.
        File appcache = new File(mContext.getCacheDir(), "appcache");
        settings.setAppCachePath(appcache.toString());

        // DOM ストレージ
        settings.setDomStorageEnabled(true);

        // ローカル DB
        File webstorage = new File(mContext.getCacheDir(), "webStorage");
        settings.setDatabasePath(webstorage.toString());

        // Adobe Flash など
        settings.setPluginsEnabled(true);

        // 画像の読み込み
        settings.setLoadsImagesAutomatically(true);

        // Overview モード
        settings.setLoadWithOverviewMode(true);

        // その他
        settings.setLightTouchEnabled(false);
        settings.setNeedInitialFocus(false); // 起動時にフォーカスする リンクをデフォルトにするにはtrue
        // With overview mode on, the page is laid out at its viewport width and zoomed out to fit
        // the screen.
        settings.setUseWideViewPort(true);

        // UserAgent を出力
        String userAgnet = settings.getUserAgentString();
        // Logs the user agent as it stands here; PlaneWebFragment may replace it after apply
        // returns.
        DevLog.i("PlaneWebViewSetter", userAgnet);
    }


    /**
     * Overrides replace this whole step, so a subclass must set the scrollbar style itself if it
     * wants it.
     */
    protected void applyViewSettings(WebView view) {

        // WebView 自身のスタイル
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }


    protected WebViewClient createWebViewClient() {
        return new PlaneWebViewClient();
    }


    protected WebChromeClient createWebChromeClient() {
        return new PlaneWebChromeClient();
    }


    /**
     * 標準の WebViewClient
     *
     */
    protected class PlaneWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DevLog.d(mLogTag, "onPageStarted: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageStarted(view, url, favicon);

            if (mWebControlBar != null) {
                // Back and forward follow the history at both start and finish; passing false for
                // RELOAD makes the bar show cancel instead of reload, if either is on screen.
                mWebControlBar.setEnabled(WebActionType.BACK, view.canGoBack());
                mWebControlBar.setEnabled(WebActionType.FORWARD, view.canGoForward());
                mWebControlBar.setEnabled(WebActionType.RELOAD, false);
            }

            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            DevLog.d(mLogTag, "onPageFinished: url = " + view.getUrl() + ", title = " + view.getTitle());
            super.onPageFinished(view, url);

            if (mWebControlBar != null) {
                mWebControlBar.setEnabled(WebActionType.BACK, view.canGoBack());
                mWebControlBar.setEnabled(WebActionType.FORWARD, view.canGoForward());
                mWebControlBar.setEnabled(WebActionType.RELOAD, true);
            }

            // 少し待ってからプログレスバーを非表示にする
            if (mProgressBar != null) {
                // Waits 300 ms after the page finishes before hiding the bar.
                mHandler.postDelayed(mHideProgressBarTask, HIDE_PROGRESS_BAR_TIME);
            }
        }

    }


    /**
     * 標準の WebChromeClient
     *
     */
    protected class PlaneWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // A non-empty alert is confirmed at once and its message, parsed as HTML, is shown as
            // a long toast, returning true; an empty message returns false and leaves handling to
            // the WebView.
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


        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            DevLog.v("Console.log", message + " -- From line " + lineNumber + " of " + sourceID);
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // プログレスバーを設定
            if (mProgressBar != null) {
                DevLog.v(mLogTag, "onProgressChanged: " + newProgress);
                // Progress values from 0 to 100 are passed to the bar unchanged.
                mProgressBar.setProgress(newProgress);
            }

            // リロードボタンを有効化
            if (newProgress >= 100) {
                // Reaching 100 repeats the page-finished handling for the reload button and the
                // progress bar.
                if (mWebControlBar != null) {
                    mWebControlBar.setEnabled(WebActionType.RELOAD, true);
                }

                // 少し待ってからプログレスバーを非表示にする
                if (mProgressBar != null) {
                    mHandler.postDelayed(mHideProgressBarTask, HIDE_PROGRESS_BAR_TIME);
                }
            }
        }
    }
}
