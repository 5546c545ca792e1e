package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.tabletview.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Dialog page that checks the URL with an HTTP HEAD request and then loads the page, or loads a
 * blank one if the check fails. It also wires back, forward and reload to a WebControlBar.
 */
public class RelatedActionDialogPimLayout extends LinearLayout implements WebControlBar.WebActionListener {
    private static final String TAG = RelatedActionDialogPimLayout.class.getSimpleName();

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private WebControlBar mWebControlBar;

    private Handler mHandler;
    private PIMWebViewSetter mPIMWebViewSetter;

    public RelatedActionDialogPimLayout(final Context context, final String url,
            PIMWebViewSetter.OnPageFinishedListener onPageFinishedListener) {
        super(context);
        View v = inflate(context, R.layout.related_action_dialog_pim_layout, this);

        mProgressBar = (ProgressBar) v.findViewById(R.id.web_fragment_progressbar);
        mWebControlBar = (WebControlBar) v.findViewById(R.id.web_controlbar);
        mWebView = (WebView) v.findViewById(R.id.related_action_dialog_pim_webview);

        // WebView setup
        mPIMWebViewSetter = new PIMWebViewSetter(context, mWebControlBar, mProgressBar,
                onPageFinishedListener);
        mPIMWebViewSetter.apply(mWebView);

        // Zoom controls and wide viewport are turned off for this dialog.
        mWebView.getSettings().setBuiltInZoomControls(false);
        // These are set after apply, so they override whatever PIMWebViewSetter configured.
        mWebView.getSettings().setUseWideViewPort(false);

        // This Handler is created on the constructor's thread, so loadUrl runs there.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                DevLog.d(TAG, "handleMessage : " + msg.what);
                switch (msg.what) {
                    // Only exactly 200 loads the page. Redirects, errors and -1 (an IO failure or
                    // an invalid URL) all show a blank page.
                    case 200:
                        // Loadable condition
                        mWebView.loadUrl(url);
                        break;
                    default:
                        // Non-loadable condition.
                        // Empty URL is loaded to draw a blank screen.
                        mWebView.loadUrl("");
                        break;
                }
            }
        };
        // Pre-check to make sure that the retrieved URL can be correctly
        // loaded.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // This runs off the UI thread because getRespStatus does blocking network I/O.
                // mHandler is assigned before start(), so it is always set when used here.
                Message msg = new Message();
                msg.what = getRespStatus(url);
                mHandler.sendMessage(msg);
            }
        }).start();
        // apply WebControlBar properties
        mWebControlBar.setWebActionListener(this);
        ArrayList<WebControlBar.SettingStyleItem> webControlBarSetting = new ArrayList<WebControlBar.SettingStyleItem>();
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.BACK));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.FORWARD));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.RELOAD));
        mWebControlBar.setSettingStyle(webControlBarSetting);
    }

    @Override
    public void onWebAction(WebControlBar.WebActionType type, String value) {
        switch (type) {
            case BACK:
                mWebView.goBack();
                break;
            case FORWARD:
                mWebView.goForward();
                break;
            case RELOAD:
                // The setter is notified before the WebView acts, so its state is updated first.
                mPIMWebViewSetter.onReloaded();
                mWebView.reload();
                break;
            case CANCEL:
                mPIMWebViewSetter.onLoadCanceled();
                mWebView.stopLoading();
                break;
            default:
                break;
        }
    }

    /**
     * Returns the HTTP status of a HEAD request, or -1 if an IOException occurs or the URL is
     * invalid. Other exceptions are not caught here.
     */
    private int getRespStatus(String uri) {
        int stCode = -1;
        try {
            HttpHead head = new HttpHead(uri);
            HttpClient hc = new DefaultHttpClient();
            HttpResponse resp = hc.execute(head);
            stCode = resp.getStatusLine().getStatusCode();
        } catch (IOException e) {
            DevLog.e(TAG, "getRespStatus : IOException");
        } catch (IllegalArgumentException e) {
            DevLog.e(TAG, "getRespStatus : IllegalArgumentException");
        }
        return stCode;
    }
}
