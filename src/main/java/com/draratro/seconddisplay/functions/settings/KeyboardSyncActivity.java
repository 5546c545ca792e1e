/*
 * Shows a settings screen with a single row that switches keyboard sync for the current device on
 * or off. onCreate restarts the app if the main activity is gone; otherwise it takes the device
 * record from StoreCommonInfo, builds the shared KEYBOARD_SYNC layout, and fills the row with ON
 * or OFF text. A click flips the record's flag, saves the record through UnrClient, and rebuilds
 * the row so the adapter shows the new state. When the activity is destroyed, the current settings
 * are written to the activity log.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.connect.StoreCommonInfo;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

public class KeyboardSyncActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = KeyboardSyncActivity.class.getSimpleName();

	private ListView mListView;
	private DeviceRecord mDeviceRecord;
	private UnrClient mUnrClient;

	/**
	 * Holds exactly one item, since createListItem clears it before adding its single row.
	 */
	private final ArrayList<SettingsItem> mListItem = new ArrayList<SettingsItem>(1);
	private SyncItemCommonAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, and createLayout sets the
		// content later in onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		DevLog.l(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		MediaRemote mediaRemoteApp = (MediaRemote) this.getApplication();
		if (!mediaRemoteApp.isMainExisting()) {
			MainActivity.restartApplication(this);
			finish();
		} else {
			mUnrClient = ((MediaRemote) getApplication()).getUnrClient();
			mDeviceRecord = StoreCommonInfo.getDeviceRecord();

			// With no record, no layout, adapter or listener is set up, so onItemClick cannot run
			// with a null record.
			if (null != mDeviceRecord) {
				// Show Layout
				DeviceFunctionSettingsCommon common = new DeviceFunctionSettingsCommon(this, DeviceFunctionSettingsCommon.Type.KEYBOARD_SYNC, mDeviceRecord);
				this.mListView = common.createLayout();

				createListItem();

				mAdapter = new SyncItemCommonAdapter(this, mListItem);
				this.mListView.setAdapter(mAdapter);
				this.mListView.setOnItemClickListener(this);
			}
		}

	}


	// ##################################################
	// ListView.OnItemClickListener
	// ##################################################
	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// The position is ignored: any enabled row toggles the stored value, e.g. enabled true
		// becomes false and the row then reads OFF.
		boolean isChecked = !mDeviceRecord.isKeyboardSyncEnable();
		DevLog.d(TAG, ": onItemClick() called position:" + position + " isChecked:" + isChecked);

		mDeviceRecord.setKeyboardSyncEnable(isChecked);
		// The record is saved before the row is rebuilt, so the displayed value matches what was
		// stored.
		mUnrClient.saveDeviceRecord(mDeviceRecord);

		// createListItem refills the same list object the adapter already holds, and that instance
		// is then passed to updateData.
		createListItem();
		mAdapter.updateData(mListItem);
	}

	// ##################################################
	// private methods for create content
	// ##################################################
	private void createListItem() {
		// Clearing first keeps the list at one row however many times the user clicks.
		mListItem.clear();
		SettingsItem item = new SettingsItem();
		item.stringId = R.string.IDMR_TEXT_SETTINGS_SWITCH_KEYBOARD_SYNC_STRING;
		if (mDeviceRecord.isKeyboardSyncEnable()) {
			item.value = getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
		} else {
			item.value = getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
		}
		mListItem.add(item);
	}

    @Override
    public void onDestroy() {
        // Runs on every destroy, including after the restart branch of onCreate called finish.
        addActivityLog();
        super.onDestroy();
    }

    /**
     * Records the current setting information in the activity log.
     */
    private void addActivityLog() {
        DevLog.i(TAG, "addActivityLog");

        ActivityLogClient activityLog = ((MediaRemote) this.getApplicationContext()).getActivityLogClient();

        activityLog.updateMobileSettingLog();
        // Logs the record UnrClient reports as current, read from the application rather than from
        // mDeviceRecord.
        DeviceRecord device_record = ((MediaRemote) this.getApplicationContext()).getUnrClient().getCurrentDeviceRecord();
        activityLog.addSettingInfo(device_record);
    }
}
