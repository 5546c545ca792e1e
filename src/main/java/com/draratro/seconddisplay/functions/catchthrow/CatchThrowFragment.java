package com.draratro.seconddisplay.functions.catchthrow;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.ActionType;
import com.draratro.seconddisplay.common.unr.ContentUrlInfo;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.webservice.PlaneWebFragment;
import com.draratro.seconddisplay.functions.webservice.PlaneWebViewSetter;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.SettingStyleItem;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionType;
import com.draratro.seconddisplay.functions.webservice.WebViewSetter;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * A web page with its control bar, shared with the device: catch opens the page the device shows,
 * throw sends the page shown here to the device. Each button is there only when the device
 * supports it.
 */
public class CatchThrowFragment extends PlaneWebFragment {

    /**
     * Null until onInitialCreateView. isSupported treats null as no support.
     */
    private UnrClient mUnrClient;
    private View mCatchButton;
    private View mThrowButton;

    /** A shared page to open and throw on the next resume; empty when the text held no address. */
    private String mSharedUrl;
    private String mSharedTitle;
    /** Whether to catch on the next resume. */
    private boolean mInitialCatch;

    /**
     * Constructor: the control bar offers back, forward and reload.
     */
    public CatchThrowFragment() {
        // Only back, forward and reload come from this style list. The catch and throw buttons
        // come from the layout.
        ArrayList<SettingStyleItem> style = new ArrayList<SettingStyleItem>();
        style.add(new SettingStyleItem(WebActionType.BACK));
        style.add(new SettingStyleItem(WebActionType.FORWARD));
        style.add(new SettingStyleItem(WebActionType.RELOAD));
        setSettingStyle(style);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.catchthrow_fragment;
    }

    @Override
    protected void onInitialCreateView(View rootView, Bundle savedInstanceState) {
        super.onInitialCreateView(rootView, savedInstanceState);
        mUnrClient = ((MediaRemote) getActivity().getApplication()).getUnrClient();

        mCatchButton = rootView.findViewById(R.id.catchthrow_controlbar_btn_catch);
        mCatchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                catchUrl();
            }
        });
        mThrowButton = rootView.findViewById(R.id.catchthrow_controlbar_btn_throw);
        mThrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Throws the page currently shown. When no page is loaded the URL is null, and
                // throwUrl drops it.
                throwUrl(mWebView.getUrl(), mWebView.getTitle());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so the buttons follow the current device's supported actions.
        mCatchButton.setVisibility(isSupported(ActionType.GET_CONTENT_URL) ? View.VISIBLE : View.GONE);
        mThrowButton.setVisibility(isSupported(ActionType.SEND_CONTENT_URL) ? View.VISIBLE : View.GONE);

        // Cleared after one use, so a share is acted on once, on the first resume after it
        // arrives.
        if (mSharedUrl != null) {
            if (mSharedUrl.isEmpty()) {
                ToastUtil.showToast(getActivity(), R.string.IDMR_TEXT_CAUTION_THROW_STRING, Toast.LENGTH_SHORT);
            } else {
                // The page opens here even when the device cannot take it; in that case throwUrl
                // returns without sending.
                mWebView.loadUrl(mSharedUrl);
                throwUrl(mSharedUrl, mSharedTitle);
            }
            mSharedUrl = null;
        }
        // Reset before catching, so a later resume does not catch again.
        if (mInitialCatch) {
            mInitialCatch = false;
            catchUrl();
        }
    }

    /**
     * Takes a page shared from another app (Intent.EXTRA_TEXT, title in Intent.EXTRA_SUBJECT); it
     * is opened and thrown to the device when this page is next shown.
     *
     * @param data the sharing intent's extras
     */
    public void setSharedData(Bundle data) {
        String text = data.getString(Intent.EXTRA_TEXT);
        // Without text the call returns early, and any share still pending stays as it was.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // A shared text may carry more than the address; the first web address in it is used.
        // Without one nothing is thrown, and the user is told so.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        // group() is the matched address alone, without the words around it.
        mSharedUrl = matcher.find() ? matcher.group() : "";
        // May be null. throwUrl sends a null title as "".
        mSharedTitle = data.getString(Intent.EXTRA_SUBJECT);
        DevLog.d(mLogTag, "shared url: " + mSharedUrl);
    }

    /**
     * @param initialCatch true to catch the device's page when this page is next shown
     */
    public void setInitialCatch(boolean initialCatch) {
        mInitialCatch = initialCatch;
    }

    /**
     * Asks the device for the page it shows and opens it here.
     */
    public void catchUrl() {
        // Checked here as well as by the button's visibility, because the reselect listener calls
        // this directly.
        if (!isSupported(ActionType.GET_CONTENT_URL)) {
            return;
        }
        mUnrClient.getContentUrl(new UnrClient.GetContentUrlNotify() {
            @Override
            public void onGetContentUrlNotify(ContentUrlInfo contentUrlInfo, Response res) {
                // The answer comes later. By then the view may be gone or the fragment detached,
                // and getActivity() would be null for the toast.
                if (mWebView == null || !isAdded()) {
                    return;
                }
                // A missing info or an empty URL counts as a failed catch and shows the warning.
                if (contentUrlInfo != null && !TextUtils.isEmpty(contentUrlInfo.getUrl())) {
                    DevLog.d(mLogTag, "catch: " + contentUrlInfo.getUrl());
                    mWebView.loadUrl(contentUrlInfo.getUrl());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.IDMR_TEXT_CAUTION_CATCH_STRING, Toast.LENGTH_SHORT);
                }
            }

            // A cancelled request is dropped without telling the user.
            @Override
            public void onCancelNotify() {
            }
        });
    }

    private void throwUrl(String url, String title) {
        if (TextUtils.isEmpty(url) || !isSupported(ActionType.SEND_CONTENT_URL)) {
            return;
        }
        DevLog.d(mLogTag, "throw: " + url);
        ContentUrlInfo info = new ContentUrlInfo();
        info.setUrl(url);
        // A null title is sent as an empty string.
        info.setTitle(title == null ? "" : title);
        mUnrClient.sendContentUrl(info, new UnrClient.SendContentUrlNotify() {
            @Override
            public void onSendContentUrlNotify(boolean result, Response res) {
                // Only failures are reported, and the toast is skipped once the fragment is
                // detached.
                if (!result && isAdded()) {
                    ToastUtil.showToast(getActivity(), R.string.IDMR_TEXT_CAUTION_THROW_STRING, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onCancelNotify() {
            }
        });
    }

    private boolean isSupported(ActionType actionType) {
        // False when there is no client or no current device, so both buttons hide and catch and
        // throw do nothing.
        DeviceRecord record = (mUnrClient == null) ? null : mUnrClient.getCurrentDeviceRecord();
        return record != null && record.isSupportAction(actionType);
    }

    @Override
    protected WebViewSetter createWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        // Certificate problems are put to the user instead of silently stopping the page.
        return new PlaneWebViewSetter(context, controlBar, progressBar) {
            @Override
            protected WebViewClient createWebViewClient() {
                return new PlaneWebViewClient() {
                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        // The handler is passed to the dialog, which calls proceed or cancel on
                        // it.
                        SslWarningFragment.showDialog(getFragmentManager(), view, handler, error);
                    }
                };
            }
        };
    }
}
