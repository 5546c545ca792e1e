/*
 * Feeds a list view with settings rows: each SettingsItem supplies a label string resource, a
 * value text and whether a right arrow shows. getView inflates a row layout only when the list
 * offers no view to recycle, then fills the label, value and arrow from the item at that position;
 * updateData swaps in a new list and asks the list view to redraw.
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
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

/**
 * Settings item adapter
 */
public class SettingsItemAdapter extends BaseAdapter {
    /** TAG for log */
    private static final String TAG = SettingsItemAdapter.class.getSimpleName();

    /** Layout inflater */
    private final LayoutInflater mInflater;

    /** List item */
    private ArrayList<SettingsItem> mListItem;

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param listItem
     *            List Item
     */
    public SettingsItemAdapter(Context context, ArrayList<SettingsItem> listItem) {
        mInflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, not a copy, so row count and contents follow that list.
        mListItem = listItem;
    }

    /** {@inheritDoc} */
    @Override
    public int getCount() {
        return mListItem.size();
    }

    /** {@inheritDoc} */
    @Override
    public Object getItem(int position) {
        return mListItem.get(position);
    }

    /** {@inheritDoc} */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DevLog.d(TAG, ": position:" + position + " convertView:" + convertView);
        
        // Set inflate view to convertView
        if (convertView == null) {
            // Inflating with attachToRoot false lets the parent's layout params apply while the
            // list view, not the inflater, adds the row.
            convertView = mInflater.inflate(R.layout.settings_item, parent, false);
        }
        
        // Set item
        ((TextView) convertView.findViewById(R.id.setting_item))
                .setText(mListItem.get(position).stringId);
        ((TextView) convertView.findViewById(R.id.setting_value)).setText(mListItem.get(position).value);

        ImageView rightArrow = (ImageView) convertView.findViewById(R.id.setting_right_arrow);
        if (mListItem.get(position).showRightArrow) {
            rightArrow.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so values line up whether or not
            // a row shows its arrow.
            rightArrow.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Update Data
     * 
     * @param listItem
     *            list item
     */
    public void updateData(ArrayList<SettingsItem> listItem) {
        mListItem = listItem;
        notifyDataSetChanged();
    }
}
