/*
 * Takes an incoming intent, picks a sharable device from those known to the application's
 * UnrClient, and forwards the intent's extras together with that device's UUID to another activity
 * in this package. With no sharable device it shows a toast and finishes. With exactly one, it
 * forwards at once. With more, it shows a chooser dialog: picking an entry forwards and finishes,
 * and cancelling just finishes.
 */
package com.draratro.seconddisplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

public class IntentReceiverActivity extends Activity {

    private static final String LOG_TAG = IntentReceiverActivity.class.getSimpleName();

    private Dialog mDialog;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        final UnrClient unrClient = ((MediaRemote) getApplication()).getUnrClient();
        final ArrayList<DeviceRecord> sharableDeviceRecords = new ArrayList<DeviceRecord>();

        for (final DeviceRecord deviceRecord : unrClient.getDeviceRecords()) {
            if (isSharableDevice(deviceRecord)) {
                DevLog.d(LOG_TAG, "sharable device: " + deviceRecord.getName());
                sharableDeviceRecords.add(deviceRecord);
            } else {
                DevLog.d(LOG_TAG, "not sharable device: " + deviceRecord.getName());
            }
        }

        if (sharableDeviceRecords.size() == 0) {
            DevLog.w(LOG_TAG, "there is no sharable device, disable share");
            Toast.makeText(this, R.string.IDMR_TEXT_CAUTION_SERVER_STRING, Toast.LENGTH_LONG).show();
            finish();
        } else if (sharableDeviceRecords.size() == 1) {
            startActivityForShareUrl(unrClient, sharableDeviceRecords.get(0));
            finish();
        } else {
            final int sharableDeviceNum = sharableDeviceRecords.size();
            final String[] sharableDeviceNames = new String[sharableDeviceNum];
            for (int i = 0; i < sharableDeviceNum; i++) {
                sharableDeviceNames[i] = sharableDeviceRecords.get(i).getName();
            }
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.IDMR_TEXT_SETTINGS_CHOOSE_DEVICE_MESSAGE_STRING);
            // which is an index into sharableDeviceNames, which was filled in the same order as
            // sharableDeviceRecords, so it selects the matching record.
            builder.setItems(sharableDeviceNames, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    startActivityForShareUrl(unrClient, sharableDeviceRecords.get(which));
                    finish();
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
            // Kept so that onDestroy can dismiss the dialog if the activity is destroyed while the
            // dialog is still showing.
            mDialog = builder.show();
        }
    }

    /**
     * Makes the new intent the current one, so later getIntent calls, whose extras
     * startActivityForShareUrl copies, return it instead of the intent that created the activity.
     */
    @Override
    public void onNewIntent(Intent intent) {
        DevLog.l(LOG_TAG, "onNewIntent");
        super.onNewIntent(intent);

        // set new intent
        setIntent(intent);
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * A demo device never qualifies. Any other device qualifies if it supports sharing or if
     * DeviceConfig.isBtvRemoteType accepts its remote type.
     */
    static boolean isSharableDevice(final DeviceRecord deviceRecord) {
        return (deviceRecord.isShareSupport() || DeviceConfig.isBtvRemoteType(deviceRecord.getRemoteType()))
                        && !deviceRecord.isDemoDevice();
    }

    private void startActivityForShareUrl(final UnrClient unrClient, final DeviceRecord deviceRecord) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Copies the received intent's extras; share_device_uuid is put afterwards, so it
        // overrides any incoming extra with that name.
        intent.putExtras(getIntent());
        intent.putExtra("share_device_uuid", deviceRecord.getUuid());

        String className;
        final DeviceRecord currentDeviceRecord = unrClient.getCurrentDeviceRecord();
        // LauncherActivity is chosen only when the picked device equals the client's current
        // device and the application reports that a launcher exists. Every other case, including
        // having no current device, goes to MainActivity.
        if (currentDeviceRecord != null && currentDeviceRecord.equals(deviceRecord) &&
                ((MediaRemote) getApplication()).isLauncherExisting()) {
            className = LauncherActivity.class.getName();
        } else {
            className = MainActivity.class.getName();
        }
        intent.setComponent(new ComponentName(getPackageName(), className));

        startActivity(intent);
    }
}
