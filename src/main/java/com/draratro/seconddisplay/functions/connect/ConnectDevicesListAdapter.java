/*
 * Extends ConnectListAdapter with two view types. Rows whose device name equals "footer_item" get
 * the connect_list_footer layout, reused through convertView, and all other rows are drawn by the
 * base class. The current device is matched by UUID and marked with the selected_item view. Name
 * colours are checked in order: inactive first, then selected, then normal. The settings icon is
 * requested for every row.
 */
package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

/**
 * Base adapter of the device grids (registered and unregistered). The current device is
 * highlighted, and the "footer_item" row that ConnectDevicesListFragment appends is drawn as the
 * add-registration cell.
 */
public abstract class ConnectDevicesListAdapter extends ConnectListAdapter {

    private static final String FOOTER_NAME = "footer_item";
    private static final int VIEW_TYPE_DEVICE = 0;
    private static final int VIEW_TYPE_FOOTER = 1;

    /**
     * @param context the hosting activity
     * @param unrClient client
     * @param listener told when a row's right icon is clicked
     * @param recordList rows
     * @param selectedRecord the current device, or null
     */
    public ConnectDevicesListAdapter(Context context, UnrClient unrClient,
            OnClickSettingsListener listener, List<DeviceRecord> recordList,
            DeviceRecord selectedRecord) {
        super(context, unrClient, listener, recordList, selectedRecord);
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the list view recycle footer and device views separately, so the
        // convertView handed to getView always matches the row's type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is recognised only by its name; every other row counts as a device.
        return FOOTER_NAME.equals(getDeviceRecordName(position)) ? VIEW_TYPE_FOOTER : VIEW_TYPE_DEVICE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (VIEW_TYPE_FOOTER == getItemViewType(position)) {
            if (convertView == null) {
                // The footer is inflated once per recycled view and returned as is, since it shows
                // no per-row data.
                convertView = getInflater().inflate(R.layout.connect_list_footer, parent, false);
            }
            return convertView;
        }
        return super.getView(position, convertView, parent);
    }

    @Override
    void setCurrentSelectDevice(View view, DeviceRecord deviceRecord, DeviceRecord item,
            UnrClient unrClient) {
        view.findViewById(R.id.selected_item).setVisibility(
                isSelected(deviceRecord, item) ? View.VISIBLE : View.GONE);
    }

    @Override
    void setDeviceNameFontColor(View convertView, DeviceRecord deviceRecord, DeviceRecord item,
            UnrClient unrClient) {
        TextView deviceName = (TextView) convertView.findViewById(R.id.connect_item_alias);
        // Inactivity is checked before selection, so an inactive current device is drawn in the
        // inactive colour.
        if (!item.isActive()) {
            deviceName.setTextColor(DEVICE_NAME_INACTIVE_FONTCOLOR);
        } else if (isSelected(deviceRecord, item)) {
            deviceName.setTextColor(DEVICE_NAME_ACTIVE_SELECTED_DEVICE_FONTCOLOR);
        } else {
            deviceName.setTextColor(DEVICE_NAME_ACTIVE_FONTCOLOR);
        }
    }

    @Override
    boolean needToShowSettingIcon() {
        return true;
    }

    private static boolean isSelected(DeviceRecord selected, DeviceRecord item) {
        // A null selection means there is no current device, so nothing matches. Comparing UUIDs
        // rather than references lets a different record object for the same device still match;
        // the item's UUID must not be null.
        return selected != null && item.getUuid().equals(selected.getUuid());
    }
}
