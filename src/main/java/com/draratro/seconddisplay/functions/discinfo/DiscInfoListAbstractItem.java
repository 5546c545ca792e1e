/*
 * Holds the title, subtitle and category texts of one disc info list row and writes them into the
 * row's views; subclasses pick the layout and the clickability.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public abstract class DiscInfoListAbstractItem {
    private final String mTitleStr;
    private final String mSubTitleStr;
    private final String mCotegoryStr;    
    
    public DiscInfoListAbstractItem(String title, String subTitle, String category){
        this.mTitleStr = title;
        this.mSubTitleStr = subTitle;
        this.mCotegoryStr = category;
    }
    
    /**
     * Looks up three TextViews by id. A missing view or a null string leaves that text as the
     * layout set it, so one method serves layouts that lack some of the views.
     */
    public void render(View view){
        TextView titleView = (TextView)view.findViewById(R.id.discinfo_title);
        if (titleView != null && this.mTitleStr != null) {
            titleView.setText(mTitleStr);
        }
        
        TextView categoryView = (TextView)view.findViewById(R.id.discinfo_category);
        if (categoryView != null && this.mCotegoryStr != null) {
            categoryView.setText(mCotegoryStr);
        }
        
        TextView subTitleView = (TextView)view.findViewById(R.id.discinfo_subtitle);
        if (subTitleView != null && this.mSubTitleStr != null) {
            subTitleView.setText(mSubTitleStr);
        }
    }
    
    public abstract boolean isClickable();
    
    public abstract int getLayout();
    
    public String getTitle() {
        return mTitleStr;
    }
}
