/*
 * Lets the user pick the sub remote type of the current device from a single-choice list. onCreate
 * remembers the type in effect at start, builds the shared REMOTE_TYPE layout, fills the list with
 * the sorted available types behind a separator entry, and checks the row matching the stored
 * type. Each click writes the chosen type into the device record and saves it through UnrClient.
 * On finish, if the type differs from the one seen at start, the activity returns RESULT_OK with a
 * boolean extra so the caller can react to the change.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.connect.StoreCommonInfo;
import com.draratro.seconddisplay.functions.remote.irccip.RemoteTypeConfig;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RemoteTypeActivity extends Activity implements AdapterView.OnItemClickListener {

	private static final String TAG = RemoteTypeActivity.class.getSimpleName();

	/**
	 * Key of the boolean extra put into the result Intent when the type has changed.
	 */
	public static final String RESULT_SETTING_CHANGED = "changed_remotetype_settings";

	private ListView mListView;
	private DeviceRecord mDeviceRecord;
	/**
	 * Type held by the record when the screen opened; finish compares against it to decide whether
	 * to report a change.
	 */
	private String mSubRemoteType;
	/**
	 * After createListItem runs, index 0 holds the separator and indices from 1 hold the sorted
	 * types.
	 */
	private List<String> mListItem;
	private UnrClient mUnrClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		DevLog.l(TAG, "onCreate()");

		MediaRemote mediaRemoteApp = (MediaRemote) this.getApplication();
		if (!mediaRemoteApp.isMainExisting()){
			MainActivity.restartApplication(this);
			finish();
		}
		else {
			mUnrClient = ((MediaRemote) getApplication()).getUnrClient();
			mDeviceRecord = StoreCommonInfo.getDeviceRecord();
			if (null != mDeviceRecord) {
				mSubRemoteType =  mDeviceRecord.getSubRemoteType();
				// showLayout
				DeviceFunctionSettingsCommon common = new DeviceFunctionSettingsCommon(this, DeviceFunctionSettingsCommon.Type.REMOTE_TYPE, mDeviceRecord);
				this.mListView = common.createLayout();

				this.mListView.setAdapter(new DeviceFunctionSettingsCommonAdapter(this, createListItem(), R.string.IDMR_TEXT_SETTINGS_SELECT_REMOTE_TYPE_MESSAGE_STRING));
				// CHOICE_MODE_SINGLE makes the ListView keep at most one row checked and move the
				// check on each click.
				this.mListView.setItemsCanFocus(false);
				this.mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				this.mListView.setOnItemClickListener(this);

				String currentRemoteType = mDeviceRecord.getSubRemoteType();
				DevLog.v(TAG, "currentRemoteType:" + currentRemoteType);
				// ListView positions are offset by one from the list index because of the header.
				// Example: list [separator, "A", "B"] with current type "B" gives i = 2, so
				// position 3 is checked (0 header, 1 separator, 2 "A", 3 "B").
				for (int i = 0; i < mListItem.size(); i++) {
					DevLog.v(TAG, "mListItem.get(i):" + mListItem.get(i));
					// Check subRemoteType
					if (mListItem.get(i).equals(currentRemoteType)) {
						// list position 0 is the header view
						this.mListView.setItemChecked(i + 1, true);
						// Only the first matching entry gets checked.
						break;
					}
				}
			}
		}
	}

	@Override
	public void onPause() {
		DevLog.l(TAG, "onPause");
		super.onPause();
	}

	// ##################################################
	// private methods for create content
	// ##################################################
	private List<String> createListItem() {
        // A demo device gets the fixed demo list instead of the record's own types.
        if (mDeviceRecord.isDemoDevice()) {
            // Demo Mode
            mListItem = RemoteTypeConfig.getDemoRemoteTypeList("DemoPlayer");
        } else {
            mListItem = mDeviceRecord.getSubRemoteTypeList();
        }
		// Sort
		Collections.sort(mListItem, new Comparator<String>() {
			@Override
            public int compare(String object1, String object2) {
				return object1.compareTo(object2);
			}
		});

		// Insert separator
		mListItem.add(0, DeviceFunctionSettingsCommonAdapter.SEPARATOR_STRING);

		return mListItem;
	}


	// ##################################################
	// ListView.OnItemClickListener
	// ##################################################
	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Only logged; the chosen type is taken from the position, not from the check state.
		boolean isChecked = mListView.isItemChecked(position);
		DevLog.d(TAG, ": onItemClick() called position:" + position + " isChecked:" + isChecked);

		// Update SubRemoteType of DeviceRecord
		mDeviceRecord.setSubRemoteType(mListItem.get(position - 1));

		// Update DataBase of DeviceRecord
		mUnrClient.saveDeviceRecord(mDeviceRecord);
	}


    @Override
	public void finish() {
    	// Check SubRemoteType of DeviceRecord
    	if (null != mDeviceRecord && !mSubRemoteType.equals(mDeviceRecord.getSubRemoteType())) {
    		Intent intent = new Intent();
    		Bundle bundle = new Bundle();
    		bundle.putBoolean(RESULT_SETTING_CHANGED, true);
    		intent.putExtras(bundle);
    		// When nothing changed no result is set, so the caller receives the default
    		// RESULT_CANCELED.
    		setResult(Activity.RESULT_OK, intent);
    	}

		// Called in every case, after the optional result has been set, so the result travels with
		// the finishing activity.
		super.finish();
	}
}
