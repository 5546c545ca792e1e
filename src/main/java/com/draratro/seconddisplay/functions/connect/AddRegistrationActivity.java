/*
 * Shows a register button and, when it is pressed, asks UnrClient to register the stored record,
 * either as a main device or as a display attached to the stored main record. While the request
 * runs, the button layout is hidden, a progress layout shows, and Back cancels the request through
 * the handle the call returned. UnrClient answers through onConnectNewDeviceNotify or
 * onCancelNotify, and both bring the button back. OK sets RESULT_OK and finishes; any other code
 * opens ConnectDeviceError's dialog for the MAIN or SUB sequence. When app.isMainExisting() is
 * false, the activity restarts the application and closes at once.
 */
package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.OptionMenuCommon;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify.ErrorSequence;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.HelpDialogActivity.HelpType;

/**
 * Registers a found device with this client: StoreCommonInfo's device record, or, when the extra
 * "connect_display" is true, StoreCommonInfo's sub device record as that device's connected
 * display. Finishes with RESULT_OK once the device has accepted the registration.
 */
public class AddRegistrationActivity extends Activity implements
        UnrClient.ConnectNewDeviceNotify, ConnectDeviceError.OnErrorDialogDismissListener {

    private static final String TAG = AddRegistrationActivity.class.getSimpleName();

    /** Register mode of a device that asks the user to confirm on its own screen. */
    private static final int DIRECT_REGISTER_MODE = 2;

    private UnrClient mUnrClient;
    private DeviceRecord mDeviceRecord;
    private boolean mIsConnectDisplay;
    private View mButtonLayout;
    private View mProgressLayout;
    /**
     * Handle from the last connect call; Back passes it to cancelThread, and it only matters while
     * mIsRegistering is true.
     */
    private int mApiHandle;
    /**
     * True from the button press until a UnrClient callback; it decides whether Back cancels or
     * leaves.
     */
    private boolean mIsRegistering;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DevLog.l(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        MediaRemote app = (MediaRemote) getApplication();
        // The return keeps the rest of onCreate, which needs the UnrClient and the stored records,
        // from running once the activity is finishing.
        if (!app.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }
        mUnrClient = app.getUnrClient();
        mIsConnectDisplay = getIntent().getBooleanExtra("connect_display", false);
        // In display mode the sub record is the one registered, and register() passes the main
        // record next to it.
        mDeviceRecord = mIsConnectDisplay ? StoreCommonInfo.getSubDeviceRecord()
                : StoreCommonInfo.getDeviceRecord();

        setContentView(R.layout.add_registration);
        setTitle(R.string.IDMR_TEXT_SETTINGS_TITLE_ADD_REGISTRATION_STRING);
        mButtonLayout = findViewById(R.id.registration_button_layout);
        mProgressLayout = findViewById(R.id.registration_progress_layout);

        // Only register mode 2 selects the direct text and help type; any other value, zero
        // included, selects the normal ones.
        boolean isDirect = DIRECT_REGISTER_MODE == mDeviceRecord.getRegisterMode();
        ((TextView) findViewById(R.id.registration_help_text)).setText(isDirect
                ? R.string.IDMR_TEXT_SETTINGS_DIRECT_REGISTRATION_MESSAGE_STRING
                : R.string.IDMR_TEXT_ANDROID_NORMAL_REGISTRATION_MESSAGE_STRING);
        // The help type is set on OptionMenuCommon, which the menu methods below also call, so the
        // help page matches this register mode.
        OptionMenuCommon.setHelpType(isDirect ? HelpType.AUTO_REGI_DIRECT : HelpType.AUTO_REGI_NORMAL);

        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return OptionMenuCommon.onCreateOptionsMenu(menu, getMenuInflater());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return OptionMenuCommon.onOptionsItemSelected(this, item);
    }

    /**
     * Back during registration cancels it instead of leaving.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode && mIsRegistering) {
            // Back is used up here; the progress view changes back only when a UnrClient callback
            // calls showProgress(false).
            mUnrClient.cancelThread(mApiHandle);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void register() {
        DevLog.d(TAG, "register " + mDeviceRecord.getName() + " display:" + mIsConnectDisplay);
        // The state changes before the call, so Back can cancel as soon as the request has
        // started.
        showProgress(true);
        if (mIsConnectDisplay) {
            // The main record is read from StoreCommonInfo again, as the device the display is
            // attached to.
            mApiHandle = mUnrClient.connectNewSubDevice(StoreCommonInfo.getDeviceRecord(),
                    mDeviceRecord, this);
        } else {
            mApiHandle = mUnrClient.connectNewDevice(mDeviceRecord, this);
        }
    }

    private void showProgress(boolean registering) {
        mIsRegistering = registering;
        mButtonLayout.setVisibility(registering ? View.GONE : View.VISIBLE);
        mProgressLayout.setVisibility(registering ? View.VISIBLE : View.GONE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onConnectNewDeviceNotify(Response.ResultCode errorCode) {
        DevLog.d(TAG, "onConnectNewDeviceNotify() " + errorCode);
        // The button comes back first, so once an error dialog is closed the user can press
        // register again.
        showProgress(false);
        if (Response.ResultCode.OK == errorCode) {
            setResult(RESULT_OK);
            finish();
        } else {
            ConnectDeviceError.createDialog(this,
                    mIsConnectDisplay ? ErrorSequence.SUB : ErrorSequence.MAIN, errorCode, this)
                    .show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCancelNotify() {
        DevLog.d(TAG, "onCancelNotify()");
        // After a cancel no result is set and the activity stays open with the button shown.
        showProgress(false);
    }

    /**
     * The user may try again after an error.
     */
    @Override
    public void onErrorDialogDismiss() {
        // Only logs, because onConnectNewDeviceNotify has already shown the button again for a
        // retry.
        DevLog.d(TAG, "onErrorDialogDismiss()");
    }
}
