/*
 * Renders each row of the connected-display list. The base adapter's getView calls
 * setCurrentSelectDevice and setDeviceNameFontColor with the selected record and the row's record.
 * A row counts as the selected display when its UUID equals the UUID of the selected record's sub
 * device. Such a row gets the slit-on check image, the selected-focus marker and the highlight
 * font color. The remaining overrides always show the check image and hide the unregistered label
 * and the settings icon.
 */
package com.draratro.seconddisplay.functions.connect;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

/**
 * Adapter to show list of device which is compatible with display to source buddy.
 * This adapter needs to compare with currently set slit position.<br>
 *      Check image must displays "slit on/off" image<br>
 *      Device name should change color active/inactive/slitOn
 */
public class ConnectDisplayListAdapter extends ConnectListAdapter {

    public ConnectDisplayListAdapter(Context context,
            UnrClient unrClient, OnClickSettingsListener listener, List<DeviceRecord> recordList,
            DeviceRecord selectedRecord) {
        super(context, unrClient, listener, recordList, selectedRecord);
    }

    @Override
    int getUnregisteredLabelVisibility() {
        // GONE removes the label from the row's layout instead of leaving an empty gap.
        return View.GONE;
    }

    @Override
    int getRightIconImageId() {
        return R.drawable.ic_selectdev_setting;
    }

    @Override
    boolean needToShowSettingIcon() {
        // The base adapter turns false into INVISIBLE, so the icon keeps its space and the
        // settings frame still receives clicks.
        return false;
    }

    @Override
    int getCheckImageVisibility() {
        return View.VISIBLE;
    }

    @Override
    void setCurrentSelectDevice(View view, DeviceRecord deviceRecord, DeviceRecord currentRecord, UnrClient unrClient) {
        // The base passes the selected record as deviceRecord and the row's record as
        // currentRecord.
        final ImageView checkImage = (ImageView) view.findViewById(R.id.connect_check_image);
        final ImageView selectedFocus = (ImageView) view.findViewById(R.id.selected_item);

        DeviceRecord subDevice = null;
        if(deviceRecord != null){
            subDevice = deviceRecord.getSubDevice();
        }

        // The row's UUID is read only when a sub device exists, because && stops early. Example:
        // with sub device UUID "A", a row with UUID "A" gets slit on. Any other row, or every row
        // when there is no sub device, gets slit off.
        if ((subDevice != null) && (currentRecord.getUuid().equals(subDevice.getUuid()))) {
            // set slit_on icon
            checkImage.setImageResource(R.drawable.ic_selectdev_list_slit_on);
            selectedFocus.setVisibility(View.VISIBLE);
        } else {
            // set slit_off icon
            checkImage.setImageResource(R.drawable.ic_selectdev_list_slit_off);
            selectedFocus.setVisibility(View.GONE);
        }
    }

    @Override
    void setDeviceNameFontColor(View convertView, DeviceRecord deviceRecord, DeviceRecord item, UnrClient unrClient) {

        DeviceRecord subDevice = null;
        if(deviceRecord != null){
            subDevice = deviceRecord.getSubDevice();
        }
        TextView deviceName = (TextView) convertView.findViewById(R.id.connect_item_alias);
        // set "active, inactive, slit on" color
        if (item.isActive() || item.isDemoDevice()) {
            //ON_SLIT color
            if ((subDevice != null) && (item.getUuid().equals(subDevice.getUuid()))) {
                // Reached only for an active or demo row that matches the sub device. An inactive
                // row keeps the dim color even when it is the sub device.
                deviceName.setTextColor(DEVICE_NAME_ACTIVE_SELECTED_DEVICE_FONTCOLOR);
            } else {
                // base color
                deviceName.setTextColor(DEVICE_NAME_ACTIVE_FONTCOLOR);
            }
        } else {
            // disable color
            deviceName.setTextColor(DEVICE_NAME_INACTIVE_FONTCOLOR);
        }
    }

    @Override
    int getDeviceType() {
        // Passed as the device type to the settings listener when a row's settings frame is
        // clicked.
        return ConnectListFragment.OnDeviceSelectedListener.DEVICE_TYPE_REGISTERED;
    }
}
