/*
 * Runs the app's startup flow and decides which screen comes next. onCreate sets up the splash
 * panel, checks for the S2 shared library and shows a dialog offering the companion app. Choosing
 * "later" or cancelling leads to the concept dialog, then the activity-log dialog, then
 * startSequence, which either asks for Wi-Fi setup or runs a one-second SplashTask. onResume
 * routes on intent extras (share UUID, kill, start launcher, start connect) or else on saved
 * state, connecting a device or opening ConnectActivity or LauncherActivity. Connection results
 * arrive in onConnectDeviceNotify and error-dialog closes arrive in onErrorDialogDismiss. These
 * share mIsConnecting, mIsInterrupted, mConnectError, mErrorSequence and mConnectingDeviceRecord,
 * which pick the next screen. The static helpers bring this activity back to the top with a
 * boolean extra, so the next onResume takes that route.
 */
package com.draratro.seconddisplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceError;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceError.OnErrorDialogDismissListener;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify.ErrorSequence;
import com.draratro.seconddisplay.functions.settings.SoundEffect;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.NetworkSettingConfirmationDialog;
import com.draratro.seconddisplay.widget.WidgetProvider;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The entry point of MediaRemote.<br>
 * It manages transition among screens.
 */
public class MainActivity extends Activity implements ConnectDeviceWrapperNotify, OnErrorDialogDismissListener {

    private static final String LOG_TAG = MainActivity.class.getSimpleName();

    /**
     * clearActivity puts one of these keys as a true boolean extra, and onResume checks them in
     * order: kill, launcher, connect.
     */
    private static final String EXTRA_START_LAUNCHER = "start_launcher";
    private static final String EXTRA_START_CONNECT = "start_connect";
    private static final String EXTRA_KILL_APP = "kill_app";

    /**
     * Package-private extra holding a device UUID; onResume connects to that device, or goes
     * straight to the launcher if that device is already connected without error.
     */
    static final String EXTRA_SHARE_DEVICE_UUID = "share_device_uuid";

    /**
     * If the system shared libraries include this name, the device counts as S2, and after the
     * splash a dialog is shown that finishes the activity.
     */
    private static final String S2_LIBRARY_NAME = "com.draratro.tablet.dual";
    private static final String TV_SIDEVIEW_PACKGE = "com.draratro.tvsideview.phone";
    private static final String TV_SIDEVIEW_MARKET_URL = "market://details?id=com.draratro.tvsideview.phone";

    /**
     * Milliseconds that SplashTask sleeps in the background before onSplashFinished runs.
     */
    private static final Long SPLASH_DISPLAYING_TIME = 1000L;


    /**
     * The table of url to ConceptDialog showed on first invoke.
     */
    enum ConceptTable {
        /**
         * Each constant pairs a lower-case locale key with a help asset URL; the empty key is the
         * fallback used by codeOf.
         */
        CONCEPT_DEFAULT(    "",     "file:///android_asset/help/en/concept.html"),
        CONCEPT_DE(         "de",   "file:///android_asset/help/de/concept.html"),
        CONCEPT_ES(         "es",   "file:///android_asset/help/es/concept.html"),
        CONCEPT_FR(         "fr",   "file:///android_asset/help/fr/concept.html"),
        CONCEPT_IT(         "it",   "file:///android_asset/help/it/concept.html"),
        CONCEPT_JA(         "ja",   "file:///android_asset/help/jp/concept.html"),
        CONCEPT_NL(         "nl",   "file:///android_asset/help/nl/concept.html"),
        CONCEPT_PT(         "pt",   "file:///android_asset/help/pt/concept.html"),
        CONCEPT_RU(         "ru",   "file:///android_asset/help/ru/concept.html"),
        CONCEPT_ZH_CN(      "zh_cn","file:///android_asset/help/zh_cn/concept.html"),
        CONCEPT_ZH_TW(      "zh_tw","file:///android_asset/help/zh_tw/concept.html");


        /**
         * Static map built once from values(), keyed by mLanguage. Each key is distinct, so no
         * entry overwrites another.
         */
        private static final Map<String, ConceptTable> codeToEnum = new HashMap<String, ConceptTable>() {{
            for (ConceptTable type : ConceptTable.values()) {
                put(type.mLanguage, type);
            }
        }};

        String mLanguage;
        String mUrl;

        ConceptTable(String language, String url) {
            mLanguage = language;
            mUrl = url;
        }

        /**
         * Looks up in three steps: the exact key, then the text before the first underscore, then
         * the empty-key default. Example: "de_at" misses, then "de" gives CONCEPT_DE; "ko_kr"
         * misses, then "ko" misses, so English is used.
         */
        static ConceptTable codeOf(String language) {
            ConceptTable c = codeToEnum.get(language);
            if (c == null) {
                c = codeToEnum.get(language.split("_")[0]);
                if (c == null) {
                    c = codeToEnum.get("");
                }
            }

            return c;
        }
    }


    /**
     * Taken from the application in onCreate; it supplies preferences, device records and the
     * connection target.
     */
    private UnrClient mUnrClient;

    /**
     * Dialog fields are kept so onResume and startSequence can test whether one is showing, and so
     * onDestroy can dismiss them.
     */
    private Dialog mErrorDialog;
    private Dialog mNotCorrespondDialog;
    private Dialog mWifiDialog;
    private Dialog mConceptDialog;
    private Dialog mActivityLogCheckDialog;

    private SplashPanel mSplashPanel;
    private ProgressBar mConnectProgressBar;
    /**
     * A single instance; hasActiveThread and onResume compare its status against PENDING and
     * FINISHED to tell whether the splash has not yet started, is running or is done.
     */
    private SplashTask mSplashTask;
    /**
     * The device of the current or last connection attempt; startLauncherActivity sets it to null
     * only on the success path.
     */
    private DeviceRecord mConnectingDeviceRecord;

    private boolean mIsS2Device;
    /**
     * Set when the user accepts the Wi-Fi dialog; onResume sees it on return, starts the splash
     * and selects the network interface again.
     */
    private boolean mIsWirelessSettingGone;
    /**
     * True from connectDevice until onConnectDeviceNotify; while true, onSplashFinished and
     * onErrorDialogDismiss do not navigate.
     */
    private boolean mIsConnecting;
    /**
     * While the Wi-Fi dialog is up, this stops onConnectDeviceNotify from opening the launcher.
     */
    private boolean mIsWifiSettingDialogShown;

    /**
     * Set in onPause when a connection or the splash is still running, so callbacks that arrive
     * meanwhile skip navigation and onResume continues the flow.
     */
    private boolean mIsInterrupted;

    /**
     * The last connection result; anything other than OK makes startLauncherActivity show an error
     * dialog instead of the launcher.
     */
    private Response.ResultCode mConnectError = Response.ResultCode.OK;
    private ErrorSequence mErrorSequence = ErrorSequence.NONE;

    /**
     * Creates a dialog asking whether to quit the application.
     *
     * @param context the context.
     * @param unrClient the UnrClient.
     * @return the created dialog.
     */
    public static AlertDialog createFinishDialog(final Context context, final UnrClient unrClient) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.IDMR_TEXT_COMMON_QUIT_MESSAGE_STRING));
        builder.setPositiveButton(context.getString(R.string.IDMR_TEXT_COMMON_OK_STRING), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Keys are stopped before the restart intent is sent; that intent carries
                // EXTRA_KILL_APP, so MainActivity's onResume finishes it.
                unrClient.stopAllKey();
                clearActivity(context, EXTRA_KILL_APP);
            }
        });
        builder.setNegativeButton(context.getString(R.string.IDMR_TEXT_COMMON_CANCEL_STRING), null);
        return builder.create();
    }

    public Dialog createConfirmWifiSettingDialog() {
        // Accepting only sets a flag; the splash then starts in onResume once the user returns
        // from the settings screen.
        return NetworkSettingConfirmationDialog.createDialog(this,
                new NetworkSettingConfirmationDialog.OnNetworkSettingConfirmationDialogListener() {

                    @Override
                    public void onAccept() {
                        mIsWirelessSettingGone = true;
                        DevLog.i(LOG_TAG, "WifiSettingDialog allow");
                    }

                    @Override
                    public void onCancel() {
                        DevLog.i(LOG_TAG, "WifiSettingDialog cancel");
                        // Cancelling goes on without a network: the splash runs and
                        // onSplashFinished picks the screen.
                        mSplashTask.execute();
                    }

                    @Override
                    public void onDismiss() {
                        DevLog.i(LOG_TAG, "WifiSettingDialog dismiss");
                        // Cleared on every dismissal, so onConnectDeviceNotify may open the
                        // launcher again.
                        mIsWifiSettingDialogShown = false;
                    }
                });
    }

    /**
     * Restart the application.
     *
     * @param context the context.
     */
    public static void restartApplication(final Context context) {
        DevLog.d(LOG_TAG, "restart application");
        clearActivity(context, null);
    }

    /**
     * Restart the application with clearing stacked activity and open LauncherActivity.
     *
     * @param context the context.
     */
    public static void startLauncherWithClear(final Context context) {
        clearActivity(context, EXTRA_START_LAUNCHER);
    }

    /**
     * Restart the application with clearing stacked activity and open ConnectActivity.
     * @param context the context.
     */
    public static void startConnectWithClear(final Context context) {
        clearActivity(context, EXTRA_START_CONNECT);
    }

    private static void clearActivity(final Context context, final String key) {
        // CLEAR_TOP removes activities stacked above the running MainActivity, and SINGLE_TOP
        // delivers the intent to onNewIntent instead of creating a new instance. A null key gives
        // a plain restart that onResume routes by state.
        Intent intent = createLaunchApplicationIntent(context);
        int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        intent.setFlags(flags);
        if (key != null) {
            intent.putExtra(key, true);
        }
        context.startActivity(intent);
    }

    /**
     * Creates Intent for launch MediaRemote application.
     * @param context the context.
     * @return the Intent for launch MediaRemote application
     */
    public static Intent createLaunchApplicationIntent(final Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The explicit component, together with MAIN and LAUNCHER, makes the intent match how the
        // home screen starts this activity.
        intent.setComponent(new ComponentName(context.getPackageName(), MainActivity.class.getName()));
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // The existence flag is set true here and in onNewIntent, and set false in onDestroy.
        mUnrClient = ((MediaRemote) getApplication()).getUnrClient();
        ((MediaRemote) getApplication()).setMainExistence(true);
        SoundEffect.InitSound(this);
        SoundEffect.setSoundEffect(mUnrClient.getPreferencesStorage().getSoundEnable());

        setContentView(R.layout.main);

        mSplashPanel = (SplashPanel) findViewById(R.id.splash_panel);
        mConnectProgressBar = (ProgressBar) findViewById(android.R.id.progress);

        String[] sharedLibs = getPackageManager().getSystemSharedLibraryNames();
        // The whole list is scanned; any match sets the S2 flag, and no match leaves it false.
        for (int i = 0; i < sharedLibs.length; i ++) {
            if (S2_LIBRARY_NAME.equals(sharedLibs[i])) {
                this.mIsS2Device = true;
            }
        }
        mSplashPanel.initialize(this, mIsS2Device);
        // The anonymous subclass hooks onPostExecute, which runs on the main thread, so navigation
        // after the splash happens there.
        mSplashTask = new SplashTask() {
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                onSplashFinished();
            }
        };
        // Nothing after this point starts until this dialog is answered; every later step is
        // triggered from dialog callbacks.
        showTVSideViewDialog();
    }

    private void showTVSideViewDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(R.string.IDMR_TEXT_MSG_STOP_MEDIAREMOTE_APP);

        // Checked once when the dialog is built; the click handler uses this same value even if
        // the package is installed while the dialog is open.
        final boolean isTvSideViewInstalled = isTVSideViewInstalled();

        int label;
        if (isTvSideViewInstalled) {
            label = R.string.IDMR_TEXT_LAUNCH_APP;
        } else {
            label = R.string.IDMR_TEXT_DOWNLOAD;
        }
        dialog.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent;
                if (isTvSideViewInstalled) {
                    intent = getPackageManager().getLaunchIntentForPackage(TV_SIDEVIEW_PACKGE);
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(TV_SIDEVIEW_MARKET_URL));
                }
                // The activity finishes after handing off, so the concept and splash chain never
                // starts on this path.
                ImplicitIntentUtil.startActivity(MainActivity.this, intent);
                finish();
            }
        });
        dialog.setNegativeButton(R.string.IDMR_TEXT_LATER, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showConcept();
            }
        });

        // Back press or an outside tap cancels the dialog and continues to showConcept, the same
        // as the negative button.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                showConcept();
            }
        });

        AlertDialog alert = dialog.create();
        alert.setCanceledOnTouchOutside(true);
        alert.show();
    }

    private void showConcept() {
        // The interface is selected and both preferences are read before any dialog shows, and
        // these results are carried through the whole dialog chain to startSequence.
        final boolean isNetworkInterfaceFound = ((MediaRemote) getApplication()).getNetworkInterfaceManager().select();
        final boolean isToShowConcept = mUnrClient.getPreferencesStorage().isToShowConcept();
        final boolean isToShowActivityLogCheck = mUnrClient.getPreferencesStorage().isToShowActivityLogDialog();
        if (isToShowConcept) {
            mConceptDialog = createConceptDialog(this);
            mConceptDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs however the concept dialog closes, whether by OK or by back, so the
                    // chain always moves on.
                    showActivityLogDialog(isToShowActivityLogCheck, isNetworkInterfaceFound);
                    mConceptDialog = null;
                }
            });
            mConceptDialog.show();
        } else {
            showActivityLogDialog(isToShowActivityLogCheck, isNetworkInterfaceFound);
        }
    }

    private boolean isTVSideViewInstalled() {
        boolean result = false;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent; the
            // catch leaves result false.
            getPackageManager().getApplicationInfo(TV_SIDEVIEW_PACKGE, PackageManager.GET_META_DATA);
            result = true;
        } catch (NameNotFoundException e) {
            // do nothing
        }
        return result;
    }

    private void showActivityLogDialog(final boolean isToShow, final boolean isNetworkInterfaceFound) {
        if (isToShow) {
            mActivityLogCheckDialog = createActivityLogCheckDialog(this);
            mActivityLogCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    startSequence(isNetworkInterfaceFound);
                    mActivityLogCheckDialog = null;
                }
            });
            mActivityLogCheckDialog.show();
            // The preference is cleared as soon as the dialog shows, so it appears only once
            // whichever button is pressed.
            mUnrClient.getPreferencesStorage().setIsToShowActivityLogDialog(false);
        } else {
            startSequence(isNetworkInterfaceFound);
        }
    }

    private void startSequence(final boolean isNetworkInterfaceFound) {
        // With no network interface, a single Wi-Fi dialog is shown and the isShowingDialog guard
        // prevents a second one. Otherwise the splash starts at once.
        if (!isNetworkInterfaceFound) {
            if (!isShowingDialog(mWifiDialog)) {
                DevLog.d(LOG_TAG, "show wifi confirmation dialog");
                mWifiDialog = createConfirmWifiSettingDialog();
                mIsWifiSettingDialogShown = true;
                mWifiDialog.show();
            }
        } else {
            mSplashTask.execute();
        }
    }

    @Override
    public void onNewIntent(final Intent intent) {
        DevLog.l(LOG_TAG, "onNewIntent");
        ((MediaRemote) getApplication()).setMainExistence(true);
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume read the new extras through getIntent.
        setIntent(intent); // To replace the current intent.
    }

    @Override
    protected void onStart() {
        DevLog.l(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        DevLog.l(LOG_TAG, "onResume");
        super.onResume();

        if (mIsWirelessSettingGone) {
            // if wireless setting is gone, refresh network interfaces
            DevLog.d(LOG_TAG, "reset network interface (from wireless setteing)");
            // The PENDING check stops the task from being run a second time if the cancel path or
            // an earlier resume already started it.
            if (mSplashTask.getStatus() == Status.PENDING) {
                mSplashTask.execute();
            }
            ((MediaRemote) getApplication()).getNetworkInterfaceManager().select();
            mIsWirelessSettingGone = false;
        }

        Intent intent = getIntent();

        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            // extras of an intent launched from history are not handled again.
            intent.replaceExtras((Bundle) null);
        }

        // If the not-correspond dialog is showing, do nothing.
        if (isShowingDialog(mNotCorrespondDialog)) {
            return;
        }

        final Bundle args = intent.getExtras();
        if (null != args) {
            DevLog.d(LOG_TAG, "argument exists");

            // An explicit request overrides any navigation deferred by onPause.
            mIsInterrupted = false;

            String uuid = args.getString(EXTRA_SHARE_DEVICE_UUID);

            if (!TextUtils.isEmpty(uuid)) {
                // If the same device is already connected with an OK result, no reconnect is done.
                if (mConnectingDeviceRecord != null
                        && mConnectingDeviceRecord.getUuid().equals(uuid)
                        && mConnectError == Response.ResultCode.OK) {
                    startLauncherActivity();
                    return;
                }
                // The result comes back through onConnectDeviceNotify.
                connectDevice(mUnrClient.getDeviceRecord(uuid));
                return;
            }
            if (args.getBoolean(EXTRA_KILL_APP)) {
                DevLog.d(LOG_TAG, "finish application");
                finish();
                return;
            }
            if (args.getBoolean(EXTRA_START_LAUNCHER)) {
                mConnectError = Response.ResultCode.OK;
                // Extras are cleared so a later onResume with the same intent does not repeat this
                // route.
                intent.replaceExtras((Bundle) null);
                startLauncherActivity();
                return;
            }
            if (args.getBoolean(EXTRA_START_CONNECT)) {
                intent.replaceExtras((Bundle) null);
                startConnectActivity();
                return;
            }
            // Unknown extras fall through to the state-based routing below.
            DevLog.w(LOG_TAG, "invalid argument");
        }

        // Checks run in priority order: continue a flow interrupted by onPause, wait while an
        // error dialog shows, reconnect the current device, or open the connect screen when
        // nothing is running.
        if (mIsInterrupted) {
            DevLog.d(LOG_TAG, "main activity is paused");
            // If work is still running, nothing starts here; clearing mIsInterrupted below lets
            // the pending onConnectDeviceNotify or onSplashFinished navigate when it arrives.
            if (!hasActiveThread()) {
                if (mConnectingDeviceRecord != null) {
                    startLauncherActivity();
                } else {
                    startConnectActivity();
                }
            }
            mIsInterrupted = false;
        } else if (isShowingDialog(mErrorDialog)) {
            DevLog.d(LOG_TAG, "error dialog is showing");
        } else if (mUnrClient.getCurrentDeviceRecord() != null) {
            connectDevice(mUnrClient.getCurrentDeviceRecord());
        } else if (!hasActiveThread()) {
            startConnectActivity();
        }
    }

    @Override
    public void onPause() {
        DevLog.l(LOG_TAG, "onPause");
        super.onPause();
        // The broadcast goes out only if a widget instance exists.
        updateWidget();

        if (hasActiveThread()) {
            // Only running work sets the flag, so a pause with nothing pending leaves resume
            // routing unchanged.
            mIsInterrupted = true;
        }
    }

    @Override
    public void onStop() {
        DevLog.l(LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        super.onDestroy();

        removeDialog(mErrorDialog);
        removeDialog(mNotCorrespondDialog);
        removeDialog(mWifiDialog);
        // Dismiss listeners are removed before dismissal so the dialog chain does not go on to
        // startSequence in a destroyed activity.
        if (mConceptDialog != null) {
            mConceptDialog.setOnDismissListener(null);
        }
        removeDialog(mConceptDialog);
        if (mActivityLogCheckDialog != null) {
            mActivityLogCheckDialog.setOnDismissListener(null);
        }
        removeDialog(mActivityLogCheckDialog);

        SoundEffect.releaseSound();
        ((MediaRemote) getApplication()).setMainExistence(false);
    }

    @Override
    public void onErrorDialogDismiss() {
        DevLog.d(LOG_TAG, "onErrorDialogDismiss");
        mErrorDialog = null;

        // Routing waits while paused or finishing, and also while a new connection started by
        // connectDevice is in progress.
        if (mIsInterrupted || isFinishing()) {
            DevLog.d(LOG_TAG, "main activity is paused");
            return;
        }

        if (mIsConnecting) {
            // do nothing
            DevLog.d(LOG_TAG, "now connecting");
            return;
        }

        // The MAIN sequence sends the user back to device selection; on an access error the device
        // record is deleted first. Any other sequence goes to the launcher with the error reset.
        if (ErrorSequence.MAIN == mErrorSequence) {
            if (Response.ResultCode.AccessError == mConnectError) {
                mUnrClient.deleteDevice(mConnectingDeviceRecord);
            }
            // Compares references, so the current device is cleared only when it is the same
            // record object that was being connected.
            if (mConnectingDeviceRecord ==  mUnrClient.getCurrentDeviceRecord()) {
                mUnrClient.clearCurrentDevice();
            }
            mConnectError = Response.ResultCode.OK;
            startConnectActivity();
        } else {
            mConnectError = Response.ResultCode.OK;
            startLauncherActivity();
        }
        // Reset so a later dismissal does not reuse this sequence.
        mErrorSequence = ErrorSequence.NONE;
    }

    @Override
    public void onConnectDeviceNotify(final Response.ResultCode error, final ErrorSequence sequence) {
        // The result is stored first so later routing can use it. Example: the connection ends at
        // 300 ms while the splash sleeps for 1000 ms; the status is not FINISHED, so nothing
        // happens here, and onSplashFinished later sees mIsConnecting false and opens the
        // launcher.
        mConnectError = error;
        mErrorSequence = sequence;
        mIsConnecting = false;
        mSplashPanel.hideProgress();
        mConnectProgressBar.setVisibility(View.GONE);

        if (mIsInterrupted) {
            DevLog.d(LOG_TAG, "main activity is paused");
            return;
        }

        // startLauncherActivity shows the error dialog instead of the launcher when error is not
        // OK.
        if (mSplashTask.getStatus() == Status.FINISHED && !mIsWifiSettingDialogShown) {
            startLauncherActivity();
        }
    }

    @Override
    public void onCancelNotify() {
        // do nothing
    }

    private AlertDialog createConceptDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.IDMR_TEXT_COMMON_MEDIA_REMOTE_STRING));

        LayoutInflater factory = LayoutInflater.from(context);
        // OK stores the negated checkbox state, so a ticked box stops the concept dialog from
        // showing on later starts.
        builder.setPositiveButton(context.getString(R.string.IDMR_TEXT_COMMON_OK_STRING), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The checkbox is found through mConceptDialog, which showConcept assigns to this
                // dialog before showing it.
                CheckBox checkBox = (CheckBox) mConceptDialog.findViewById(R.id.help_dialog_checkbox);
                boolean isChecked = checkBox.isChecked();

                mUnrClient.getPreferencesStorage().setIsToShowConcept(!isChecked);
                DevLog.d(LOG_TAG, "Concept dialog will never been shown : " + isChecked);
            }
        });
        AlertDialog alertDialog = builder.create();
        View view = factory.inflate(R.layout.concept_dialog_layout, null);
        // The inflated view holds the checkbox and WebView, set with zero padding.
        alertDialog.setView(view, 0, 0, 0, 0);
        WebView webView = (WebView) view.findViewById(R.id.help_dialog_webview);

        // Locale strings lose their script and are lower-cased so "zh_CN_#Hans" matches the
        // "zh_cn" key; a locale with a variant, such as "ja_jp_jp", falls back through its
        // language part.
        String url = ConceptTable.codeOf(Locale.getDefault().toString().split("_#")[0].toLowerCase()).mUrl;
        webView.loadUrl(url);
        return alertDialog;
    }

    private AlertDialog createActivityLogCheckDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(getString(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING))
                .setMessage(getString(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_MESSAGE_STRING))
                .setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ((MediaRemote) context.getApplicationContext()).getActivityLogClient().setActivityLogEnable(true);
                        DevLog.d(LOG_TAG, "ActivityLog dialog ok button is clicked");
                    }
                })
                .setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, null);
        return builder.create();
    }


    /**
     * Checks run in order: S2 devices get the blocking dialog, a paused activity only hides the
     * splash, no device opens the connect screen, and a finished connection opens the launcher. A
     * connection still running waits for onConnectDeviceNotify.
     */
    void onSplashFinished() {
        DevLog.d(LOG_TAG, "splash screen finished");

        if (mIsS2Device) {
            mNotCorrespondDialog = createNotCorrespondDialog();
            mNotCorrespondDialog.show();
        } else if (mIsInterrupted) {
            DevLog.d(LOG_TAG,  "main activity is paused");
            mSplashPanel.setVisibility(View.GONE);
        } else if (mConnectingDeviceRecord == null) {
            startConnectActivity();
        } else if (!mIsConnecting) {
            startLauncherActivity();
        }
    }

    private Dialog createNotCorrespondDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.IDMR_TEXT_USE_MEDEA_REMOTE_FOR_TABLET_STRING);
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
        AlertDialog alertDlg = builder.create();
        // Any dismissal, whether by OK or by back, finishes the activity.
        alertDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });

        return alertDlg;
    }

    /**
     * On error it shows a single error dialog whose dismissal routes through onErrorDialogDismiss.
     * On success it opens LauncherActivity, passing share text or a start-function request along
     * once.
     */
    private void startLauncherActivity() {
        DevLog.d(LOG_TAG, "startLauncherActivity");
        mSplashPanel.setVisibility(View.GONE);

        if (mConnectError != Response.ResultCode.OK) {
            Intent self = getIntent();
            // Clearing the extras stops onResume from acting on the same request again after the
            // error dialog closes.
            self.replaceExtras((Bundle) null); // To avoid loop.
            if (!isShowingDialog(mErrorDialog)) {
                DevLog.d(LOG_TAG, "show error dialog");
                mErrorDialog = ConnectDeviceError.createDialog(this, mErrorSequence, mConnectError, this);
                mErrorDialog.show();
            }

        } else {
            mConnectingDeviceRecord = null;
            Intent launcher = new Intent(this, LauncherActivity.class);
            Intent intent = getIntent();
            if (intent.hasExtra(Intent.EXTRA_TEXT)
                    || intent.hasExtra("com.draratro.seconddisplay.view.START_FUNCTION")) {
                // The current extras are copied into the launcher intent and then cleared, so they
                // are forwarded only once.
                launcher.putExtras(intent);
                intent.replaceExtras((Bundle) null);
            }
            startActivity(launcher);
        }
    }

    private void startConnectActivity() {
        DevLog.d(LOG_TAG, "startConnectActivity");
        mSplashPanel.setVisibility(View.GONE);
        ConnectActivity.launch(this);
    }

    private void connectDevice(final DeviceRecord deviceRecord) {
        DevLog.d(LOG_TAG, "connectDevice");

        // The previous error state is reset and any old error dialog is dismissed before
        // connecting; this activity receives the result.
        mConnectingDeviceRecord = deviceRecord;
        mConnectError = Response.ResultCode.OK;
        mErrorSequence = ConnectDeviceWrapperNotify.ErrorSequence.NONE;
        mIsConnecting = true;
        mSplashPanel.showProgress();
        mConnectProgressBar.setVisibility(View.VISIBLE);
        removeDialog(mErrorDialog);
        ConnectDeviceWrapper.connect(mUnrClient, deviceRecord, this);
    }

    private boolean hasActiveThread() {
        // A splash not yet executed (PENDING) also counts as active, so while the startup dialogs
        // are up, onPause sets mIsInterrupted and onResume does not open the connect screen.
        return mIsConnecting || mSplashTask.getStatus() != Status.FINISHED;
    }

    private static void removeDialog(final Dialog dialog) {
        if (isShowingDialog(dialog)) {
            dialog.dismiss();
        }
    }

    private static boolean isShowingDialog(final Dialog dialog) {
        boolean isShowing = false;
        // A null dialog counts as not showing, which lets callers pass fields that were never
        // created or were already nulled.
        if (dialog != null && dialog.isShowing()) {
            isShowing = true;
        }

        return isShowing;
    }

    private void updateWidget() {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        int[] ids = manager.getAppWidgetIds(new ComponentName(this, WidgetProvider.class));
        if (ids.length > 0) {
            sendBroadcast(new Intent("com.draratro.seconddisplay.view.UPDATE_WIDGET"));
        }
    }


    /**
     * Only sleeps off the thread; if interrupted it logs the trace and ends early, so
     * onPostExecute still runs.
     */
    private static class SplashTask extends AsyncTask<Void, Void, Void> {

        public SplashTask() {
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                TimeUnit.MILLISECONDS.sleep(SPLASH_DISPLAYING_TIME);
            } catch (InterruptedException e) {
                DevLog.stackTrace(e);
            }

            return null;
        }
    }
}
