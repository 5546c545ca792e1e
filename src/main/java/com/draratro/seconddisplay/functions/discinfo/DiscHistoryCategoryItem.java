/*
 * Non-clickable category header row for the disc history list. It renders its category name in
 * bold into the discinfo_category_item layout. It reports the Category view type, so the adapter
 * recycles it only with other headers.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class DiscHistoryCategoryItem implements DiscHistoryItemInterface {
	private final DiscHistoryItemType mItemType;
	private final String mCategory;
	
	/**
	 * Constructor
	 * @param category
	 * 			Category 
	 */
	public DiscHistoryCategoryItem(String category) {
		mItemType = DiscHistoryItemType.Category;
		mCategory = category;
	}
	
	public String getCategoryName() {
		return mCategory;
	}

	@Override
	public boolean isClickable() {
		return false;
	}

	@Override
	public int getLayout() {
		return R.layout.discinfo_category_item;
	}

	@Override
	public void render(View view) {
		TextView titleView = (TextView) view
				.findViewById(R.id.discinfo_category_title);

		// Rendering is skipped when the view has no title field.
		if (titleView != null) {
			titleView.setText(mCategory);
			titleView.setTypeface(Typeface.DEFAULT_BOLD);
		}
	}

	@Override
	public DiscHistoryItemType getItemViewType() {
		return mItemType;
	}
}
