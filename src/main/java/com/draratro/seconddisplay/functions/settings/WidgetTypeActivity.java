/*
 * Lets the user pick the widget type for the device record held in StoreCommonInfo. onCreate
 * builds a single-choice list of the types from WidgetTypeConfig and checks the row of the
 * record's current type; a tap stores the chosen type on the record, saves it and, if any home
 * screen widget of WidgetProvider exists, broadcasts an update. List rows sit one position after
 * their index in the type list, and onDestroy records the setting in the activity log.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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
import com.draratro.seconddisplay.widget.WidgetProvider;
import com.draratro.seconddisplay.widget.WidgetType;

import java.util.List;

/**
 * WidgetTypeActivity class
 */
public class WidgetTypeActivity extends Activity implements AdapterView.OnItemClickListener {
    /** TAG for log */
    private static final String TAG = WidgetTypeActivity.class.getSimpleName();
    
    /** ListView */
    private ListView mListView;
    
    /** List item */
    private List<WidgetType> mListItem;
    
    /** Unr client */
    private UnrClient mUnrClient;
    
    /** device record */
    private DeviceRecord mDeviceRecord;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        DevLog.l(TAG, "onCreate()");
        
        MediaRemote mediaRemoteApp = (MediaRemote) getApplication();
        // Without the main screen the application is restarted and this screen finished before any
        // setup.
        if (!mediaRemoteApp.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }
        
        // Initialize
        mUnrClient = ((MediaRemote) getApplication()).getUnrClient();

        mDeviceRecord = StoreCommonInfo.getDeviceRecord();
        // With no device record no list is built, so nothing is laid out to click.
        if (mDeviceRecord == null) {
            return;
        }
        DeviceFunctionSettingsCommon deviceFunctionSettings =
                new DeviceFunctionSettingsCommon(this, DeviceFunctionSettingsCommon.Type.WIDGET_TYPE, mDeviceRecord);
        // Create ListView
        mListView = deviceFunctionSettings.createLayout();        

        // Create item adapter
        mListView.setAdapter(
                new WidgetTypeAdapter(this, createListItem(), mDeviceRecord));
        mListView.setItemsCanFocus(false);
        // Single choice mode lets only one row stay checked, marking the selected type.
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);

        int currentWidgetType = mDeviceRecord.getWidgetTypeId();
        DevLog.v(TAG, "currentWidgetType:" + currentWidgetType);
        // Walks the type list for the record's current id and checks row i + 1: for a match at
        // index 0, row 1 is checked. mListItem is already set here because createListItem ran
        // while building the adapter.
        for (int i = 0; i < mListItem.size(); i++) {
            DevLog.v(TAG, "mListItem.get(i):" + mListItem.get(i).getTypeId());
            if (mListItem.get(i).getTypeId() == currentWidgetType) {
                mListView.setItemChecked(i + 1, true);
                break;
            }
        }
    }

    /**
     * onPause
     */
    public void onPause() {
        DevLog.l(TAG, "onPause");
        super.onPause();
    }
    
    /**
     * Create list item
     * @return list item
     */
    private List<WidgetType> createListItem() {
        // Also stores the list in mListItem, which the checking loop and onItemClick read.
        mListItem = WidgetTypeConfig.getWidgetTypeList();
        return mListItem;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // isChecked is only logged; the save below runs for every tap.
        boolean isChecked = mListView.isItemChecked(position);
        DevLog.d(TAG, ": onItemClick() called position:" + position + " isChecked:" + isChecked);
        // Row position minus one gives the type index, matching the i + 1 used when checking:
        // tapping row 2 stores the type at index 1.
        mDeviceRecord.setWidgetTypeId(mListItem.get(position - 1).getTypeId());
        mUnrClient.saveDeviceRecord(mDeviceRecord);
        updateWidget();
    }
    
    private void updateWidget() {
        Context context = this.getApplicationContext();
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(new ComponentName(context,
                WidgetProvider.class));
        // The broadcast is sent only when at least one widget from WidgetProvider is placed.
        if (ids.length > 0) {
            Intent intent = new Intent("com.draratro.seconddisplay.view.UPDATE_WIDGET");
            context.sendBroadcast(intent);
        }
    }
    
    @Override
    public void onDestroy() {
        addActivityLog();
        super.onDestroy();
    }
    
    /**
    * Add ActivityLog Setting.
    */
    private void addActivityLog() {
        DevLog.i(TAG, "addActivityLog");
        ActivityLogClient logClient = ((MediaRemote) this.getApplicationContext()).getActivityLogClient();
        logClient.updateMobileSettingLog();
        // The setting log reads the current device record from the UNR client rather than
        // mDeviceRecord.
        DeviceRecord deviceRecord = ((MediaRemote) this.getApplicationContext()).getUnrClient().getCurrentDeviceRecord();
        logClient.addSettingInfo(deviceRecord);
    }
}
