/*
 * Feeds a ListView with one row per WidgetType in a supplied list, showing each type's label and
 * image, and marks the row whose type id equals the DeviceRecord's current widget type id. The
 * list and the record are held by reference and are swapped together through updateData, which
 * makes the list redraw its rows.
 */
package com.draratro.seconddisplay.functions.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.widget.WidgetType;

import java.util.List;

public class WidgetTypeAdapter extends BaseAdapter {
	private static final String TAG = WidgetTypeAdapter.class.getSimpleName();
	private Context mContext;
	private final LayoutInflater mInflater;

	private List<WidgetType> mListItem;
	private DeviceRecord mDeviceRecord;

	public WidgetTypeAdapter(Context context,
			List<WidgetType> listItem, DeviceRecord deviceRecord) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mListItem = listItem;
		mDeviceRecord = deviceRecord;
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public Object getItem(int position) {
		return mListItem.get(position);
	}

	/**
	 * The row id is just the position, so ids shift if the list order changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevLog.d(TAG, ": position:" + position + " convertView:"
				+ convertView);
		// A new row is inflated on every call; convertView is only written to the log and is never
		// reused.
		View convert = mInflater.inflate(R.layout.settings_device_function_widget_list_item, parent, false);
		TextView tv = ( TextView ) convert.findViewById(R.id.checked_text);
		if(tv != null) {
			tv.setText(mListItem.get(position).getString(mContext));
		}
		ImageView iv = ( ImageView ) convert.findViewById(R.id.widget_image);
		if(iv != null) {
			iv.setBackgroundResource(mListItem.get(position).getDrawableId());
		}
		ImageView ivEnable = ( ImageView ) convert.findViewById(R.id.enable_image);
		if(ivEnable != null) {
			// Only the row matching the record's widget type id shows the marker; INVISIBLE rather
			// than GONE keeps the marker's space so rows stay aligned.
			if(mDeviceRecord.getWidgetTypeId() == mListItem.get(position).getTypeId()) {
				ivEnable.setVisibility(View.VISIBLE);
			} else {
				ivEnable.setVisibility(View.INVISIBLE);
			}
		}
		return convert;
	}

	/**
	 * Both values are replaced before notifyDataSetChanged so the rebuilt rows compare the new
	 * list against the new record.
	 */
	void updateData(List<WidgetType> item, DeviceRecord deviceRecord) {
		mListItem = item;
		mDeviceRecord = deviceRecord;
		notifyDataSetChanged();
	}
}
