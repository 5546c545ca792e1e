/*
 * Runs the shortcut editing screen for the device held in StoreCommonInfo. onCreate builds and
 * sorts the device's built-in functions, sets up the navigation bar and passes the list to
 * initFunctionList. If the device can report web services, a background task adds those services
 * along with their downloaded setting styles and icons. onLoadFunctions then initializes the
 * shortcut bar and puts an EditFunctionFragment in the frame, but if a download fails an error
 * dialog is shown, and dismissing it backs out. When the screen is destroyed, the device's stored
 * function order is sent to the activity log.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.View;
import android.view.View.OnClickListener;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.ActionType;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.WebServiceItem;
import com.draratro.seconddisplay.common.unr.WebServiceItem.ServiceIcon;
import com.draratro.seconddisplay.common.unr.WebServiceList;
import com.draratro.seconddisplay.functions.EditErrorDialogFragment.OnEditErrorListener;
import com.draratro.seconddisplay.functions.FunctionDatabaseManager.FunctionDatabaseListener;
import com.draratro.seconddisplay.functions.connect.StoreCommonInfo;
import com.draratro.seconddisplay.functions.webservice.WebControlBar.SettingStyleItem;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

public class EditShortcutActivity extends Activity implements OnEditErrorListener {
    private static final String TAG = EditShortcutActivity.class.getSimpleName();

    /**
     * Shared across instances; set when the screen opens with a device and read by
     * isShortcutEdited.
     */
    private static boolean sShortcutEdited = false;

    private NavigationBar mNavigationBar;
    private ShortcutBar mShortcutBar;
    private EditFunctionFragment mEditFragment;
    private DeviceRecord mDeviceRecord;

    private boolean mActive;

    /**
     * Read-and-clear: after one opening, only the first call returns true and later calls return
     * false until the screen opens again.
     */
    static boolean isShortcutEdited() {
        boolean ret = false;
        if (sShortcutEdited) {
            sShortcutEdited = false;
            ret = true;
        }
        return ret;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        DevLog.l(TAG, "onCreate");

        setContentView(R.layout.edit_shortcut);

        MediaRemote app = (MediaRemote) getApplication();
        // When the main part of the app no longer exists, the app is restarted and this screen
        // finishes before any view or device data is touched.
        if (!app.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }

        mNavigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        mShortcutBar = (ShortcutBar) findViewById(R.id.shortcut_bar);

        mDeviceRecord = StoreCommonInfo.getDeviceRecord();
        // Without a device record the screen keeps its layout but gets no list, navigation bar
        // setup or edited flag.
        if (mDeviceRecord != null) {
            FunctionList list = new FunctionFactory(this).create(mDeviceRecord);
            list.sortByPriority();

            setNavigationBar();
            initFunctionList(list);

            // The flag records that the edit screen was opened with a device, whether or not
            // anything was changed.
            sShortcutEdited = true;
        }
    }

    private void setNavigationBar() {
        if (mNavigationBar != null) {
            // Title
            mNavigationBar.setTitleEllipsize(TruncateAt.MARQUEE);
            mNavigationBar.setSelected(true);
            mNavigationBar.setTitle(getString(R.string.IDMR_TEXT_SHORT_CUT_STRING));

            if (mDeviceRecord != null) {
                // Subtitle
                mNavigationBar.setSubtitle(mDeviceRecord.getName(),
                                           mDeviceRecord.isDemoDevice());
            }
            // Left button
            mNavigationBar.setButton(NavigationBar.ButtonPlace.LEFT,
                                    getString(R.string.IDMR_TEXT_COMMON_BACK_STRING),
                                    mBackButtonListener);
            // Right button
            mNavigationBar.setButton(NavigationBar.ButtonPlace.RIGHT,
                                     null,
                                     null);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Read in the background task's onPostExecute, so the error dialog only appears while this
        // activity is resumed.
        mActive = true;
        DevLog.l(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        mActive = false;
    }

    // Web services are loaded in the background before the edit screen is shown.
    private void initFunctionList(final FunctionList functionList) {
        final UnrClient client = ((MediaRemote) getApplicationContext()).getUnrClient();
        if (mDeviceRecord.isSupportAction(ActionType.GET_WEB_SERVICE_LIST)) {
            // The downloads run in doInBackground on a worker thread, and the progress view and
            // fragment changes run on the main thread before and after.
            new AsyncTask<Void, Void, Boolean>() {
                private View mProgress;

                @Override
                protected void onPreExecute() {
                    mProgress = findViewById(android.R.id.progress);
                    mProgress.setVisibility(View.VISIBLE);
                }

                @Override
                protected Boolean doInBackground(Void... params) {
                    // The web service list is fetched here, off the main thread, and functionList
                    // is read again only after onPostExecute.
                    boolean success = loadWebFunctionList(client.getWebServiceList(), functionList);

                    return success;
                }

                @Override
                protected void onPostExecute(Boolean success) {
                    mProgress.setVisibility(View.GONE);
                    if (success) {
                        // onDestroy clears mShortcutBar, so a task that finishes after the screen
                        // is gone installs nothing.
                        if (mShortcutBar != null) {
                            onLoadFunctions(true, functionList);
                        }
                    } else {
                        DevLog.i(TAG, "mActive: " + mActive);
                        // On failure no edit fragment is installed, and if the screen is not
                        // resumed nothing is shown at all.
                        if (mActive) {
                            EditErrorDialogFragment.show(getFragmentManager());
                        }
                    }
                }
            }.execute();
        } else {
            // Devices without web service support go straight to the built-in functions only.
            onLoadFunctions(true, functionList);
        }
    }

    /**
     * Both callers pass true for success.
     */
    private void onLoadFunctions(boolean success, FunctionList functionList) {
        // set up the shortcut bar for this device
        String uuid = mDeviceRecord.getUuid();
        // STR remote devices keep shortcuts per zone: a uuid "abc" with zone "2" becomes "abc_2".
        if (DeviceConfig.isStrRemoteDevice(mDeviceRecord.getRemoteType())) {
            uuid += "_" + mDeviceRecord.getStrZone();
        }

        mShortcutBar.initialize(uuid, functionList, success);

        mEditFragment = new EditFunctionFragment(functionList, mShortcutBar);
        DevLog.i(TAG, "device record: " + mDeviceRecord.getName());
        replaceFragment();
    }

    private void replaceFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Allowing state loss lets this commit run from onPostExecute even after the activity's
        // state has been saved.
        fragmentTransaction.replace(R.id.edit_fragment_frame, mEditFragment).commitAllowingStateLoss();
    }

    // Downloads setting styles and icons synchronously; returns false if any download failed.
    private boolean loadWebFunctionList(WebServiceList wsList, FunctionList functionList) {
        // A failed download makes the result false but the loop continues, and the item is still
        // added, with a null icon if the icon download failed.
        boolean successDownload = true;
        // A null list counts as a failure, so the error dialog is shown.
        if (wsList == null) {
            DevLog.w(TAG, "web service doesn't exist");
            successDownload = false;
        } else {
            for (WebServiceItem wsItem : wsList) {
                String serviceId = wsItem.getId();

                DevLog.d(TAG, "add web service : id = " + serviceId);

                // Help is not added
                if (serviceId != null && serviceId.equals("cers:help")) {
                    continue;
                }

                ArrayList<SettingStyleItem> ssWsItemList = null;
                String settingStyleUrl = wsItem.getSettingStyleUrl();

                // download setting styles
                ssWsItemList = WebServiceDownloader.downloadSettingStyle(settingStyleUrl);
                // A missing or empty setting style URL is not a failure; only a non-empty URL
                // whose download returned null is.
                if (!TextUtils.isEmpty(settingStyleUrl)
                        && ssWsItemList == null) {
                    DevLog.d(TAG, "download setting style failed");
                    successDownload = false;
                }

                // priority
                int priority = wsItem.getPriority();
                // Services with no priority, given as Integer.MAX_VALUE, are ranked at
                // DEFAULT_WEB_FUNCTION_PRIORITY instead.
                if (priority == Integer.MAX_VALUE) {
                    priority = FunctionConfig.DEFAULT_WEB_FUNCTION_PRIORITY;
                }

                // Icon list of the web service
                ArrayList<ServiceIcon> icons = wsItem.getServiceIconList();
                // download icon
                Drawable icon = WebServiceDownloader.downloadIcon(icons);
                // Likewise, a service with no icons is not a failure; only icons that could not be
                // downloaded are.
                if (icons != null && !icons.isEmpty() && icon == null) {
                    DevLog.d(TAG, "download icon failed");
                    successDownload = false;
                }

                FunctionItem functionItem = new FunctionItem(
                        serviceId,
                        wsItem.getTitle(),
                        icon,
                        priority,
                        wsItem.getServiceUrl(), false);

                functionList.add(functionItem);
            }
        }
        return successDownload;
    }

    @Override
    public void onDestroy() {
        // Sends the device's stored function order to the activity log as the screen closes.
        addActivityLog();
        super.onDestroy();
        if (mShortcutBar != null) {
            mShortcutBar = null;
        }
    }

    @Override
    public void onDismiss() {
        // Dismissing the edit error dialog leads here, which backs out of the screen.
        onBackPressed();
    }

    private final OnClickListener mBackButtonListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void addActivityLog() {
        DevLog.i(TAG, "addActivityLog");
        final ActivityLogClient logClient = ((MediaRemote) getApplicationContext()).getActivityLogClient();
        final FunctionDatabaseManager fdb = ((MediaRemote) getApplicationContext()).getFunctionDatabaseManager();

        if (mDeviceRecord != null) {
            String uuid = mDeviceRecord.getUuid();
            // The plain device uuid is used here, without the zone suffix that onLoadFunctions
            // adds for STR remote devices.
            fdb.getOrderedFunctions(uuid, new FunctionDatabaseListener() {
                @Override
                public void onLoadOrderedFunctions(ArrayList<String> list) {
                    if (list != null) {
                        DevLog.i(TAG, "add shortcut setting list");

                        DevLog.i(TAG, "list size: " + list.size());

                        for (String menuItem : list) {
                            DevLog.i(TAG, "functionItem: " + menuItem);
                        }

                        // The list is only sent when the database returned one and the log client
                        // exists.
                        if (logClient != null) {
                            logClient.addShortcutSetting(list);
                        }
                    } else {
                        DevLog.i(TAG, "not list");
                    }
                }
            });
        }
    }
}
