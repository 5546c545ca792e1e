/*
 * Shows a settings screen with one row that turns remote sync for the current device on or off.
 * When the main activity no longer exists, onCreate restarts the application and finishes;
 * otherwise it reads the device record from StoreCommonInfo, builds the shared REMOTE_SYNC layout
 * and shows a row whose value is ON or OFF. Clicking the row inverts the remote-sync flag, saves
 * the record through UnrClient and rebuilds the row for the adapter. onDestroy records the current
 * settings in the activity log.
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

public class RemoteSyncActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = RemoteSyncActivity.class.getSimpleName();

	private ListView mListView;
	private DeviceRecord mDeviceRecord;
	private UnrClient mUnrClient;

	/**
	 * Capacity one matches the single row createListItem always builds.
	 */
	private final ArrayList<SettingsItem> mListItem = new ArrayList<SettingsItem>(1);
	private SyncItemCommonAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before createLayout sets the content view, since
		// window features cannot be requested after content exists.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		DevLog.l(TAG, "onCreate()");

		MediaRemote mediaRemoteApp = (MediaRemote) this.getApplication();
		if (!mediaRemoteApp.isMainExisting()){
			MainActivity.restartApplication(this);
			finish();
		} else {
			mUnrClient = ((MediaRemote) getApplication()).getUnrClient();
			mDeviceRecord = StoreCommonInfo.getDeviceRecord();
			// If no record is stored the screen stays empty and no click listener is attached, so
			// onItemClick never sees a null record.
			if (null != mDeviceRecord) {
				// Show Layout
				DeviceFunctionSettingsCommon common = new DeviceFunctionSettingsCommon(this, DeviceFunctionSettingsCommon.Type.REMOTE_SYNC, mDeviceRecord);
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
		// Any click flips the current flag regardless of position; e.g. a disabled setting becomes
		// enabled and the row then shows ON.
		boolean isChecked = !mDeviceRecord.isRemoteSyncEnable();
		DevLog.d(TAG, ": onItemClick() called position:" + position + " isChecked:" + isChecked);

		mDeviceRecord.setRemoteSyncEnable(isChecked);
		// Persisting first means the rebuilt row reflects the saved value.
		mUnrClient.saveDeviceRecord(mDeviceRecord);

		createListItem();
		// mListItem is the same list object given to the adapter in onCreate, now holding the
		// freshly built row.
		mAdapter.updateData(mListItem);
	}

	// ##################################################
	// private methods for create content
	// ##################################################
	private void createListItem() {
		// Emptying the list before adding keeps exactly one row after each rebuild.
		this.mListItem.clear();

		SettingsItem item = new SettingsItem();
		item.stringId = R.string.IDMR_TEXT_COMMON_REMOTE_SYNC_STRING;
		if (mDeviceRecord.isRemoteSyncEnable()) {
			item.value = getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
		} else {
			item.value = getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
		}
		this.mListItem.add(item);
	}

    @Override
    public void onDestroy() {
        // The log is written before super.onDestroy, also when onCreate took the restart branch.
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
        // The logged record is the one UnrClient currently holds, fetched through the application
        // context, not the mDeviceRecord field.
        DeviceRecord device_record = ((MediaRemote) this.getApplicationContext()).getUnrClient().getCurrentDeviceRecord();
        activityLog.addSettingInfo(device_record);
    }

}
