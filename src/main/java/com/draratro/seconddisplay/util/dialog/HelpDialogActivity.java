/*
 * Shows a help page in a WebView, choosing the page from a help-type string passed in the
 * launching Intent. onCreate stores that string in the static sHelpType and derives a HINT or AUTO
 * layout from it. It then loads either the top page (for LAUNCHER) or a localized page from the
 * HelpDialogConfig tables. A control bar gets BACK and FORWARD buttons that PlaneWebViewClient
 * keeps in step with the WebView history. HINT screens close from the title bar and AUTO screens
 * from a bottom button, and onDestroy resets the static state so the next launch starts from
 * OTHER.
 */
package com.draratro.seconddisplay.util.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.SettingStyleItem;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionListener;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.WebActionType;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.AutoNotFoundTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.AutoRegiDirectTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.AutoRegiNormalTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.HintRegiFinishTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.HintRegiInfoTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.HintSelectDeviceTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogConfig.HintUnregiDeviceTable;
import com.draratro.seconddisplay.util.dialog.HelpDialogTitleBar.ButtonPosition;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The Help Dialog Activity
 *
 */
public class HelpDialogActivity extends Activity implements WebActionListener {
    private static final String LOG_TAG = HelpDialogActivity.class
            .getSimpleName();

    /**
     * The Intent carries one of these names as a string (toString), which is compared against
     * sHelpType. LAUNCHER and the HINT_ values select the HINT layout, and all others select AUTO.
     */
    public enum HelpType {
        LAUNCHER, HINT_SELECT_DEVICE, HINT_UNREGI_DEVICE, HINT_REGI_INFO, HINT_REGI_FINISH, AUTO_REGI_DIRECT, AUTO_REGI_NORMAL, AUTO_NOT_FOUND, OTHER
    }

    /**
     * Layout mode, worked out once in onCreate by getViewType; it does not change for the life of
     * the activity.
     */
    private enum ViewType {
        HINT, AUTO
    }

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no help
     * dialog is alive.
     */
    private static HelpDialogActivity sInstance;

    private WebView mWebView;

    private WebControlBar mWebControlBar;

    /**
     * Static, so every instance shares it. It starts as OTHER, is overwritten from the Intent in
     * onCreate (becoming null if the extra is absent) and is reset to OTHER in onDestroy.
     */
    private static String sHelpType = HelpType.OTHER.toString();

    private ViewType mCurrentType;

    /**
     * Current device record from the application's client; getTopUrl passes it to
     * HelpDialogIndexConfig when building the top page address.
     */
    private DeviceRecord mRecord = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Remove title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window feature is requested before this call because Android rejects feature
        // requests once content has been added, and setContentView comes later.
        super.onCreate(savedInstanceState);

        sInstance = this;

        Intent intent = getIntent();
        if (intent != null) {
            // The extra is keyed by this class's simple name. If it is missing, getStringExtra
            // gives null, which matches no HelpType, so the view becomes AUTO and getUrl returns
            // an empty string.
            sHelpType = intent.getStringExtra(HelpDialogActivity.class.getSimpleName());
        }

        // Must come after sHelpType is read, since getViewType tests it.
        mCurrentType = this.getViewType();

        // Fetched before any URL is built, because getTopUrl passes this record along.
        mRecord = ((MediaRemote) getApplication()).getUnrClient()
                .getCurrentDeviceRecord();

        setContentView(R.layout.help_dialog);

        mWebView = (WebView) findViewById(R.id.help_dialog_webview);

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        PlaneWebViewClient webViewClient = new PlaneWebViewClient();
        // Set before loadUrl so the first page's start and finish events already update the
        // control bar.
        mWebView.setWebViewClient(webViewClient);

        String url = "";
        // LAUNCHER goes straight to the top page. Every other type goes through getUrl, which
        // would also map LAUNCHER to the top page.
        if (HelpType.LAUNCHER.toString().equals(sHelpType)) {
            url = this.getTopUrl();
        } else {
            url = this.getUrl();
        }
        // An empty URL, from OTHER or a missing type, leaves the WebView blank instead of loading
        // anything.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

        mWebControlBar = (WebControlBar) findViewById(R.id.help_dialog_web_controlbar);
        mWebControlBar.setWebActionListener(this);
        // Only BACK and FORWARD are placed on the bar; onWebAction also handles LINK, RELOAD and
        // CANCEL if they arrive.
        ArrayList<SettingStyleItem> webControlBarSetting = new ArrayList<SettingStyleItem>();
        webControlBarSetting.add(new SettingStyleItem(WebActionType.BACK));
        webControlBarSetting.add(new SettingStyleItem(WebActionType.FORWARD));
        mWebControlBar.setSettingStyle(webControlBarSetting);

        HelpDialogTitleBar naviBar = (HelpDialogTitleBar) findViewById(R.id.help_dialog_navigation_bar);
        naviBar.setTitle(getString(R.string.IDMR_TEXT_SETTINGS_TITLE_HELP_STRING));
        if (ViewType.HINT.equals(mCurrentType)) {
            naviBar.setButton(ButtonPosition.LEFT, "CLOSE",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
            naviBar.setButton(ButtonPosition.RIGHT, "Go To Top",
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mWebView.loadUrl(HelpDialogActivity.this.getTopUrl());
                        }
                    });
        } else {
            // AUTO screens pass null text and a null listener for both title-bar positions;
            // closing is left to the bottom button below.
            naviBar.setButton(ButtonPosition.LEFT, null, null);
            naviBar.setButton(ButtonPosition.RIGHT, null, null);
        }

        RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.help_dialog_button_layout);
        if (ViewType.HINT.equals(mCurrentType)) {
            // HINT screens close from the title bar, so the bottom button area is removed from the
            // layout.
            buttonLayout.setVisibility(View.GONE);
        } else {
            Button okButton = (Button) findViewById(R.id.help_dialog_button);
            okButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onWebAction(WebActionType type, String value) {
        // Maps control-bar actions onto WebView navigation. Only LINK uses value, as the URL to
        // load; every other type ignores it.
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
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        // Static fields outlive the activity, so they are reset here. Clearing sInstance stops
        // getInstance from handing out a destroyed activity.
        sHelpType = HelpType.OTHER.toString();
        mRecord = null;
        mWebView = null;
        mWebControlBar = null;
        sInstance = null;
        super.onDestroy();
    }

    /**
     * Refreshes the enabled state of BACK and FORWARD from the WebView history, both when a page
     * starts and when it finishes.
     */
    protected class PlaneWebViewClient extends WebViewClient {
        public PlaneWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DevLog.d(LOG_TAG, "onPageStarted: url = " + view.getUrl()
                    + ", title = " + view.getTitle());

            super.onPageStarted(view, url, favicon);

            // mWebControlBar is set to null in onDestroy, so page callbacks that arrive afterwards
            // skip the update.
            if (mWebControlBar != null) {
                mWebControlBar.setEnabled(WebActionType.BACK,
                        view.canGoBack());
                mWebControlBar.setEnabled(WebActionType.FORWARD,
                        view.canGoForward());
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DevLog.d(LOG_TAG, "onPageFinished: url = " + view.getUrl()
                    + ", title = " + view.getTitle());

            super.onPageFinished(view, url);

            if (mWebControlBar != null) {
                mWebControlBar.setEnabled(WebActionType.BACK,
                        view.canGoBack());
                mWebControlBar.setEnabled(WebActionType.FORWARD,
                        view.canGoForward());
            }
        }
    }

    /**
     * Returns the instance set in onCreate, or null before creation and after onDestroy.
     */
    public static HelpDialogActivity getInstance() {
        return sInstance;
    }

    /**
     * The language key is the default Locale's toString without its script, in lower case, for
     * example "zh_CN_#Hans" becomes "zh_cn" and "de_DE" becomes "de_de". Each table's codeOf then picks the page, with fallback.
     * Help types with no table (OTHER, or null) give "".
     */
    private String getUrl() {
        String url = "";

        // A key such as "en_us" has no table entry, so codeOf falls back through "en" to the
        // English default page.
        String lang = Locale.getDefault().toString().split("_#")[0].toLowerCase();
        DevLog.d(LOG_TAG, "mLang:" + lang + "   HelpType : " + sHelpType);

        if (HelpType.LAUNCHER.toString().equals(sHelpType)) {
            url = getTopUrl();
        } else if (HelpType.HINT_SELECT_DEVICE.toString().equals(sHelpType)) {
            url = HintSelectDeviceTable.codeOf(lang).mUrl;
        } else if (HelpType.HINT_UNREGI_DEVICE.toString().equals(sHelpType)) {
            url = HintUnregiDeviceTable.codeOf(lang).mUrl;
        } else if (HelpType.HINT_REGI_INFO.toString().equals(sHelpType)) {
            url = HintRegiInfoTable.codeOf(lang).mUrl;
        } else if (HelpType.HINT_REGI_FINISH.toString().equals(sHelpType)) {
            url = HintRegiFinishTable.codeOf(lang).mUrl;
        } else if (HelpType.AUTO_REGI_DIRECT.toString().equals(sHelpType)) {
            url = AutoRegiDirectTable.codeOf(lang).mUrl;
        } else if (HelpType.AUTO_REGI_NORMAL.toString().equals(sHelpType)) {
            url = AutoRegiNormalTable.codeOf(lang).mUrl;
        } else if (HelpType.AUTO_NOT_FOUND.toString().equals(sHelpType)) {
            url = AutoNotFoundTable.codeOf(lang).mUrl;
        }

        DevLog.d(LOG_TAG, "url : " + url);
        return url;
    }

    private String getTopUrl() {
        // The key is built the same way as in getUrl. The result also depends on mRecord, which
        // onCreate sets before the first call.
        String lang = Locale.getDefault().toString().split("_#")[0].toLowerCase();
        DevLog.d("mLang:" + lang);
        return HelpDialogIndexConfig.getTopUrl(lang, mRecord);
    }

    /**
     * LAUNCHER and the four HINT_ types give HINT. The AUTO_ types, OTHER and a null type all give
     * AUTO.
     */
    private ViewType getViewType() {
        if (HelpType.LAUNCHER.toString().equals(sHelpType)
                || HelpType.HINT_SELECT_DEVICE.toString().equals(sHelpType)
                || HelpType.HINT_UNREGI_DEVICE.toString().equals(sHelpType)
                || HelpType.HINT_REGI_INFO.toString().equals(sHelpType)
                || HelpType.HINT_REGI_FINISH.toString().equals(sHelpType)) {
            return ViewType.HINT;
        }
        return ViewType.AUTO;
    }
}
