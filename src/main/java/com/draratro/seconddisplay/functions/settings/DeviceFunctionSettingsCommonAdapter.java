/*
 * Supplies rows for a settings ListView from a list of strings. Adapter position 0 and any entry
 * equal to SEPARATOR_STRING are disabled and drawn as a separator row whose text is the string
 * resource given to the constructor; every other entry is drawn as a checkable text row showing
 * the string itself. Recycled separator views are never reused, so each separator row is inflated
 * afresh.
 */
package com.draratro.seconddisplay.functions.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

public class DeviceFunctionSettingsCommonAdapter extends BaseAdapter {

	private static final String TAG = DeviceFunctionSettingsCommonAdapter.class.getSimpleName();

	/**
	 * Placeholder entry callers put into the list to ask for a separator row instead of a
	 * selectable item.
	 */
	static final String SEPARATOR_STRING = "separator_string";

	private final LayoutInflater mInflater;
	private final List<String> mListItem;
	private final int mSeparatorStringId;

	public DeviceFunctionSettingsCommonAdapter(Context context, List<String> listItem, int separtorStringId) {
		mInflater = LayoutInflater.from(context);
		mListItem = listItem;
		mSeparatorStringId = separtorStringId;
	}

	public int getCount() {
		return mListItem.size();
	}

	public Object getItem(int position) {
		return mListItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Returning false makes ListView ask isEnabled for each position instead of treating every
		// row as clickable.
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		// Example: for the list [SEPARATOR_STRING, "A", "B"], position 0 is disabled and positions
		// 1 and 2 are enabled.
		return (0 != position && !SEPARATOR_STRING.equals(mListItem.get(position)));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		DevLog.d(TAG, ": position:" + position + " convertView:" + convertView);
		// A recycled separator view is discarded here, so after this step convertView is always a
		// check row.
		if (null == convertView || null != convertView.findViewById(R.id.separator_text)) {
			convertView = mInflater.inflate(R.layout.settings_device_function_item_check, parent, false);
		}

		// Because of the earlier replacement, the separator check below always finds no
		// separator_text and inflates a new separator layout.
		if (!this.isEnabled(position)) {
			// Layout for separator
			if (null == convertView.findViewById(R.id.separator_text)) {
				convertView = mInflater.inflate(R.layout.settings_device_function_separator, parent, false);
				TextView separatorText = (TextView) convertView.findViewById(R.id.separator_text);
				if (null != separatorText) {
					separatorText.setText(mSeparatorStringId);
				}
			}
		} else {
			CheckedTextView checkedTextView = (CheckedTextView) convertView.findViewById(R.id.checked_text);
			if (null != checkedTextView) {
				checkedTextView.setText(mListItem.get(position));
			}
		}

		return convertView;
	}

}
