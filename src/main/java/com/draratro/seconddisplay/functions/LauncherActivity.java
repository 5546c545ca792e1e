/*
 * Runs the launcher screen for a connected device. It builds a function list from the current
 * device record and gives each item a listener that either swaps a fragment into the content frame
 * or starts an external app, with one current fragment at a time. Creation first checks that the
 * main app exists, registers for status notifications and builds the list; when the device
 * supports it, web services are fetched on a background task and added before the function list
 * screen, shortcut bar and edit screen are built. Resume handles hand-off intents and restarts
 * status monitoring, and pause stops it again. Status notifications feed the information bar and
 * the remote manager, and a successful power key send returns to device connection.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.activitylog.ExecuteType;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.SNItem;
import com.draratro.seconddisplay.common.unr.ActionType;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.NotifyStatus;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.SendKeyNotify;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.UnrNotify;
import com.draratro.seconddisplay.common.unr.ViewingStatus;
import com.draratro.seconddisplay.common.unr.WebServiceItem;
import com.draratro.seconddisplay.common.unr.WebServiceList;
import com.draratro.seconddisplay.functions.catchthrow.CatchThrowFragment;
import com.draratro.seconddisplay.functions.catchthrow.CatchThrowFragmentListener;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.functions.discinfo.DiscContainerFragment;
import com.draratro.seconddisplay.functions.discinfo.DiscFragmentListener;
import com.draratro.seconddisplay.functions.gamepad.GamePadFragment;
import com.draratro.seconddisplay.functions.remote.IrccErrorToast;
import com.draratro.seconddisplay.functions.remote.RemoteFragment;
import com.draratro.seconddisplay.functions.remote.RemoteManager;
import com.draratro.seconddisplay.functions.settings.SettingsFragment;
import com.draratro.seconddisplay.functions.socialsharing.SocialSharingActivity;
import com.draratro.seconddisplay.functions.webservice.BivWebFragment;
import com.draratro.seconddisplay.functions.webservice.ImanualFragmentListener;
import com.draratro.seconddisplay.functions.webservice.PlaneWebFragment;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ToastUtil;
import com.draratro.seconddisplay.util.dialog.HelpDialogActivity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * ランチャアクティビティ
 */
public class LauncherActivity extends Activity implements UnrNotify,
        SendKeyNotify, InformationBar.InformationBarListener {

    private static final String LOG_TAG = LauncherActivity.class.getSimpleName();

    /**
     * Request code for the related-action dialog started from onBarClicked; onActivityResult
     * matches it to read the chosen action.
     */
    public static final int REQUEST_ACTION_DIALOG_ID = 99;

    /**
     * Dialog IDs passed to showDialog and turned into dialogs by onCreateDialog.
     */
    private static final int DIALOG_ID_FINISH = 0;
    private static final int DIALOG_ID_WEB_SERVICE_ERROR = 1;
    private static final int DIALOG_ID_CANNOT_EDIT = 2;
    /**
     * Key names reported back to onSendKeyNotify; a successful send of either one clears the
     * current device and returns to the connection screen.
     */
    private static final String POWER_KEY = "Power";
    private static final String POWER_OFF_KEY = "PowerOff";

    /**
     * Its bottom padding follows the information bar: the bar height while the bar is shown, zero
     * while it is hidden.
     */
    private FrameLayout mFragmentFrame;
    private NavigationBar mNavigationBar;
    private ShortcutBar mShortcutBar;
    private InformationBar mInformationBar;
    /**
     * Pixel height of the information bar, used as the fragment frame's bottom padding by
     * showInformationBar.
     */
    private int mInformationBarHeight;
    private RelatedActionManager mActionManager;

    // Fragments
    private final HashMap<String, FunctionFragment> mFragmentMap = new HashMap<String, FunctionFragment>();

    /**
     * カレントFragment
     */
    private Fragment mCurrentFragment;

    /**
     * Built in onLoadFunctions, so it is null until the function list has loaded; onBackPressed
     * and needsFragmentAnimation check for that.
     */
    private FunctionListFragment mFunctionListFragment;

    /**
     * Built only when onLoadFunctions gets editEnabled true; while null, showEditFunction shows
     * the cannot-edit dialog instead.
     */
    private EditFunctionFragment mEditFragment;

    /**
     * Shared client taken from the application; this activity registers itself for status and
     * send-key results on it.
     */
    private UnrClient mUnrClient;

    /**
     * Device read once in onCreate; its remote type and supported actions decide which functions
     * exist and whether the information bar is shown.
     */
    private DeviceRecord mCurrentDeviceRecord;

    /**
     * Read on the UI thread and extended by the web service task; selectFunction and
     * loadWebFunctionList lock on the list object itself around their access.
     */
    private FunctionList mFunctionList;

    /**
     * Webサービス取得状態
     */
    private AsyncTask<Void, Void, Boolean> mGetWebServiceTask;

    /**
     * 選択しようとしているファンクション
     */
    private String mPendingFunctionStr;

    /**
     * ファンクション初期化中フラグ
     */
    private boolean mIsFunctionInitialize;

    /**
     * Receives status notifications and the ID of the current fragment, and holds the remote
     * fragment registered in initFunctions.
     */
    private RemoteManager mRemoteManager;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // If the main activity isn't running the app is restarted and this activity finishes
        // before any field is set; onDestroy's null check on mUnrClient covers that path.
        DevLog.l(LOG_TAG, "onCreate");

        super.onCreate(savedInstanceState);

        // メインアプリ起動状態確認
        MediaRemote app = (MediaRemote) getApplication();
        if (!app.isMainExisting()) {
            MainActivity.restartApplication(LauncherActivity.this);
            finish();
            return;
        }

        mUnrClient = app.getUnrClient();
        // Makes this activity the status notify target; onDestroy clears it again.
        mUnrClient.setUnrNotify(this);
        mCurrentDeviceRecord = mUnrClient.getCurrentDeviceRecord();

        // Marks the launcher as existing on the application; onDestroy resets it to false.
        app.setLauncherExistence(true);

        setContentView(R.layout.launcher);

        mFragmentFrame = (FrameLayout) findViewById(R.id.function_fragment_frame);
        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        mShortcutBar = (ShortcutBar) findViewById(R.id.shortcut_bar);
        mActionManager = new RelatedActionManager(this, getFragmentManager());
        mInformationBar = (InformationBar) findViewById(R.id.info_bar);
        mInformationBarHeight = getResources().getDimensionPixelSize(R.dimen.info_bar_height);

        // Btv remote devices get no information bar and no bar listener; for all other devices the
        // bar is shown and its clicks come back through onBarClicked.
        if (DeviceConfig.isBtvRemoteType(mCurrentDeviceRecord.getRemoteType())) {
            hideInformationBar();
        } else {
            mInformationBar.setInformationBarListener(this);
            showInformationBar();

            // Demo devices have no live viewing status, so the now-playing bar is filled from
            // content info instead.
            if (mCurrentDeviceRecord.isDemoDevice()) {
                // デモ再生用
                mInformationBar.updateNpbByContentInfo();
            }
        }

        // フォーカスを当ててしまうのを回避
        View view = getWindow().getDecorView().findViewById(android.R.id.home);
        // The home view's parent, not the view itself, is made non-focusable; the checks skip
        // windows that lack the view or whose parent is not a View.
        if (view != null) {
            ViewParent viewParent = view.getParent();
            if (viewParent != null) {
                if (viewParent instanceof View) {
                    ((View) viewParent).setFocusable(false);
                }
            }
        }

        // Created before initFunctions, which registers the remote fragment with it.
        mRemoteManager = new RemoteManager(this);

        initFunctions();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the stored intent so that onResume, which reads getIntent, handles
        // the new hand-off extras.
        DevLog.l(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onStart() {
        DevLog.l(LOG_TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onResume() {
        DevLog.l(LOG_TAG, "onResume");
        super.onResume();

        // Shortcutが編集された場合は更新
        if ((!mIsFunctionInitialize) && EditShortcutActivity.isShortcutEdited()) {
            DevLog.d(LOG_TAG, "update shortcut");
            mShortcutBar.update();
        }
        // Cleared on every resume, so the shortcut refresh is skipped only on the first resume
        // after initFunctions, where onLoadFunctions initialises the bar itself.
        mIsFunctionInitialize = false;

        // Hand-off intents come in two kinds: an EXTRA_TEXT extra carries shared data for
        // catch-throw, otherwise a START_FUNCTION extra names a function to open.
        Intent batonIntent = getIntent();
        if (batonIntent != null) {
            // CatchthrowからのIntentかどうか
            if (batonIntent.hasExtra(Intent.EXTRA_TEXT)) {
                // The shared extras are given to the catch-throw fragment before it is selected;
                // if no such fragment is registered for this device, the intent is ignored.
                CatchThrowFragment fragment;
                fragment = (CatchThrowFragment) findFragmentById("service:sony.com:mediaremote:catchthrow");
                if (fragment != null) {
                    fragment.setSharedData(batonIntent.getExtras());
                    selectFunction("service:sony.com:mediaremote:catchthrow");
                }
            } else {
                // バトン起動
                String startStr = batonIntent
                        .getStringExtra("com.draratro.seconddisplay.view.START_FUNCTION");
                if (startStr != null) {
                    // Only the branches that set an ID lead to selection below, and only when a
                    // fragment is registered under that ID.
                    String functionId = "";
                    // A catch-throw launch marks the fragment for an initial catch before the
                    // common selection step.
                    if (startStr.equals("LAUNCH:CatchThrow")) {
                        functionId = "service:sony.com:mediaremote:catchthrow";
                        CatchThrowFragment fragment = (CatchThrowFragment) findFragmentById(functionId);
                        if (fragment != null) {
                            fragment.setInitialCatch(true);
                        }
                    } else if (startStr.equals("LAUNCH:TrackId")) {
                        // These IDs are selected only once the web service task has finished;
                        // until then the ID is parked in mPendingFunctionStr, which onPostExecute
                        // selects if a fragment exists for it.
                        if (isGetWebServiceTaskFinished()) {
                            functionId = "service:sony.com:btv:zapping";
                        } else {
                            mPendingFunctionStr = "service:sony.com:btv:zapping";
                        }
                    } else if (startStr.equals("LAUNCH:HelpGuide")) {
                        if (isGetWebServiceTaskFinished()) {
                            functionId = "service:sony.com:btv:helpguide";
                        } else {
                            mPendingFunctionStr = "service:sony.com:btv:helpguide";
                        }
                    }

                    // ID有効ならファンクション選択
                    if (findFragmentById(functionId) != null) {
                        selectFunction(functionId);
                    }
                }
            }
        }

        // Extras are cleared so the same hand-off is not handled again on a later resume.
        batonIntent.replaceExtras((Bundle) null);

        // The subtitle is set again on each resume, after the device record may have been shown by
        // onLoadFunctions.
        if (mCurrentDeviceRecord != null) {
            // サブタイトルもここでセットしておく
            mNavigationBar.setSubtitle(mCurrentDeviceRecord.getName(),
                    mCurrentDeviceRecord.isDemoDevice());
        }

        // Device Status Monitor再開
        mUnrClient.resumeDeviceStatusMonitor();
        // SendKey
        mUnrClient.setSendKeyNotify(this);
    }

    @Override
    public void onPause() {
        DevLog.l(LOG_TAG, "onPause");
        super.onPause();

        // Undoes the monitor resume and send-key registration made in onResume, so status updates
        // and key results stop while the activity is paused.
        mUnrClient.pauseDeviceStatusMonitor();

        // SendKey
        mUnrClient.clearSendKeyNotify(this);

        // Any toast still showing is cancelled when the screen goes to the background.
        ToastUtil.cancelToast();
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

        // mUnrClient is null when onCreate returned early because the main app was missing.
        if (mUnrClient != null) {
            mUnrClient.clearUnrNotify(this);
        }

        // cancel(false) lets a running doInBackground finish but makes the framework skip
        // onPostExecute, so a destroyed activity does not build lists or show dialogs.
        if (mGetWebServiceTask != null) {
            mGetWebServiceTask.cancel(false);
        }

        // Each registered fragment releases its view; the map lock is held during the loop, as in
        // every other access to the map.
        synchronized (mFragmentMap) {
            for (FunctionFragment fragment : mFragmentMap.values()) {
                fragment.releaseView();
            }
        }

        MediaRemote app = (MediaRemote) getApplication();
        app.setLauncherExistence(false);

        // Logs native heap figures of this process as the activity is destroyed.
        debugPrintNativeMemory();
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // The framework calls this the first time showDialog is used with an ID and reuses the
        // built dialog afterwards.
        Dialog dialog = null;

        switch (id) {
        case DIALOG_ID_FINISH:
            // The finish dialog is built by MainActivity and gets the client.
            dialog = MainActivity.createFinishDialog(this, mUnrClient);
            break;

        // Both alert dialogs carry only an OK button with no listener, which simply dismisses
        // them.
        case DIALOG_ID_WEB_SERVICE_ERROR:
            AlertDialog.Builder webDialogBuilder = new AlertDialog.Builder(this);
            webDialogBuilder.setMessage(R.string.IDMR_TEXT_CAUTION_GET_SERVICE_FAIL_STRING);
            webDialogBuilder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
            dialog = webDialogBuilder.create();
            break;

        case DIALOG_ID_CANNOT_EDIT:
            AlertDialog.Builder editDialogBuilder = new AlertDialog.Builder(this);
            editDialogBuilder.setMessage(R.string.IDMR_TEXT_CAUTION_CANNOT_EDIT_FAIL_STRING);
            editDialogBuilder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
            dialog = editDialogBuilder.create();
            break;

        default:
            // Unknown IDs fall back to the base class.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public void onBackPressed() {
        DevLog.d(LOG_TAG, "onBackPressed");

        // Three steps in order: the current function fragment may consume back; otherwise, when
        // anything but the function list is shown, the list is shown again; otherwise, including
        // before the list has loaded, the finish dialog is shown.
        if ((mCurrentFragment != null) && (mCurrentFragment instanceof FunctionFragment)
                && ((FunctionFragment) mCurrentFragment).onBackPressed()) {

            // Nothing
        } else if ((mFunctionListFragment != null) && (!mFunctionListFragment.equals(mCurrentFragment))) {

            // ファンクションリストへ戻る
            showFunctionList(true);
        } else {
            // 終了ダイアログ表示
            showDialog(DIALOG_ID_FINISH);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // キーイベント処理中フラグ
        boolean done = false;

        // The current function fragment sees each key event first; the Activity handles it only if
        // the fragment returns false.
        if ((mCurrentFragment != null) && (mCurrentFragment instanceof FunctionFragment)) {
            done = ((FunctionFragment) mCurrentFragment).dispatchKeyEvent(event);
        }

        if (!done) {
            // Activityでイベント処理
            done = super.dispatchKeyEvent(event);
        }

        return done;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        DevLog.l(LOG_TAG, "onCreateOptionsMenu()");
        // ヘルプ種別を設定
        OptionMenuCommon.setHelpType(HelpDialogActivity.HelpType.LAUNCHER);

        // The help type is set before the shared helper builds the menu.
        return OptionMenuCommon.onCreateOptionsMenu(menu, getMenuInflater());
    }

    @Override
    public void onNotify(final Response response) {
        DevLog.v(LOG_TAG, "onUnrNotify");

        // NotifyStatusListをHashMapに変換
        HashMap<NotifyStatus.StatusName, NotifyStatus> statusList = new HashMap<NotifyStatus.StatusName, NotifyStatus>();
        // Statuses are keyed by name; with a duplicate name the last one wins, and a name absent
        // from the response gives null to the receivers below.
        for (NotifyStatus status : response.getStatusList()) {
            statusList.put(status.getStatusName(), status);
        }

        // The viewing status and party status go to the now-playing part of the information bar.
        mInformationBar.setNpbInfo((ViewingStatus) statusList.get(NotifyStatus.StatusName.viewingStatus),
                statusList.get(NotifyStatus.StatusName.party));

        // The text input, web browse, cursor display and browse statuses, with the polling flag,
        // go to the remote manager.
        mRemoteManager.notifyStatus(statusList.get(NotifyStatus.StatusName.textInput),
                statusList.get(NotifyStatus.StatusName.webBrowse),
                statusList.get(NotifyStatus.StatusName.cursorDisplay),
                statusList.get(NotifyStatus.StatusName.browse), response.isPolling());
    }

    @Override
    public void onSendKeyNotify(final Response response) {
        // Failed sends show an error toast through runOnUiThread, so the toast is shown on the UI
        // thread whatever thread delivers the result.
        final Response.ResultCode resultCode = response.getErrorCode();
        if (Response.ResultCode.OK.equals(resultCode) == false) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    IrccErrorToast.showIrccErrorToast(getApplicationContext(), resultCode);
                }
            });
        } else {
            // On success only the power keys matter; every other key name is ignored here.
            String key = response.getKeyName();

            // TVの電源をOFFにした場合とPSの電源OFF時の処理
            if (POWER_KEY.equals(key) || POWER_OFF_KEY.equals(key)) {
                // カレントデバイスをクリア
                mUnrClient.clearCurrentDevice();

                // Connectに戻る
                MainActivity.startConnectWithClear(this);
            }
        }

    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * com.draratro.seconddisplay.functions.InformationBar.InformationBarListener#onBarClicked(com
     * .sony.seconddisplay.functions.NowPlayingBar.ViewSource,
     * com.draratro.seconddisplay.common.unr.ViewingStatus, java.lang.String,
     * com.draratro.seconddisplay.functions.RelatedActionDialogStatus)
     */
    @Override
    public void onBarClicked(NowPlayingBar.ViewSource viewSource, ViewingStatus viewingStatus, String keyword,
            RelatedActionDialogStatus status) {

        // Only NET, DISC and RF sources open the related-action dialog; any other source does
        // nothing.
        DevLog.d("onBarClicked  source: " + viewSource + "  keyword: " + keyword);

        boolean startRelatedAction = false;
        switch (viewSource) {
        case NET:
        case DISC:
        case RF:
            startRelatedAction = true;
            break;
        }

        if (startRelatedAction) {
            // Extra keys are prefixed with the dialog class's simple name, and onActivityResult
            // reads them back with the same prefix.
            String tag = RelatedActionDialogActivity.class.getSimpleName();
            Intent intent = new Intent(this, RelatedActionDialogActivity.class);
            intent.putExtra(tag + "keyword", keyword);
            intent.putExtra(tag + "viewing_status", viewingStatus);
            intent.putExtra(tag + "related_status", status);
            // The result comes back to onActivityResult under REQUEST_ACTION_DIALOG_ID.
            startActivityForResult(intent, REQUEST_ACTION_DIALOG_ID);
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ACTION_DIALOG_ID) {
            if (resultCode == RESULT_OK) {
                // The chosen action, keyword, viewing status and SN item come back in the extras
                // under the same class-name prefix.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String tag = RelatedActionDialogActivity.class.getSimpleName();

                    // アクションを選択したか?
                    RelatedActionDialogActivity.RelatedAction selectAction = (RelatedActionDialogActivity.RelatedAction) bundle
                            .getSerializable(tag + "select_action");
                    String keyword = bundle.getString(tag + "keyword");
                    ViewingStatus viewingStatus = (ViewingStatus) bundle.getSerializable(tag
                            + "viewing_status");
                    SNItem snInfo = (SNItem) bundle.getSerializable(tag + "sn_item");

                    // DISC_INFO is handled here; any other action, including a null one since
                    // equals then returns false, goes to the RelatedActionManager.
                    if (RelatedActionDialogActivity.RelatedAction.DISC_INFO.equals(selectAction)) {
                        // ディスク情報の表示
                        DiscContainerFragment discFragment = (DiscContainerFragment) findFragmentById(
                                "service:sony.com:mediaremote:discinfo");

                        if (discFragment != null) {
                            // If disc info is already on screen it reloads in place, since
                            // selecting the current fragment again would leave it unchanged.
                            if (discFragment == mCurrentFragment) {
                                // 選択中のディスク情報は新たに表示し直す
                                discFragment.showDiscInfo();
                            } else {
                                // ファンクション選択に変更
                                selectFunction("service:sony.com:mediaremote:discinfo");
                            }
                        }

                    } else {
                        // その他のアクション
                        mActionManager.exec(selectAction, keyword, viewingStatus, snInfo);
                    }
                }
            }
        } else if (requestCode == 11) {
            // Results under request code 11 are logged as coming from social sharing; on a
            // reported network error the sharing activity is started again with showNetworkError
            // and the same label.
            DevLog.l(LOG_TAG, "From Social Sharing");
            if (resultCode == RESULT_OK) {
                DevLog.l(LOG_TAG, "Result OK");
                boolean hasNetworkError = data.getBooleanExtra("hasNetworkError", false);
                String label = data.getStringExtra("label");
                if (hasNetworkError) {
                    DevLog.l(LOG_TAG, "show NetworkError");
                    Intent intent = new Intent(this, SocialSharingActivity.class);
                    intent.putExtra("showNetworkError", true);
                    intent.putExtra("label", label);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Fragmentを取得する
     * 
     * @param id FunctionId
     * @return Fragment
     */
    public FunctionFragment findFragmentById(final String id) {
        // Returns null for an ID with no registered fragment; the lock matches the one taken when
        // the web service task registers fragments.
        synchronized (mFragmentMap) {
            return mFragmentMap.get(id);
        }
    }

    /**
     * ファンクションを選択する
     * 
     * @param functionId FunctionId
     */
    public void selectFunction(final String functionId) {
        // The item is looked up under the list lock; the callers in this class check
        // findFragmentById first, so the ID is expected to be in the list.
        FunctionItem item;
        synchronized (mFunctionList) {
            item = mFunctionList.findItemById(functionId);
        }
        FunctionListener listener = item.getListener();
        // A null source tells the listener the selection came from inside the app, which
        // FragmentFunctionListener logs without a source.
        if (listener != null) {
            listener.onFunctionSelected(null);
        }
    }

    /**
     * ファンクションリストを表示する
     * 
     * @param animated アニメーション
     */
    public void showFunctionList(final boolean animated) {
        // The function list screen puts the device button on the right side of the navigation bar.
        selectFragment(mFunctionListFragment, animated);
        mNavigationBar.setTitle(getString(R.string.IDMR_TEXT_COMMON_FUNC_FUNCTIONS), animated);
        setNavigationBarButton(NavigationBar.ButtonPlace.RIGHT, NavigationButtonType.DEVICE, animated);
    }

    /**
     * ファンクションの編集画面を表示する
     */
    public void showEditFunction() {
        // Editing is reachable only from the function list screen; calls from any other screen do
        // nothing.
        if (mCurrentFragment == mFunctionListFragment) {
            if (mEditFragment == null) {
                // 編集画面が生成されていない場合
                showDialog(DIALOG_ID_CANNOT_EDIT);

            } else {
                // 画面遷移
                selectFragment(mEditFragment, true);
                // The edit screen shows a back button, whose listener runs onBackPressed and so
                // returns to the list.
                mNavigationBar.setTitle(getString(R.string.IDMR_TEXT_COMMON_FUNC_EDIT_FUNCTIONS),
                        true);
                setNavigationBarButton(NavigationBar.ButtonPlace.RIGHT, NavigationButtonType.BACK, true);
            }
        }
    }

    /**
     * NavigationBarを取得する
     * 
     * @return NavigationBar
     */
    public NavigationBar getNavigationBar() {
        return mNavigationBar;
    }

    public RemoteManager getRemoteManager() {
        return mRemoteManager;
    }

    /**
     * カレントFragmentを取得する
     * 
     * @return 現在のFragment
     */
    Fragment getCurrentFragment() {
        // Package-private accessor used by FragmentFunctionListener to detect reselection.
        return mCurrentFragment;
    }

    /**
     * ファンクション一覧を初期化する
     */
    private void initFunctions() {
        // Builds every function for the current device and starts the web service load when the
        // device supports it.
        final String remoteTypeStr = mCurrentDeviceRecord.getRemoteType();

        DevLog.d(LOG_TAG, "remote type = " + remoteTypeStr);

        // Without a remote type no function set can be built, so the user is sent back to device
        // connection.
        if (remoteTypeStr == null) {
            DevLog.w(LOG_TAG, "remote type isn't defined, launch device connection");

            // Connectに戻る
            MainActivity.startConnectWithClear(this);

            // 強制終了
            finish();
            return;
        }

        // FunctioList作成
        FunctionFactory factory = new FunctionFactory(this);
        // The factory builds the built-in items for this device record.
        mFunctionList = factory.create(mCurrentDeviceRecord);
        // リスナー付け替え
        for (FunctionItem item : mFunctionList) {
            // Replaces each item's listener; createFunctionListener also registers the fragment,
            // and items whose ID it does not match get a null listener, which selectFunction
            // skips.
            item.setListener(createFunctionListener(item));
        }
        // RemoteFragmentをRemoteManegerに登録
        FunctionFragment remoteFragment = findFragmentById("service:sony.com:mediaremote:remote");
        // Runs after the listener loop because that loop is what registers the remote fragment in
        // the map.
        if (remoteFragment != null) {
            mRemoteManager.setRemoteFragment(remoteFragment);
        }

        mGetWebServiceTask = null;
        // Cleared before a new task starts so no earlier pending ID gets selected.
        mPendingFunctionStr = "";
        // Webサービス一覧取得に対応している場合はWebサービスを取得する
        if (mCurrentDeviceRecord.isSupportAction(ActionType.GET_WEB_SERVICE_LIST)) {
            // Loads the web service list off the UI thread and shows a progress view meanwhile.
            mGetWebServiceTask = new AsyncTask<Void, Void, Boolean>() {

                private View mProgress;

                @Override
                protected void onPreExecute() {
                    // The progress view is found on the UI thread before the background work
                    // starts.
                    mProgress = findViewById(android.R.id.progress);
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                protected Boolean doInBackground(final Void... params) {
                    // WebServiceList取得
                    WebServiceList serviceList = mUnrClient.getWebServiceList();
                    // Runs on a background thread: items are added to mFunctionList under its
                    // lock, and fragments go into the map through registerFragment under the map
                    // lock.
                    boolean isSucceeded = loadWebFunctionList(serviceList, mFunctionList);
                    return isSucceeded;
                }

                @Override
                protected void onPostExecute(final Boolean result) {
                    mProgress.setVisibility(View.GONE);

                    // Selecting the pending function first makes mCurrentFragment non-null, so
                    // onLoadFunctions skips showing the function list and the pending function
                    // stays on screen.
                    if (result) {
                        if (findFragmentById(mPendingFunctionStr) != null) {
                            selectFunction(mPendingFunctionStr);
                        }
                        onLoadFunctions(true);
                    } else {
                        showDialog(DIALOG_ID_WEB_SERVICE_ERROR);
                        // After a failed load the error dialog is shown and the list is built
                        // without the edit screen.
                        onLoadFunctions(false);
                    }
                }
            };
            // The task runs once; mGetWebServiceTask keeps it so onResume can check whether it has
            // finished and onDestroy can cancel it.
            mGetWebServiceTask.execute();

        } else {
            DevLog.d(LOG_TAG, "this device doesn't support web service");
            // Without web services the list is built at once, with editing enabled.
            onLoadFunctions(true);
        }

        // Set so the first onResume after creation skips the shortcut refresh.
        mIsFunctionInitialize = true;
    }

    private void onLoadFunctions(final boolean editEnabled) {
        // Sorts the list and builds the shortcut bar, the list screen and, when allowed, the edit
        // screen; the list screen is shown only if nothing is on screen yet.
        DevLog.d(LOG_TAG, "onLoadFunctions");

        // ファンクションをソートする
        mFunctionList.sortByPriority();

        // ショートカットバーを初期化する
        String devId = mCurrentDeviceRecord.getUuid();
        // Str-remote devices key shortcuts per zone: a device with UUID u and zone 2 uses the key
        // u_2, so each zone gets its own key.
        if (DeviceConfig.isStrRemoteDevice(mCurrentDeviceRecord.getRemoteType())) {
            devId = devId + "_" + mCurrentDeviceRecord.getStrZone();
        }
        mShortcutBar.initialize(devId, mFunctionList, editEnabled);

        // ファンクションリスト画面を作成する
        mFunctionListFragment = new FunctionListFragment(mFunctionList);

        // 編集可能な場合は編集画面を生成する
        if (editEnabled) {
            // The edit screen gets the shortcut bar as well, since editing changes the shortcuts
            // too.
            mEditFragment = new EditFunctionFragment(mFunctionList, mShortcutBar);
        }

        // タイトルを更新する
        mNavigationBar.setSubtitle(mCurrentDeviceRecord.getName(),
                mCurrentDeviceRecord.isDemoDevice());

        // ファンクションリスト画面を表示する
        if (mCurrentFragment == null) {
            // mCurrentFragment is already set when a pending function was selected by the web
            // service task.
            showFunctionList(false);
        }
    }

    /**
     * Webサービス/ファンクションリストを設定する <br>
     * 成功時戻り値：true <br>
     * 失敗時戻り値：false
     * 
     * @param serviceList WebServiceList
     * @param functionList FunctionList
     * @return 成功有無
     */
    private boolean loadWebFunctionList(final WebServiceList serviceList,
            final FunctionList functionList) {
        // A null list counts as a failure, and no web item is added.
        if (serviceList == null) {
            DevLog.w(LOG_TAG, "web service doesn't exist");
            return false;
        }

        // Stays true unless a setting style or icon download fails; a failed download still lets
        // the item be added.
        boolean noError = true;

        for (WebServiceItem serviceItem : serviceList) {
            String id = serviceItem.getId();

            DevLog.d(LOG_TAG, "add web service : id = " + id);

            // The help web service is left out of the function list.
            if ((id != null) && (id.equals("cers:help"))) {
                continue;
            }

            // Fragmentを生成する
            PlaneWebFragment fragment = new PlaneWebFragment();
            ArrayList<WebControlBar.SettingStyleItem> settings = null;
            String url = serviceItem.getSettingStyleUrl();
            // The download is tried for every item; only a null result with a non-empty URL counts
            // as a failure.
            settings = WebServiceDownloader.downloadSettingStyle(url);
            if (!TextUtils.isEmpty(url)) {
                if (settings == null) {
                    // SettingStyleのダウンロードに失敗
                    DevLog.d(LOG_TAG, "download setting style failed");
                    noError = false;
                }
            }
            // Settings may be null, either from an empty URL or a failed download.
            fragment.setSettingStyle(settings);

            // ファンクションを生成する
            int priority = serviceItem.getPriority();
            // Integer.MAX_VALUE marks an unranked service, and DEFAULT_WEB_FUNCTION_PRIORITY is
            // used for it so it sorts at the bottom.
            if (priority == Integer.MAX_VALUE) {
                // 優先順位を付けていない場合は一番下に表示する
                priority = FunctionConfig.DEFAULT_WEB_FUNCTION_PRIORITY;
            }

            // A null or empty icon list is not a failure; only a non-empty list with no downloaded
            // icon clears noError.
            final ArrayList<WebServiceItem.ServiceIcon> iconList = serviceItem.getServiceIconList();
            // アイコンをダウンロードする
            Drawable icon = WebServiceDownloader.downloadIcon(iconList);
            if (iconList != null) {
                if (!iconList.isEmpty()) {
                    if (icon == null) {
                        // アイコンのダウンロードに失敗
                        DevLog.d(LOG_TAG, "download icon failed");
                        noError = false;
                    }
                }
            }

            // The item keeps the service URL as its value.
            FunctionItem item = new FunctionItem(id, serviceItem.getTitle(), icon, priority,
                    serviceItem.getServiceUrl(), false);

            // The fragment's arguments carry the service URL as EXTRA_TEXT and the user agent.
            Bundle bundle = new Bundle();
            bundle.putString(Intent.EXTRA_TEXT, serviceItem.getServiceUrl());
            bundle.putString("user_agent", serviceItem.getUserAgent());

            // リスナーをセットする
            FragmentFunctionListener lisntener;
            // The fragment is registered under the service ID; a repeated ID replaces the earlier
            // map entry.
            lisntener = new FragmentFunctionListener(this, registerFragment(id, fragment, bundle),
                    item.getTitle());
            item.setListener(lisntener);

            // ファンクションリストに追加する
            synchronized (functionList) {
                // The lock matches selectFunction, which reads the list on the UI thread while
                // this task adds to it.
                functionList.add(item);
            }
        }

        return noError;
    }

    /**
     * ファンクションリスナーを生成する
     * 
     * @param item ファンクション情報
     * @return ファンクションリスナー
     */
    private FunctionListener createFunctionListener(final FunctionItem item) {
        // Returns null for an empty ID, for an ID not matched below, and for the gemepad ID when
        // the device has no rdis port.
        FunctionListener listener = null;

        final String id = item.getId();

        if (!TextUtils.isEmpty(id)) {
            // Each fragment-backed branch registers its fragment under the function ID so it can
            // later be found by findFragmentById.
            if (id.equals("service:sony.com:mediaremote:remote")) {
                // リモコン
                listener = new FragmentFunctionListener(this,
                        registerFragment(id, new RemoteFragment()), item.getTitle());

            } else if (id.equals("service:sony.com:mediaremote:discinfo")) {
                // ディスク情報
                String subId = "service:sony.com:mediaremote:discinfo";
                // Items whose value is support_disc_history open the disc history view inside the
                // same disc container.
                if ("support_disc_history".equals(item.getValue())) {
                    subId = "service:sony.com:mediaremote:dischistory";
                }

                listener = new DiscFragmentListener(this, registerFragment(id,
                        new DiscContainerFragment(subId)), item.getTitle());

            } else if (id.equals("service:sony.com:mediaremote:catchthrow")) {
                // The item's value is passed to the catch-throw fragment as EXTRA_TEXT.
                Bundle bundle = new Bundle();
                bundle.putString(Intent.EXTRA_TEXT, item.getValue());
                listener = new CatchThrowFragmentListener(this, registerFragment(id,
                        new CatchThrowFragment(), bundle), item.getTitle());

            } else if (id.equals("service:sony.com:mediaremote:biv")) {
                Bundle bundle = new Bundle();
                // The fragment opens the biv display app URL supplied by the client.
                bundle.putString(Intent.EXTRA_TEXT, mUnrClient.getBivDisplayAppUrl());
                listener = new FragmentFunctionListener(this, registerFragment(id,
                        new BivWebFragment(), bundle), item.getTitle());

            } else if (id.equals("service:sony.com:mediaremote:settings")) {
                Bundle bundle = new Bundle();
                // Launch mode 1 is passed to the settings fragment as an argument.
                bundle.putInt("SettingsLaunchMode", 1);
                listener = new FragmentFunctionListener(this, registerFragment(id,
                        new SettingsFragment(), bundle), item.getTitle());

            } else if (id.equals("service:sony.com:mediaremote:imanual")) {
                // The imanual listener gets the item's value as well as the fragment and title.
                listener = new ImanualFragmentListener(this, registerFragment(id,
                        new PlaneWebFragment()), item.getTitle(), item.getValue());

            } else if (id.equals("service:sony.com:rdis:gemepad")) {
                // The game pad fragment is not registered through registerFragment, so it is
                // absent from the map and has no function ID set here; FragmentFunctionListener
                // logs it under a fixed ID instead.
                if (!TextUtils.isEmpty(mCurrentDeviceRecord.getRdisPort())) {
                    GamePadFragment gamePadFragment = new GamePadFragment();
                    Bundle data = new Bundle();
                    data.putString("gamepad_INTENT_EXTRA_KEY_IP_ADDRESS",
                            mUnrClient.getIpAddress(mCurrentDeviceRecord));
                    // The port must be a decimal integer string; Integer.parseInt throws
                    // NumberFormatException otherwise.
                    int rdisPort = Integer.parseInt(mCurrentDeviceRecord.getRdisPort());
                    data.putInt("gamepad_INTENT_EXTRA_KEY_RDIS_PORT", rdisPort);
                    data.putString("gamepad_INTENT_EXTRA_KEY_NAME",
                            mUnrClient.getName());
                    data.putString("gamepad_INTENT_EXTRA_KEY_DEVICE_ID",
                            mUnrClient.createDeviceId());
                    gamePadFragment.setArguments(data);
                    listener = new FragmentFunctionListener(this, gamePadFragment, item.getTitle());
                }
            } else if (id.equals("service:sony.com:mediaremote:networkaudioremote")) {
                // Selecting this item starts an external app through the setter instead of showing
                // a fragment.
                ExternalAppSetter setter = NetworkAudioRemoteConfig.getSetter();
                listener = new ExternalFunctionListener(this, setter);

            } else if (id.equals("service:sony.com:mediaremote:tvsideview")) {
                // Same as the case above, but the listener gets the fragment manager for the
                // automatic download flow.
                ExternalAppSetter setter = TVSideViewConfig.getSetter();
                listener = new ExternalAutoDownloadFunctionListener(this, setter);
            }
        }

        return listener;
    }

    /**
     * Fragmentを登録する
     * 
     * @param id FunctionId
     * @param fragment Fragment
     * @return Fragment
     */
    private FunctionFragment registerFragment(final String id, final FunctionFragment fragment) {
        // The function ID is stored on the fragment so selectFragment can pass it to the remote
        // manager; registering an ID again replaces the earlier fragment.
        fragment.setFunctionId(id);
        synchronized (mFragmentMap) {
            mFragmentMap.put(id, fragment);
        }
        return fragment;
    }

    /**
     * Fragment生成時に必要な引数を設定し、次回以降に回避できるようにマップへ登録する
     * 引数の設定はFragmentが生成された直後に呼ばないとダメ
     * 
     * @param id FunctionId
     * @param fragment Fragment
     * @param bundle 引数
     * @return Fragment
     */
    private FunctionFragment registerFragment(final String id, final FunctionFragment fragment,
            final Bundle bundle) {
        // Arguments can be set only before the fragment is added; setArguments throws
        // IllegalStateException once it is active.
        fragment.setArguments(bundle);
        return registerFragment(id, fragment);
    }

    /**
     * Fragmentを選択する
     * 
     * @param fragment Fragment
     * @param animated アニメーション
     * @return 成否
     */
    private boolean selectFragment(final Fragment fragment, final boolean animated) {
        // Returns false with nothing changed when the fragment is null or already current, or when
        // the current fragment can't be removed; a show that fails after a successful hide leaves
        // no current fragment.
        DevLog.d(LOG_TAG, "select fragment");

        boolean isSucceeded = false;
        if ((fragment != null) && (!fragment.equals(mCurrentFragment))) {
            if (mCurrentFragment != null) {
                if (hideFragment(mCurrentFragment, animated)) {
                    mCurrentFragment = null;
                } else {
                    // カレントを非表示にできない = まだ遷移できない
                    return isSucceeded;
                }
            }

            if (showFragment(fragment, animated)) {
                mCurrentFragment = fragment;
                if (fragment instanceof FunctionFragment) {
                    // The remote manager gets the function ID of the new fragment, or null for any
                    // fragment that is not a FunctionFragment, such as the function list.
                    mRemoteManager.setCurrentFragmentId(((FunctionFragment) fragment).getFunctionId());
                } else {
                    mRemoteManager.setCurrentFragmentId(null);
                }
                isSucceeded = true;
            }
        }

        return isSucceeded;
    }

    private boolean showFragment(final Fragment fragment, final boolean animated) {
        boolean isSucceeded = true;

        // A fragment that is already added can't be added again, so the switch is refused.
        if (fragment.isAdded()) {
            isSucceeded = false;
            DevLog.d(LOG_TAG, "showFragment: fragment already added");

        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            if (animated) {
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            }

            int containerViewId = R.id.function_fragment_frame;
            // The edit screen goes into the launcher frame instead of the function frame.
            if (fragment instanceof EditFunctionFragment) {
                containerViewId = R.id.launcher_frame;
            }

            // replace removes whatever the container holds; commitAllowingStateLoss lets the
            // switch happen even after state was saved, at the cost of losing it on restore.
            transaction.replace(containerViewId, fragment).commitAllowingStateLoss();
        }

        return isSucceeded;
    }

    private boolean hideFragment(final Fragment fragment, final boolean animated) {
        boolean isSucceeded = true;

        // A fragment that isn't added or has no activity can't be removed, which blocks the switch
        // in selectFragment.
        if (!fragment.isAdded() || (fragment.getActivity() == null)) {
            isSucceeded = false;
            DevLog.d(LOG_TAG, "hideFragment: fragment not added");

        } else {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // Removal is committed without a transition, whatever the animated flag.
            transaction.remove(fragment).commitAllowingStateLoss();
        }

        return isSucceeded;
    }

    /**
     * NavigationBarに表示するボタンを設定する
     * 
     * @param place 表示位置
     * @param type ボタン種別
     * @param animated アニメーション
     */
    private void setNavigationBarButton(final NavigationBar.ButtonPlace place, final NavigationButtonType type,
            final boolean animated) {
        // Each type maps to a label and click listener; NONE clears the button.
        switch (type) {
        case FUNCTIONS:
            mNavigationBar.setButton(place, getString(R.string.IDMR_TEXT_COMMON_FUNC_FUNCTIONS),
                    mFunctionButtonListener, animated);
            break;

        case BACK:
            mNavigationBar.setButton(place, getString(R.string.IDMR_TEXT_COMMON_BACK_STRING),
                    mBackButtonListener, animated);
            break;

        case DEVICE:
            mNavigationBar.setButton(place,
                    getString(R.string.IDMR_TEXT_COMMON_SELECT_DEVICE_STRING),
                    mDeviceButtonListener, animated);
            break;

        case NONE:
            mNavigationBar.setButton(place, null, null, animated);
            break;

        default:
            break;
        }
    }

    /**
     * ファンクションリストからの遷移時にアニメーションが必要か
     * 
     * @param fragment 遷移先Fragment
     * @return アニメーション必要有無
     */
    private boolean needsFragmentAnimation(final Fragment fragment) {

        // ファンクションリストからの遷移時のみはアニメーション
        return (mFunctionListFragment != null)
                && ((mFunctionListFragment.equals(fragment)) || (mFunctionListFragment
                        .equals(mCurrentFragment)));
    }

    /**
     * ファンクションボタンクリック時リスナー
     */
    private final View.OnClickListener mFunctionButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Returns to the function list with animation.
            showFunctionList(true);
        }
    };

    /**
     * 戻るボタンクリック時リスナー
     */
    private final View.OnClickListener mBackButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Behaves the same as the system back key.
            onBackPressed();
        }
    };

    /**
     * デバイスボタンクリック時リスナー
     */
    private final View.OnClickListener mDeviceButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(final View view) {
            // Ignored while the edit screen is shown, so device connection can't open over
            // editing.
            if (mCurrentFragment != mEditFragment) {
                ConnectActivity.launch(LauncherActivity.this);
            }
        }
    };

    /**
     * ナビゲーションボタン種別
     */
    private enum NavigationButtonType {

        /** ファンクション選択時 */
        FUNCTIONS,

        /** 編集画面表示時 */
        BACK,

        /** ファンクションリスト表示時 */
        DEVICE,

        /** 表示なし */
        NONE
    }

    /**
     * InformationBarを表示する
     */
    private void showInformationBar() {
        DevLog.v(LOG_TAG, "showInformationBar");
        // The frame's bottom padding matches the bar height.
        mInformationBar.setVisibility(View.VISIBLE);
        mFragmentFrame.setPadding(0, 0, 0, mInformationBarHeight);
    }

    /**
     * InformationBarを非表示にする
     */
    private void hideInformationBar() {
        DevLog.v(LOG_TAG, "hideInformationBar");
        // With the bar gone the frame takes the full height.
        mInformationBar.setVisibility(View.GONE);
        mFragmentFrame.setPadding(0, 0, 0, 0);
    }

    /**
     * ネイティブメモリ情報
     */
    private void debugPrintNativeMemory() {
        // getProcessMemoryInfo takes an array of process IDs and returns one entry per ID, so
        // index 0 is this process.
        int pids[] = new int[] { android.os.Process.myPid() };
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Debug.MemoryInfo mi = am.getProcessMemoryInfo(pids)[0];
        DevLog.d(LOG_TAG, "nativePss = " + mi.nativePss + ", nativePrivateDirty = "
                + mi.nativePrivateDirty + ", nativeSharedDirty = " + mi.nativeSharedDirty);
    }

    /**
     * WebServiceの取得が完了しているかを判定する。
     * 
     * @return true or false(not null/finished)
     */
    private boolean isGetWebServiceTaskFinished() {
        // True only when a task exists and has finished; false while it runs and for devices
        // without web service support, where no task is created.
        return ((mGetWebServiceTask != null) && (mGetWebServiceTask.getStatus() == AsyncTask.Status.FINISHED));
    }

    /**
     * FragmentTransactionを実行するリスナー
     * <ul>
     * <li>ファンクションリストの表示と選択</li>
     * <li>編集画面の表示（遷移）</li>
     * </ul>
     */
    public static class FragmentFunctionListener implements FunctionListener {

        /**
         * Shows its fragment through the activity's selectFragment and updates the navigation bar;
         * subclasses can react to reselection.
         */
        private final LauncherActivity mActivity;

        private final Fragment mFragment;

        private final CharSequence mTitle;

        private final ActivityLogClient mActivityLogClient;

        /**
         * コンストラクタ
         * 
         * @param activity LauncherActivity
         * @param fragment 遷移先Fragment
         * @param title タイトル
         */
        public FragmentFunctionListener(final LauncherActivity activity, final Fragment fragment,
                final CharSequence title) {
            mActivity = activity;
            mFragment = fragment;
            mTitle = title;

            // The activity log client is taken from the application once, at construction.
            mActivityLogClient = ((MediaRemote) mActivity.getApplication()).getActivityLogClient();
        }

        @Override
        public void onFunctionSelected(ExecuteType from) {
            // A null source logs a plain screen view; otherwise the source is logged too.
            DevLog.d(LOG_TAG, ">> onFunctionSelected  from : " + from);

            // ActivityLog
            if (from == null) {
                // GamePadFragment uses a fixed ID; every other fragment is cast to
                // FunctionFragment for its function ID.
                if (mFragment instanceof GamePadFragment) {
                    mActivityLogClient.addShowScreenLog("service:sony.com:rdis:gemepad");
                } else {
                    mActivityLogClient.addShowScreenLog(((FunctionFragment) mFragment)
                            .getFunctionId());
                }
            } else {
                if (mFragment instanceof GamePadFragment) {
                    mActivityLogClient.addShowScreenLog("service:sony.com:rdis:gemepad", from);
                } else {
                    mActivityLogClient.addShowScreenLog(((FunctionFragment) mFragment)
                            .getFunctionId(), from);
                }
            }

            // Choosing the fragment already on screen skips the switch and calls
            // onFunctionReselected.
            if (mFragment.equals(mActivity.getCurrentFragment())) {
                // カレントと同じFragmentならUIは何もしない
                onFunctionReselected();

            } else {
                // Fragmentを登録する
                boolean animated = mActivity.needsFragmentAnimation(mFragment);
                // Animates only when moving to or from the function list: list to remote animates,
                // remote to disc info does not.
                boolean isSucceeded = mActivity.selectFragment(mFragment, animated);

                // Title and functions button are set only when the switch happened, so a refused
                // switch leaves the bar unchanged.
                if (isSucceeded) {
                    // Titleを表示する
                    mActivity.getNavigationBar().setTitle(mTitle, animated);

                    // Functionsボタンを表示する
                    mActivity.setNavigationBarButton(NavigationBar.ButtonPlace.RIGHT,
                            NavigationButtonType.FUNCTIONS, animated);
                }
            }
        }

        /**
         * ファンクションを連続した場合
         */
        protected void onFunctionReselected() {
            // Nothing
        }

        /**
         * Lets subclasses reach the fragment they show.
         */
        protected Fragment getFragment() {
            return mFragment;
        }
    }

    /**
     * 外部APP起動するリスナー
     */
    public static class ExternalFunctionListener implements FunctionListener {
        /**
         * Activity used to start the external app.
         */
        private final Activity mAcitivity;

        private final ExternalAppSetter mExternalAppSetter;

        public ExternalFunctionListener(Activity activity, ExternalAppSetter setter) {
            mAcitivity = activity;
            mExternalAppSetter = setter;
        }

        @Override
        public void onFunctionSelected(ExecuteType from) {
            DevLog.i(LOG_TAG, "click external function item");

            // The manager for this setter starts the external app from the stored activity.
            ExternalAppManager.getInstance(mExternalAppSetter).start(mAcitivity);
        }
    }

    /**
     * 外部APP自動ダウンロードして起動するリスナー
     */
    public static class ExternalAutoDownloadFunctionListener implements FunctionListener {
        private final LauncherActivity mAcitivity;

        private final ExternalAppSetter mExternalAppSetter;

        public ExternalAutoDownloadFunctionListener(LauncherActivity activity, ExternalAppSetter setter) {
            this.mAcitivity = activity;
            this.mExternalAppSetter = setter;
        }

        @Override
        public void onFunctionSelected(ExecuteType from) {
            DevLog.i(LOG_TAG, "click external function item");

            // The fragment manager is passed along with the activity for the automatic download
            // flow.
            ExternalAppManager.getInstance(mExternalAppSetter).start(mAcitivity, mAcitivity.getFragmentManager());
        }

    }

}
