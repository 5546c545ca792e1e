package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.List;

/**
 * Base class of adapter for connect function.<br>
 * <br>
 * The list consists of the following elements. LOGO, device name, unregistered label<br>
 * "device image" shows LOGO image.<br>
 * "connect_item_alias" shows device name<br>
 * "connect_item_status" shows unregistered label<br>
 * "settings" shows settings icon<br>
 * <br>
 * The classes which inherit this can implement own behavior.
 */
public abstract class ConnectListAdapter extends BaseAdapter implements ImageUtil.GetDrawableListener {

    /**
     * Build-time constant; rows are rebound on every getView, so each setter below must set both
     * states to avoid leftovers from recycled views.
     */
    private static final String TAG = ConnectListAdapter.class.getSimpleName();

    private final Activity mActivity;
    private final LayoutInflater mInflater;
    private final UnrClient mUnrClient;
    private final OnClickSettingsListener mListener;
    private List<DeviceRecord> mRecordList;
    private DeviceRecord mSelectedRecord;

    /**
     * Device name font color
     * active registered/display device -> active color
     */
    static final int DEVICE_NAME_ACTIVE_FONTCOLOR = 0xE6FFFFFF;

    /**
     * Device name font color
     * inactive device -> inactive color
     */
    static final int DEVICE_NAME_INACTIVE_FONTCOLOR = 0x4CFFFFFF;

    /**
     * Device name font color
     * active selected display device -> active selected display device color
     */
    static final int DEVICE_NAME_ACTIVE_SELECTED_DEVICE_FONTCOLOR = 0xFF169BFF;

    /**
     * Device record name
     * registered separator specific string
     */
    static final String REGISTERED_SEPARATOR = "registered_separator";

    /**
     * Device record name
     * unregistered separator specific string
     */
    static final String UNREGISTERED_SEPARATOR = "unregistered_separator";

    /**
     * Device record name
     * demo player separator specific string
     */
    static final String DEMOPLAYER_SEPARATOR = "demoplayer_separator";

    /**
     * Alpha values on the 0 to 255 scale; 76 is about 30 percent opacity, matching the 0x4C alpha
     * of the inactive font color.
     */
    public  static final int DEVICE_ICON_ACTIVE_ALPHA = 255;
    private static final int DEVICE_ICON_INACTIVE_ALPHA = 76;

    /**
     * create ListAdapter. It will be call from ConnectDisplayListAdapter and ConnectDevicesListAdapter.
     *
     * @param context context
     * @param unrClient Client for sending command and notify
     * @param listener  Callback when listitem's image clicked.
     * @param recordList Connectable deivce list
     * @param selectedRecord Currently selected device in detected devices.
     */
    public ConnectListAdapter(Context context,
                              UnrClient unrClient, OnClickSettingsListener listener, List<DeviceRecord> recordList,
                              DeviceRecord selectedRecord) {
        // The context must be an Activity or this cast throws ClassCastException.
        mActivity = (Activity)context;
        mUnrClient = unrClient;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
        mRecordList = recordList;
        mSelectedRecord = selectedRecord;
    }

    @Override
    public int getCount() {
        return mRecordList.size();
    }

    @Override
    public Object getItem(int position) {
        return mRecordList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each bind overwrites icon, alpha, visibility and text, since convertView may come from
     * another position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final DeviceRecord item = mRecordList.get(position);

        DevLog.d(TAG, ": getView() :" + position + " :" + item.getName() + " " + item.getUuid()
                + " active?:" + item.isActive());
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.connect_list_item, parent, false);
        }

        // The selected record can change through updateSelectedRecord; rows read it at bind time
        // only.
        setCurrentSelectDevice(convertView, mSelectedRecord, item, mUnrClient);

        final ImageView checkImage = (ImageView) convertView.findViewById(R.id.connect_check_image);
        if (item.isActive()) {
            checkImage.setAlpha(DEVICE_ICON_ACTIVE_ALPHA);
        } else {
            checkImage.setAlpha(DEVICE_ICON_INACTIVE_ALPHA);
        }
        checkImage.setVisibility(getCheckImageVisibility());

        setDeviceIcon(convertView, item);

        setDeviceName(convertView, item, position);

        setDeviceNameFontColor(convertView, mSelectedRecord, item, mUnrClient);

        setSettingIcon(convertView, item, position);

        return convertView;
    }

    private void setDeviceIcon(final View convertView, final DeviceRecord item) {
        final ImageView deviceIcon = (ImageView) convertView.findViewById(R.id.device_image);
        // Reset to the placeholder first so a recycled row never shows another device's thumbnail
        // while its own loads.
        deviceIcon.setImageResource(R.drawable.ic_settings_default_noimage);

        final String uuid = item.getUuid();

        // demo player icon.
        if (item.isDemoDevice()) {
            if (item.isSubDevice()) {
                deviceIcon.setImageResource(R.drawable.ic_settings_bravia_image);
            } else {
                deviceIcon.setImageResource(R.drawable.ic_settings_demo_player);
            }
        } else {
            // An empty UUID skips the thumbnail lookup and keeps the placeholder.
            if (!"".equals(uuid)) {
                final Drawable drawable = DeviceThumbnailCache.getDrawable(mActivity,
                       mUnrClient, item, this);
                // A null drawable leaves the placeholder; when the image arrives later,
                // onGetDrawable triggers a full redraw.
                if (drawable != null) {
                    deviceIcon.setImageDrawable(drawable);
                }
            }
        }

        if (item.isActive()) {
            deviceIcon.setAlpha(DEVICE_ICON_ACTIVE_ALPHA);
        } else {
            deviceIcon.setAlpha(DEVICE_ICON_INACTIVE_ALPHA);
        }
    }

    private void setDeviceName(View convertView, DeviceRecord item, int position) {
        final TextView deviceName = (TextView) convertView.findViewById(R.id.connect_item_alias);
        deviceName.setText(item.getName());

        final TextView deviceUnregistred = (TextView) convertView.findViewById(R.id.connect_item_status);
        deviceUnregistred.setVisibility(getUnregisteredLabelVisibility());
    }

    /**
     * Show right icon and Callback
     *
     * @param convertView view
     * @param item device record
     * @param position index
     */
    private void setSettingIcon(View convertView, final DeviceRecord item, int position) {
        final ImageView rightIcon = (ImageView) convertView.findViewById(R.id.settings);
        rightIcon.setImageResource(getRightIconImageId());

        if (needToShowSettingIcon()) {
            rightIcon.setVisibility(View.VISIBLE);
        } else {
            rightIcon.setVisibility(View.INVISIBLE);
        }

        if (item.isActive()) {
            rightIcon.setAlpha(DEVICE_ICON_ACTIVE_ALPHA);
        } else {
            rightIcon.setAlpha(DEVICE_ICON_INACTIVE_ALPHA);
        }

        // The listener is replaced on each bind so a recycled row reports its current item, not
        // the one it was first bound to.
        final FrameLayout settings_frame = (FrameLayout) convertView.findViewById(R.id.settings_frame);
        settings_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClickSettings(getDeviceType(), item);
            }
        });
    }



    /**
     * Call this method when detected device list update.
     *
     * @param records new device list
     */
    void updateData(List<DeviceRecord> records) {
        // The adapter keeps the caller's list by reference, so later changes to that list show on
        // the next notify.
        mRecordList = records;
        notifyDataSetChanged();
    }

    /**
     * A callback method of get drawable.
     */
    @Override
    public void onGetDrawable(Drawable drawable) {
        // The drawable itself is ignored; redrawing lets getView fetch it from
        // DeviceThumbnailCache.
        notifyDataSetChanged();
    }

    /**
     * This method makes slit image selected.
     * This method needs to know if currently selected device is same as detected item or not.
     * Depending on the results, set on/off resource.
     *
     * @param view view of list item
     * @param deviceRecord currently selected device
     * @param item  detected items
     * @param unrClient Client for sending command and notify
     */
    abstract void setCurrentSelectDevice(View view, DeviceRecord deviceRecord, DeviceRecord item, UnrClient unrClient);

    abstract void setDeviceNameFontColor(View convertView, DeviceRecord deviceRecord, DeviceRecord item, UnrClient unrClient);

    abstract int getDeviceType();

    abstract boolean needToShowSettingIcon();

    /**
     * return visibility of setting check image
     * @return visibility value {@link View#VISIBLE} or {@link View#INVISIBLE} or {@link View#GONE}
     */
    abstract int getCheckImageVisibility();

    abstract int getUnregisteredLabelVisibility();

    abstract int getRightIconImageId();


    String getDeviceRecordName(int position) {
        return mRecordList.get(position).getName();
    }

    void updateSelectedRecord(DeviceRecord record) {
        mSelectedRecord = record;
    }

    LayoutInflater getInflater() {
        return mInflater;
    }
}
