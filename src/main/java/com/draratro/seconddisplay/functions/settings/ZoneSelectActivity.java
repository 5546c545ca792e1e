/*
 * Lets the user pick the zone of the current device from a single-choice list of two fixed zones.
 * onCreate builds the list and checks the row of the record's stored zone; each click writes the
 * new zone into the DeviceRecord, saves it through UnrClient and asks home-screen widgets to
 * refresh. finish reports RESULT_OK with a changed flag only when the zone differs from the value
 * read at creation, and onDestroy logs the device settings.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.draratro.seconddisplay.widget.WidgetProvider;

import java.util.ArrayList;
import java.util.List;

public class ZoneSelectActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private static final String TAG = ZoneSelectActivity.class.getSimpleName();
	/**
	 * Extra key of the boolean set to true in the result when the zone was changed.
	 */
	public static final String RESULT_SETTING_CHANGED = "changed_zone_settings";

	private List<String> mListItem;
	private ListView mListView;
	private DeviceRecord mDeviceRecord;
	/**
	 * Zone read in onCreate, kept so finish can tell whether the user changed it.
	 */
	private String mZoneSettings;
	private UnrClient mUnrClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is added, so this precedes creating the
		// layout below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		final MediaRemote mediaRemoteApp = (MediaRemote) getApplication();
		// When the main activity is not running, the app is restarted and this screen closed;
		// mDeviceRecord then stays null, so finish sets no result.
		if (!mediaRemoteApp.isMainExisting()) {
		    MainActivity.restartApplication(this);
		    finish();
		} else {
		    mUnrClient = ((MediaRemote)getApplication()).getUnrClient();
		    mDeviceRecord = StoreCommonInfo.getDeviceRecord();
		    if(mDeviceRecord != null) {
		        mZoneSettings = mDeviceRecord.getStrZone();
		        DeviceFunctionSettingsCommon deviceFunctionSettings = new DeviceFunctionSettingsCommon(this, DeviceFunctionSettingsCommon.Type.ZONE_SELECT, mDeviceRecord);
		        mListView = deviceFunctionSettings.createLayout();

		        mListView.setAdapter(new DeviceFunctionSettingsCommonAdapter(this,
		                createListItem(), R.string.IDMR_TEXT_SETTINGS_SELECT_ZONE_MESSAGE_STRING));
		        mListView.setItemsCanFocus(false);
		        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		        mListView.setOnItemClickListener(this);

		        // set item selected
		        final String currentZone = mDeviceRecord.getStrZone();
		        DevLog.v(TAG, "currentZone:" + currentZone);

		        boolean bFind = false;
		        // List view positions sit one after mListItem indexes, so index i is checked at
		        // position i+1 and onItemClick reads position - 1; the loop stops at the first
		        // match, and an unknown zone leaves nothing checked.
		        for (int i = 0; i < mListItem.size() && true != bFind; i++) {
		            DevLog.v(TAG, "mListItem.get(i):" + mListItem.get(i));
		            if (mListItem.get(i).equals(currentZone)) {
		                bFind = true;
		                mListView.setItemChecked(i+1, true);
		            }
		        }
		    }
		}
	}

    private List<String> createListItem() {
        mListItem = new ArrayList<String>();
        // Index 0 holds a separator entry, so the zone names occupy indexes 1 and 2.
        mListItem.add("separator_string");
        mListItem.add("Main Zone");
        mListItem.add("Zone2");
        return mListItem;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		boolean checked = mListView.isItemChecked(position);
		DevLog.d(TAG, ": onItemClick() called " + "position:" + position
				+ " isChecked:" + checked);
		// The choice is saved on every click rather than on leaving, so it persists even if the
		// activity is killed before finish.
		mDeviceRecord.setStrZone(mListItem.get(position - 1));
		mUnrClient.saveDeviceRecord(mDeviceRecord);
		updateWidget();
	}

	private void updateWidget() {
		int[] ids = AppWidgetManager.getInstance(this).getAppWidgetIds(
				new ComponentName(this, WidgetProvider.class));
		// Broadcast only when at least one WidgetProvider instance is placed on the home screen.
		if (ids.length > 0) {
			Intent intent = new Intent(
					"com.draratro.seconddisplay.view.UPDATE_WIDGET");
			sendBroadcast(intent);
		}
	}

	@Override
	public void finish() {
		// Notify update to the preceding activity
		if (mDeviceRecord != null
				&& !TextUtils.equals(mZoneSettings, mDeviceRecord.getStrZone())) {
			Intent data = new Intent();
			Bundle bun = new Bundle();
			bun.putBoolean(RESULT_SETTING_CHANGED, true);
			data.putExtras(bun);
			setResult(Activity.RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onDestroy() {
        addActivityLog();
		super.onDestroy();
	}

    private void addActivityLog() {
        DevLog.i(TAG,"addActivityLog");
        ActivityLogClient activityLogClient = ((MediaRemote) getApplicationContext()).getActivityLogClient();
        activityLogClient.updateMobileSettingLog();
        // Reads the device record from UnrClient's current record rather than using mDeviceRecord.
        DeviceRecord deviceRecord = ((MediaRemote) getApplicationContext())
                .getUnrClient().getCurrentDeviceRecord();
        activityLogClient.addSettingInfo(deviceRecord);
	}
}
