/*
 * Runs the device selection flow by placing a ConnectDevicesListFragment in the fragment frame and
 * acting on its callbacks. Selecting a registered device shows a progress dialog while
 * ConnectDeviceWrapper connects it, then opens the launcher on success or an error dialog on
 * failure. Selecting an unregistered device parks it in StoreCommonInfo and starts
 * AddRegistrationActivity for a result. A successful result reads that record back and shows
 * SettingsFragment in finish-registration mode. mFunctionType and mSettingsHelpType record which
 * grid or settings page is on screen, so the option menu can pick the matching help hint.
 */
package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.OptionMenuCommon;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify.ErrorSequence;
import com.draratro.seconddisplay.functions.settings.SettingsFragment;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.HelpDialogActivity.HelpType;
import com.draratro.seconddisplay.util.dialog.NetworkSettingConfirmationDialog;

/**
 * Device selection screen. Hosts the registered/unregistered device grids; a registered device
 * is connected and the launcher opened, an unregistered one goes to registration, and the row
 * icons open the device's settings.
 */
public class ConnectActivity extends Activity implements
        ConnectListFragment.OnDeviceSelectedListener, OnClickSettingsListener,
        NetworkSettingConfirmationDialog.OnNetworkInterfaceUpdateListener,
        SettingsFragment.OnClickButtonInSettingsListener,
        DemoModeDialogFragment.OnDemoModeSelectedListener {

    private static final String TAG = ConnectActivity.class.getSimpleName();

    /**
     * Request code for AddRegistrationActivity; onActivityResult acts only on this code together
     * with RESULT_OK.
     */
    private static final int REQUEST_ADD_REGIST_TV_ID = 200;

    /** SettingsFragment's default launch mode (its constant is private). */
    private static final int LAUNCH_MODE_REGISTERED_DEVICE_INFO = 0;

    /**
     * Which grid the device list shows.
     */
    public enum FunctionType {
        REGISTERED, UNREGISTERED
    }

    /**
     * Told when the device list switches between its grids.
     */
    public interface DeviceListChangeListener {
        /**
         * @param type the grid now shown
         */
        void onListChange(FunctionType type);
    }

    private UnrClient mUnrClient;
    private ConnectDevicesListFragment mListFragment;
    /**
     * Starts on the registered grid and is then kept in step by the list fragment's change
     * listener set in onCreate; it is read only to choose the help hint.
     */
    private FunctionType mFunctionType = FunctionType.REGISTERED;
    /**
     * Help hint used while a SettingsFragment is in the frame; showSettings sets it from the
     * launch mode, HINT_REGI_FINISH after a registration and HINT_REGI_INFO otherwise.
     */
    private HelpType mSettingsHelpType = HelpType.HINT_REGI_INFO;
    /**
     * Kept in a field so the connect callbacks, which run later, can dismiss the same dialog.
     */
    private ProgressDialog mConnectDialog;
    /**
     * Set only when the user accepts the network settings offer; the next onResume, on return from
     * those settings, selects the network interface again and clears it.
     */
    private boolean mIsWirelessSettingGone;

    /**
     * Opens the device selection screen.
     *
     * @param context context
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, ConnectActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DevLog.l(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        MediaRemote app = (MediaRemote) getApplication();
        // Without the main activity the app is restarted from it and this screen finishes; the
        // return skips the setup below, so mUnrClient and mListFragment stay null for this
        // instance.
        if (!app.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }
        mUnrClient = app.getUnrClient();
        setContentView(R.layout.connect_base);

        mListFragment = new ConnectDevicesListFragment();
        mListFragment.setListChangeListener(new DeviceListChangeListener() {
            @Override
            public void onListChange(FunctionType type) {
                mFunctionType = type;
            }
        });
        // Replaced without a back-stack entry, so the list is the base of the frame; settings
        // pages go on top of it through showSettings.
        getFragmentManager().beginTransaction().replace(R.id.fragment_frame, mListFragment).commit();
    }

    @Override
    public void onResume() {
        DevLog.l(TAG, "onResume");
        super.onResume();
        if (mIsWirelessSettingGone) {
            ((MediaRemote) getApplication()).getNetworkInterfaceManager().select();
            mIsWirelessSettingGone = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return OptionMenuCommon.onCreateOptionsMenu(menu, getMenuInflater());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment in the frame decides the hint, and a settings page wins over the grid type;
        // e.g. the unregistered grid with no settings page on top gives HINT_UNREGI_DEVICE.
        Fragment shown = getFragmentManager().findFragmentById(R.id.fragment_frame);
        if (shown instanceof SettingsFragment) {
            OptionMenuCommon.setHelpType(mSettingsHelpType);
        } else if (FunctionType.UNREGISTERED == mFunctionType) {
            OptionMenuCommon.setHelpType(HelpType.HINT_UNREGI_DEVICE);
        } else {
            OptionMenuCommon.setHelpType(HelpType.HINT_SELECT_DEVICE);
        }
        return OptionMenuCommon.onOptionsItemSelected(this, item);
    }

    /**
     * Back leaves the unregistered grid or a settings page first; with no device to go back to
     * it offers to quit, since the start screen would only open this screen again.
     */
    @Override
    public void onBackPressed() {
        // The list only gets the first chance while it is resumed; once a settings page has
        // replaced it, back falls through so the settings page can be popped. A true result means
        // the list consumed the press.
        if (mListFragment.isResumed() && mListFragment.onBackPressed()) {
            return;
        }
        // With an empty back stack and no current device, super would close this screen, so the
        // finish dialog is shown instead; with a current device back behaves normally.
        if (getFragmentManager().getBackStackEntryCount() == 0
                && mUnrClient.getCurrentDeviceRecord() == null) {
            MainActivity.createFinishDialog(this, mUnrClient).show();
            return;
        }
        super.onBackPressed();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDeviceSelected(int deviceType, DeviceRecord deviceRecord) {
        DevLog.d(TAG, "onDeviceSelected() deviceType:" + deviceType);
        // The unregistered record is parked in StoreCommonInfo before registration starts, because
        // onActivityResult reads it back from there to show its settings.
        if (ConnectListFragment.OnDeviceSelectedListener.DEVICE_TYPE_UNREGISTERED == deviceType) {
            StoreCommonInfo.setDeviceRecord(deviceRecord);
            startRegistration();
        } else {
            connectDevice(deviceRecord);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClickSettings(int deviceType, DeviceRecord deviceRecord) {
        DevLog.d(TAG, "onClickSettings() deviceType:" + deviceType);
        if (OnClickSettingsListener.DEVICE_TYPE_UNREGISTERED == deviceType) {
            // Registered devices use the local constant 0, which stands for SettingsFragment's
            // default launch mode.
            showSettings(deviceRecord, SettingsFragment.LAUNCH_MODE_UNREGISTERED_DEVICE_INFO);
        } else {
            showSettings(deviceRecord, LAUNCH_MODE_REGISTERED_DEVICE_INFO);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClickButtonInSettings(int button) {
        DevLog.d(TAG, "onClickButtonInSettings() button:" + button);
        switch (button) {
        // OK_BUTTON and REGISTER_BUTTON are used unqualified, so they come through the implemented
        // interfaces; any other value is only logged.
        case OK_BUTTON:
            MainActivity.startLauncherWithClear(this);
            break;
        case REGISTER_BUTTON:
            startRegistration();
            break;
        default:
            DevLog.e(TAG, "unknown button: " + button);
            break;
        }
    }

    /**
     * Demo mode confirmed: the demo device is selected like a registered one.
     */
    @Override
    public void onPositiveButtonClick() {
        // Called when DemoModeDialogFragment's positive button is pressed; the list fragment then
        // starts demo mode.
        mListFragment.startDemoMode();
    }

    /**
     * No network interface: offers the system's network settings.
     */
    @Override
    public void onNotFound() {
        NetworkSettingConfirmationDialog.createDialog(this,
                new NetworkSettingConfirmationDialog.OnNetworkSettingConfirmationDialogListener() {
                    @Override
                    public void onAccept() {
                        // Only acceptance sets the flag; cancel and dismiss leave the screen as it
                        // is.
                        mIsWirelessSettingGone = true;
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onDismiss() {
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DevLog.l(TAG, "onActivityResult() resultCode " + resultCode);
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result, such as a canceled registration, leaves the screen unchanged.
        if (REQUEST_ADD_REGIST_TV_ID == requestCode && RESULT_OK == resultCode) {
            // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so no earlier settings
            // page stays under the finish page that showSettings now commits without a back-stack
            // entry.
            getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            showSettings(StoreCommonInfo.getDeviceRecord(),
                    SettingsFragment.LAUNCH_MODE_FINISH_REGISTRATION);
        }
    }

    private void startRegistration() {
        startActivityForResult(new Intent(this, AddRegistrationActivity.class),
                REQUEST_ADD_REGIST_TV_ID);
    }

    /**
     * Shows the settings of a device; after a registration it replaces the list for good.
     */
    private void showSettings(DeviceRecord deviceRecord, int launchMode) {
        SettingsFragment settingsFragment = new SettingsFragment();
        settingsFragment.setDeviceRecord(deviceRecord);
        Bundle bundle = new Bundle();
        bundle.putInt(SettingsFragment.LAUNCH_MODE_KEY, launchMode);
        settingsFragment.setArguments(bundle);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Finish mode adds no back-stack entry, so back does not return to the list through it;
        // the other modes are added, so back pops them and shows the list again.
        if (SettingsFragment.LAUNCH_MODE_FINISH_REGISTRATION == launchMode) {
            mSettingsHelpType = HelpType.HINT_REGI_FINISH;
        } else {
            mSettingsHelpType = HelpType.HINT_REGI_INFO;
            ft.addToBackStack(null);
        }
        ft.replace(R.id.fragment_frame, settingsFragment).commit();
    }

    private void connectDevice(final DeviceRecord deviceRecord) {
        // Each connect creates a new dialog. It is not cancelable, so the user waits for the
        // result or cancel callback, and both of these dismiss it.
        mConnectDialog = new ProgressDialog(this);
        mConnectDialog.setMessage(getText(R.string.IDMR_TEXT_COMMON_ACTIVITY_CONNECT_STRING));
        mConnectDialog.setIndeterminate(true);
        mConnectDialog.setCancelable(false);
        mConnectDialog.show();

        ConnectDeviceWrapper.connect(mUnrClient, deviceRecord, new ConnectDeviceWrapperNotify() {
            @Override
            public void onConnectDeviceNotify(Response.ResultCode resultCode, ErrorSequence sequence) {
                DevLog.d(TAG, "onConnectDeviceNotify() " + resultCode + " " + sequence);
                mConnectDialog.dismiss();
                if (Response.ResultCode.OK == resultCode) {
                    MainActivity.startLauncherWithClear(ConnectActivity.this);
                } else {
                    showConnectError(deviceRecord, resultCode, sequence);
                }
            }

            @Override
            public void onCancelNotify() {
                mConnectDialog.dismiss();
            }
        });
    }

    /**
     * As on the start screen: a failed display still opens the launcher; a failed device stays
     * here, and one that refused access is forgotten.
     */
    private void showConnectError(final DeviceRecord deviceRecord,
            final Response.ResultCode resultCode, final ErrorSequence sequence) {
        ConnectDeviceError.createDialog(this, sequence, resultCode,
                new ConnectDeviceError.OnErrorDialogDismissListener() {
                    @Override
                    public void onErrorDialogDismiss() {
                        // SUB means the main device did connect and only its display failed, so
                        // the launcher still opens.
                        if (ErrorSequence.SUB == sequence) {
                            MainActivity.startLauncherWithClear(ConnectActivity.this);
                            return;
                        }
                        // A refused device is deleted from the client; the current device is then
                        // cleared only when it is this same object, because the check compares
                        // references.
                        if (Response.ResultCode.AccessError == resultCode) {
                            mUnrClient.deleteDevice(deviceRecord);
                        }
                        if (deviceRecord == mUnrClient.getCurrentDeviceRecord()) {
                            mUnrClient.clearCurrentDevice();
                        }
                        mListFragment.onErrorDialogDismiss();
                    }
                }).show();
    }
}
