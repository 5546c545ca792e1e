/*
 * Feeds a ListView from a list of disc-history rows, each of which supplies its own layout, view
 * type, clickability and rendering. The adapter inflates a row's layout only when no recycled view
 * is offered. It then calls the item's render on the resulting view.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.draratro.seconddisplay.common.log.DevLog;

import java.util.List;

public class DiscHistoryAdapter extends BaseAdapter {
	private static final String TAG = DiscHistoryAdapter.class.getSimpleName();

	private final LayoutInflater mInflater;
	private List<DiscHistoryItemInterface> mListItem;

	/**
	 * Constructor
	 * @param context
	 * 			Context
	 * @param listItem
	 * 			List of disc history
	 */
	public DiscHistoryAdapter(Context context,
				List<DiscHistoryItemInterface> listItem) {
		mInflater = LayoutInflater.from(context);
		mListItem = listItem;
	}

	@Override
	public int getCount() {
		return mListItem.size();
	}

	@Override
	public DiscHistoryItemInterface getItem(int position) {
		return mListItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Each item's type number must lie between 0 and getSize() - 1, since the ListView sizes
		// its recycle pools by getViewTypeCount.
		return mListItem.get(position).getItemViewType().getTypeNum();
	}

	@Override
	public int getViewTypeCount() {
		return DiscHistoryItemType.getSize();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DevLog.d(TAG + ": position:" + position + " convertView:" + convertView
				+ " viewType:" + getItem(position).getItemViewType());
		
		if (convertView == null) {
			// A recycled convertView comes from the same view type, so reusing it without
			// inflating assumes each type has a single layout.
			convertView = mInflater.inflate(getItem(position).getLayout(), 
					parent, false);
		}
		
		getItem(position).render(convertView);
		
		return convertView;

	}

	@Override
	public boolean isEnabled(int position) {
		return getItem(position).isClickable();
	}
	
	/**
	 * Set data and render list view.
	 * @param listItem
	 * 			Data list.
	 */
	public void updateData(List<DiscHistoryItemInterface> listItem) {
		// Keeps the given list itself and redraws the list view.
		mListItem =  listItem;
		notifyDataSetChanged();
	}
}
