/*
 * Shows the privacy policy page in a web view under a navigation bar with a close button and back,
 * forward, reload and cancel controls. onCreate asks the SN client for its config in the
 * background, keeping the returned thread id, and shows a loading dialog. The config callback
 * dismisses that dialog and either loads the PIM address with the client's query string, or shows
 * an SSL or service error whose OK button closes the screen. Cancelling the dialog or pausing the
 * screen cancels the request thread, and onCancelNotify closes the screen.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.SNClient;
import com.draratro.seconddisplay.common.social.SNConfig;
import com.draratro.seconddisplay.common.social.SNResponse;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.functions.webservice.PlaneWebViewSetter;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

/**
 * Social PIM activity.
 */
public class SocialPimActivity extends Activity implements WebControlBar.WebActionListener {

    /** Value of getConnectInfo thread id when no need cancel */
    private static final int DEFAULT_GET_CONNECTINFO_THREAD_ID = -1;

    /** Log tag. */
    private static final String TAG = SocialPimActivity.class.getSimpleName();

    /** Loading Dialog */
    private Dialog mLoadingSnInfoDialog;

    /** GetConnectInfo thread id */
    private int mGetConnectInfoThreadId = DEFAULT_GET_CONNECTINFO_THREAD_ID;

    /** Progress bar. */
    private ProgressBar mProgressBar;

    /** Web control bar. */
    private WebControlBar mWebControlBar;

    /** Web view. */
    private WebView mWebView;

    /** SN Client */
    private SNClient mSnClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DevLog.d(TAG, "onCreate()");


        // ========================================
        // Set content by layout ID.
        // ========================================
        setContentView(R.layout.social_pim);


        // ========================================
        // Get applications.
        // ========================================
        UnrClient unrClient = ((MediaRemote) getApplication()).getUnrClient();


        // ========================================
        // Navigation bar.
        // ========================================
        NavigationBar naviBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // The subtitle is set only when a current device record exists, showing its name and
        // whether it is a demo device.
        naviBar.setTitle(getString(R.string.IDMR_TEXT_PRIVACY_POLICY_STRING));
        DeviceRecord record = unrClient.getCurrentDeviceRecord();
        if (record != null) {
            naviBar.setSubtitle(record.getName(), record.isDemoDevice());
        }
        naviBar.setButton(NavigationBar.ButtonPlace.LEFT, getString(R.string.IDMR_TEXT_COMMON_CLOSE_STRING),
                new View.OnClickListener() {
                    public void onClick(View v) {
                        finish();
                    }
                });
        naviBar.setButton(NavigationBar.ButtonPlace.RIGHT, null, null);


        // ========================================
        // WebView.
        // ========================================
        mProgressBar = (ProgressBar) findViewById(R.id.web_fragment_progressbar);
        mWebControlBar = (WebControlBar) findViewById(R.id.web_controlbar);
        mWebView = (WebView) findViewById(R.id.social_pim_webview);
        // Zoom controls and wide viewport are set after apply, so these two values hold whatever
        // apply configured before them.
        new PlaneWebViewSetter(this, mWebControlBar, mProgressBar).apply(mWebView);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setUseWideViewPort(false);


        // ========================================
        // WebControlBar.
        // ========================================
        mWebControlBar.setWebActionListener(this);
        // Only back, forward, reload and cancel are offered on the control bar; each maps to a
        // case in onWebAction.
        ArrayList<WebControlBar.SettingStyleItem> webControlBarSetting = new ArrayList<WebControlBar.SettingStyleItem>();
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.BACK));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.FORWARD));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.RELOAD));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.CANCEL));
        mWebControlBar.setSettingStyle(webControlBarSetting);


        // ========================================
        // WebAPI.
        // ========================================
        final SocialPimActivity target = this;
        // get SN config
        mSnClient = ((MediaRemote) getApplication()).getSNClient();
        // getSNConfig returns a thread id that the cancel listener and onPause pass to
        // cancelThread; the request's result arrives through this notify object.
        mGetConnectInfoThreadId = mSnClient.getSNConfig(new SNClient.GetSNConfigNotify() {

            // The dialog field may be null here, either because the dismiss listener cleared it or
            // because the callback runs before the dialog below is assigned, hence the null check.
            public void onGetSNConfigNotify(SNConfig snConfig) {
                // Dismiss Loading SN info dialog
                if (mLoadingSnInfoDialog != null && mLoadingSnInfoDialog.isShowing()) {
                    mLoadingSnInfoDialog.dismiss();
                }

                // SSL
                if (SNResponse.SNResultCode.SSLError.equals((mSnClient.getLastResponse().getErrorCode()))) {
                    // An SSL error on the last response takes priority over the config, even a
                    // non-null one; this dialog's OK button closes the screen.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(target);
                    builder.setTitle(R.string.IDMR_TEXT_CAUTION_SSL_SERVER_STRING);
                    builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
                        public void onClick(android.content.DialogInterface dialog, int which) {
                            finish();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (snConfig != null && !TextUtils.isEmpty(snConfig.getPIMUrl())) {
                    String version = snConfig.getPIMVersion();
                    // The query string is built from the config's PIM version and appended after a
                    // question mark: for a PIM address A and query B the page loaded is A?B.
                    String url = snConfig.getPIMUrl() + "?" + mSnClient.getQueryString(version);
                    mWebView.loadUrl(url);
                    DevLog.d(TAG, "loadUrl : " + url);
                } else { // error
                    // if failed , show dialog and dismiss after click
                    AlertDialog.Builder builder = new AlertDialog.Builder(target);
                    // A missing config or an empty PIM address lands here; the dialog cannot be
                    // cancelled by back press, and any dismissal, including the OK button with its
                    // null listener, closes the screen.
                    builder.setMessage(getString(R.string.IDMR_TEXT_CAUTION_SERVICE_STRING));
                    builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
                    builder.setCancelable(false);
                    AlertDialog waitingDialog = builder.create();
                    waitingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    });
                    waitingDialog.show();
                }
            }

            // Runs when the SN client reports the request cancelled; the loading dialog is
            // dismissed and the screen closes since no page will load.
            @Override
            public void onCancelNotify() {
                // Dismiss Loading SN info dialog
                if (mLoadingSnInfoDialog != null && mLoadingSnInfoDialog.isShowing()) {
                    mLoadingSnInfoDialog.dismiss();
                }
                DevLog.d(TAG, "onCancelNotify: getSNConfig");
                finish();
            }

        });

        // Show Loading SN info dialog
        mLoadingSnInfoDialog = new Dialog(this);
        // The loading dialog is built after the request has started; its title feature has to be
        // requested before its content view is set.
        mLoadingSnInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingSnInfoDialog.setContentView(R.layout.related_action_dialog_load_info_layout);

        mLoadingSnInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                DevLog.d(TAG, ">> onCancel LoadingSnInfoDialog  Thread : " + mGetConnectInfoThreadId);
                // Cancels only when a request id is held, then resets the id to the no-request
                // value -1.
                if (mGetConnectInfoThreadId != DEFAULT_GET_CONNECTINFO_THREAD_ID) {
                    mSnClient.cancelThread(mGetConnectInfoThreadId);
                }
                mGetConnectInfoThreadId = DEFAULT_GET_CONNECTINFO_THREAD_ID;
            }
        });

        mLoadingSnInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field on dismiss lets the config and cancel callbacks skip
                // dismissing a dialog that is already gone.
                mLoadingSnInfoDialog = null;
            }

        });

        mLoadingSnInfoDialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        DevLog.d(TAG, "onResume()");
        // The config request is cancelled on every pause, so leaving the screen stops the fetch.
        if (mSnClient != null) {
            mSnClient.cancelThread(mGetConnectInfoThreadId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // ========================================
        // WebView.
        // ========================================
        DevLog.d(TAG, "onDestroy()");

        // Drops references to the client, views and dialog once the activity is destroyed.
        mSnClient = null;
        mWebView = null;
        mWebControlBar = null;
        mLoadingSnInfoDialog = null;
    }

    @Override
    public void onWebAction(WebControlBar.WebActionType type, String arg) {
        // Dispatches control bar actions to the web view; LINK loads the address passed in arg,
        // and any other action type is ignored.
        switch (type) {
        case LINK: {
            // load url.
            mWebView.loadUrl(arg);
            break;
        }
        case BACK: {
            // go back.
            mWebView.goBack();
            break;
        }
        case FORWARD: {
            // go forward.
            mWebView.goForward();
            break;
        }
        case RELOAD: {
            // reload.
            mWebView.reload();
            break;
        }
        case CANCEL: {
            // cancel.
            mWebView.stopLoading();
            break;
        }
        default: {
            // none.
            break;
        }
        } // switch
    }
}
