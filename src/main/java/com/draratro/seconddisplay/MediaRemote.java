/*
 * Application object created once per process that builds the shared service objects and hands
 * them out through getters. Creation order matters: the UnrClient must exist before the activity
 * log client, because the log client's constructor reads its preferences through getUnrClient().
 * The app registers as the UnrClient's device listener. On each register or unregister it
 * recomputes whether IntentReceiverActivity should be enabled. On unregister it also drops that
 * device's cached thumbnail and stored order and pokes any home-screen widgets. A locale-change
 * receiver refreshes the localized demo player name and the settings log.
 */
package com.draratro.seconddisplay;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.network.NetworkInterfaceManager;
import com.draratro.seconddisplay.common.social.SNClient;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.UnrDeviceListener;
import com.draratro.seconddisplay.functions.FunctionDatabaseManager;
import com.draratro.seconddisplay.functions.connect.DeviceThumbnailCache;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.widget.WidgetProvider;

public class MediaRemote extends Application implements UnrDeviceListener {

    private static String LOG_TAG = MediaRemote.class.getSimpleName();

    private UnrClient mUnrClient = null;

    private ActivityLogClient mActivityLogClient = null;

    private FunctionDatabaseManager mFunctionDatabaseManager = null;

    private NetworkInterfaceManager mNetworkInterfaceManager = null;

    private SNClient mSNClient = null;

    /**
     * Starts false; only changed by setMainExistence and read back by isMainExisting, with no
     * other use here.
     */
    private boolean mIsMainExisting;

    /**
     * Starts false; stored and returned as-is, with no logging, unlike the main flag.
     */
    private boolean mIsLauncherExisting;

    public UnrClient getUnrClient() {
        return mUnrClient;
    }

    public ActivityLogClient getActivityLogClient() {
        return mActivityLogClient;
    }

    public NetworkInterfaceManager getNetworkInterfaceManager() {
        return mNetworkInterfaceManager;
    }

    /**
     * Set application existance (has been launched)
     * 
     * @param existence true: exist
     */
    public void setMainExistence(boolean existence) {
        DevLog.d(LOG_TAG,"setMainExistance() existence:" + existence);
        mIsMainExisting = existence;
    }

    /**
     * Check the application existance
     * 
     * @return true: exist
     */
    public boolean isMainExisting() {
        DevLog.d(LOG_TAG,"isMainExisting():" + mIsMainExisting);
        return mIsMainExisting;
    }

    public FunctionDatabaseManager getFunctionDatabaseManager() {
        return mFunctionDatabaseManager;
    }

    public SNClient getSNClient() {
        return mSNClient;
    }

    /**
     * set LauncherExistence
     * 
     * @param existence true: exist
     */
    public void setLauncherExistence(boolean existence) {
        mIsLauncherExisting = existence;
    }

    /**
     * get LauncherExistence
     * 
     * @return true: exist
     */
    public boolean isLauncherExisting() {
        return mIsLauncherExisting;
    }

    @Override
    public void onCreate() {

        DevLog.d(LOG_TAG, "onCreate");

        // The UnrClient is created before the log client on purpose: ActivityLogClient's
        // constructor casts the application context back to this class and calls
        // getUnrClient().getPreferencesStorage().
        mNetworkInterfaceManager = new NetworkInterfaceManager(this);

        mUnrClient = new UnrClient(this);

        mUnrClient.setUnrDeviceListener(this);

        // getLogClient returns a process-wide singleton, so the device id passed here only takes
        // effect on the first call.
        mActivityLogClient = ActivityLogClient
                .getLogClient(this, mUnrClient.createDeviceId());

        mActivityLogClient.addExecuteLog();
        mActivityLogClient.updateMobileSettingLog();

        // Recomputes the component's enabled state at startup from the devices already registered,
        // rather than relying on the last persisted setting.
        updateShareUrlEnabled();

        mFunctionDatabaseManager = new FunctionDatabaseManager(this);

        // The demo player name comes from a localized string, so it is set once here and again by
        // the locale receiver whenever the locale changes.
        mUnrClient.setDemoPlayerModelName(getString(R.string.IDMR_TEXT_FUNCTION_DEMO_MODE_STRING));
        // Paired with the unregisterReceiver call in onTerminate.
        registerReceiver(mLocaleChangeReceiver, mLocaleChangeFilter);

        mSNClient = new SNClient(this);

    }

    @Override
    public void onTerminate() {

        DevLog.d(LOG_TAG, "onTerminate");

        // Each client is released and then nulled, so any later getter call returns null instead
        // of a released object.
        if (mActivityLogClient != null) {
            mActivityLogClient.addStopLog();
        }
        mActivityLogClient = null;

        if (mUnrClient != null) {
            mUnrClient.release();
        }
        mUnrClient = null;

        mFunctionDatabaseManager.close();
        unregisterReceiver(mLocaleChangeReceiver);

    }

    @Override
    public void onRegisterDevice(UnrClient unrClient, DeviceRecord deviceRecord) {
        DevLog.d(LOG_TAG, "onRegisterDevice");
        updateShareUrlEnabled();
    }

    @Override
    public void onUnregisterDevice(UnrClient unrClient, DeviceRecord deviceRecord) {
        DevLog.d(LOG_TAG, "onUnregisterDevice");
        // Removing a device may leave no sharable device, in which case the share activity gets
        // disabled.
        updateShareUrlEnabled();
        // Per-device data is keyed by the device UUID; the thumbnail and function order are both
        // cleared for that UUID before widgets refresh.
        DeviceThumbnailCache.remove(this, deviceRecord.getUuid());
        mFunctionDatabaseManager.clearAllOrder(deviceRecord.getUuid());
        updateWidget();
    }

    /**
     * Scans the registered devices and stops at the first one IntentReceiverActivity accepts as
     * sharable; with no devices, or none sharable, the activity component is disabled.
     * DONT_KILL_APP keeps this process alive while the package manager applies the change.
     */
    private void updateShareUrlEnabled() {
        boolean hasSharableDevice = false;
        for (DeviceRecord deviceRecord : mUnrClient.getDeviceRecords()) {
            if (IntentReceiverActivity.isSharableDevice(deviceRecord)) {
                hasSharableDevice = true;
                break;
            }
        }
        DevLog.d(LOG_TAG, "updateShareUrlEnabled: " + hasSharableDevice);
        int newState = hasSharableDevice ?
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED :
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        getPackageManager().setComponentEnabledSetting(
                new ComponentName(this, IntentReceiverActivity.class.getName()),
                newState,  PackageManager.DONT_KILL_APP);
    }

    /**
     * update widget
     */
    private void updateWidget() {
        // Sends the update broadcast only when at least one widget instance of WidgetProvider is
        // placed; with zero instances nothing is sent.
        AppWidgetManager appWidgetManager = AppWidgetManager
        .getInstance(this);
        int[] appWidgetIds = appWidgetManager
        .getAppWidgetIds(new ComponentName(this, WidgetProvider.class));

        if(appWidgetIds.length > 0){
            Intent widgetIntent = new Intent("com.draratro.seconddisplay.view.UPDATE_WIDGET");
            sendBroadcast(widgetIntent);
        }
    }

    /**
     * Matches only ACTION_LOCALE_CHANGED; used with registerReceiver in onCreate.
     */
    IntentFilter mLocaleChangeFilter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);

    private final BroadcastReceiver mLocaleChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action is null-checked because an intent may arrive without one.
            if(action != null && action.equals(Intent.ACTION_LOCALE_CHANGED)){
                DevLog.d(LOG_TAG, "ACTION_LOCALE_CHANGED");
                mUnrClient.setDemoPlayerModelName(getString(R.string.IDMR_TEXT_FUNCTION_DEMO_MODE_STRING));

                // The mobile setting log includes the default locale, so it is queued again after
                // a locale switch.
                mActivityLogClient.updateMobileSettingLog();
            }
        }
    };

}
