/*
 * Hosts a WebView inside a function fragment. On first view creation it finds the layout views and
 * hands the setting styles to the WebControlBar. It then lets the WebViewSetter returned by
 * createWebViewSetter configure the WebView, and reads an optional user agent and start URL from
 * the arguments. The start URL is only stored in mNextLoadUrl and is loaded in onResume. Control
 * bar clicks come back through onWebAction, and back presses walk the WebView history before
 * falling through to the fragment. onPause and onResume are forwarded to the WebView, and
 * onFinalDestroyView detaches its clients and destroys it.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.SettingStyleItem;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionListener;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionType;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

/**
 * WebView を有する Fragment です。
 *
 */
public class PlaneWebFragment extends FunctionFragment implements WebActionListener {

    // Fragment の arguments に設定されるキー (起動時の URL は EXTRA_TEXT で渡される)
    // Fragment 生成時以外にも URL を変更したい場合は #setNextloadUrl を利用する
    public static final String EXTRA_USER_AGENT = "user_agent";

    // WebView を表示する為の Layout
    protected RelativeLayout mWebViewLayout;
    // WebView
    protected WebView mWebView;
    // プログレスバー
    protected ProgressBar mProgressBar;
    // ボタン表示エリア
    protected WebControlBar mWebControlBar;
    // 読み込む URL を一時的に保持しておく変数
    private String mNextLoadUrl;

    /**
     * Button layout read once in onInitialCreateView, so it must be set before the view is
     * created; later calls are not forwarded to an already built bar.
     */
    private ArrayList<SettingStyleItem> mSettingStyle;

    @Override
    protected int getLayoutId() {
        return R.layout.web_service_fragment;
    }


    @Override
    protected void onInitialCreateView(View rootView, Bundle savedInstanceState) {
        mWebViewLayout = (RelativeLayout) rootView.findViewById(R.id.web_fragment_webview_layout);
        mWebView = (WebView) rootView.findViewById(R.id.web_fragment_webview);

        mWebControlBar = (WebControlBar) rootView.findViewById(R.id.web_controlbar);
        // A null or empty list hides the whole control bar, as WebControlBar.setSettingStyle does.
        mWebControlBar.setSettingStyle(mSettingStyle);
        mWebControlBar.setWebActionListener(this);

        mProgressBar = (ProgressBar) rootView.findViewById(R.id.web_fragment_progressbar);

        // WebView を設定
        WebViewSetter webViewSetter = createWebViewSetter(this.getActivity(), mWebControlBar, mProgressBar);
        // Applying the setter installs both clients, so progress and button-state updates are
        // active from the first load.
        webViewSetter.apply(mWebView);

        // 起動時 Fragment arguments から取得
        Bundle bundle = getArguments();
        if (bundle != null) {
            String userAgent = bundle.getString(EXTRA_USER_AGENT);
            // A missing or empty user agent keeps the default string the setter left in place.
            if (!TextUtils.isEmpty(userAgent)) {
                DevLog.d(mLogTag, "set UserAgent: " + userAgent);
                mWebView.getSettings().setUserAgentString(userAgent);
            }
            // Overwrites any URL given earlier through setNextloadUrl, even with null when the
            // argument is absent; the actual load waits for onResume.
            mNextLoadUrl = bundle.getString(Intent.EXTRA_TEXT);
        }

    }


    @Override
    protected void onFinalDestroyView(View rootView) {
        super.onFinalDestroyView(rootView);

        if (mWebView != null) {
            // Stopping the load and clearing both clients first keeps callbacks from reaching the
            // control bar and progress bar while the WebView is torn down.
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            unregisterForContextMenu(mWebView);
            mWebView.destroy();
            // Cleared so onBackPressed and reload treat the WebView as gone.
            mWebView = null;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // WebView にフォーカスを設定
        mWebView.requestFocus();

        // A pending URL is loaded once and then cleared, so later resumes do not load the same
        // page again.
        if (!TextUtils.isEmpty(mNextLoadUrl)) {
            mWebView.loadUrl(mNextLoadUrl);
            mNextLoadUrl = null;
        }

        // WebView を有効化
        mWebView.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();

        // IME を閉じる
        hideInputMethod();

        // WebView を無効化
        mWebView.onPause();
    }


    @Override
    public boolean onBackPressed() {
        // True means the press was used for WebView history; otherwise the superclass decides.
        boolean isCanceled = false;

        // Webview に戻る履歴が有ったら履歴に従って遷移するが、そうで無ければ Fragment の本来の動作
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            isCanceled = true;
        } else {
            isCanceled = super.onBackPressed();
        }

        return isCanceled;
    }


    @Override
    public void onWebAction(WebActionType type, String value) {
        // Only the listed types act here; an INTENT action from an extra button has no effect in
        // this fragment, while LINK loads the item's value in this WebView.
        switch (type) {
            case LINK:
                mWebView.loadUrl(value);
                break;
            case BACK:
                mWebView.goBack();
                break;
            case FORWARD:
                mWebView.goForward();
                break;
            case RELOAD:
                mWebView.reload();
                break;
            case CANCEL:
                mWebView.stopLoading();
                break;
        }
    }


    public void setSettingStyle(ArrayList<SettingStyleItem> settingStyle) {
        mSettingStyle = settingStyle;
    }


    /**
     * WebView で次回起動に読み込む URL を設定します。
     *
     * 基本的に使う事は無いが、Fragment 起動時以外に URL を指定して画面遷移したい場合は本メソッドで URL を指定する
     *
     * @param nextloadUrl URL
     */
    public void setNextloadUrl(String nextloadUrl) {
        // Picked up and cleared by the next onResume; a value set before onInitialCreateView is
        // replaced by the EXTRA_TEXT argument there.
        mNextLoadUrl = nextloadUrl;
    }


    /**
     * WebView を再読込します。
     */
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }


    /**
     * Builds a new WebView with the same id, inserts it at child index 1 of the layout and applies
     * a new setter, so settings, clients and history start over. When the fragment has no
     * activity, mWebView is left null.
     */
    protected void resetWebView() {
        // 既存のWebViewを開放
        if (mWebViewLayout != null) {
            mWebViewLayout.removeView(mWebView);
            mWebView = null;

            if (getActivity() != null) {
                // WebViewの再生成とWebViewLayoutへの登録
                RelativeLayout.LayoutParams linearlayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                mWebView = new WebView(getActivity());
                mWebView.setLayoutParams(linearlayoutParams);
                mWebView.setId(R.id.web_fragment_webview);
                mWebViewLayout.addView(mWebView, 1);

                // WebView を設定
                WebViewSetter webViewSetter = createWebViewSetter(this.getActivity(), mWebControlBar, mProgressBar);
                webViewSetter.apply(mWebView);
            }
        }
    }


    /**
     * Two specific function id strings get their own setter subclasses and any other id gets the
     * plain setter; subclasses such as SNWebFragment override this to pick one setter outright.
     */
    protected WebViewSetter createWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        // 機能毎に補正が必要な場合のみ WebViewSetter を作成する
        if ("service:sony.com:btv:zapping".equals(getFunctionId())) {
            return new ZappingWebViewSetter(context, controlBar, progressBar);
        } else if ("service:sony.com:mediaremote:biv".equals(getFunctionId())) {
            return new BivWebViewSetter(context, controlBar, progressBar);
        } else {
            return new PlaneWebViewSetter(context, controlBar, progressBar);
        }
    }


    /**
     * IME を閉じる
     */
    private void hideInputMethod() {
        // Dereferences both the activity and the fragment view, so it needs the fragment attached
        // with its view in place, as it is in onPause.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
        }
    }

}
