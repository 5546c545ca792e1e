/*
 * Section header row for BD/DVD lists, drawn with the BD/DVD category layout; its separator is
 * hidden only after setIsTop marks it as the first header.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.view.View;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListVideoCategoryTitleItem extends DiscInfoListAbstractItem {

    /**
     * False by default. setIsTop can only set it and never clears it.
     */
    private boolean mIsTop = false;
    private final int mLayoutType;
      
    
    public DiscInfoListVideoCategoryTitleItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_bddvd_category_item;
    }
    
    /**
     * Must be called before render to have any effect.
     */
    public void setIsTop() {
        mIsTop = true;
    }
    
    @Override
    public void render(View view) {
        super.render(view);
        // TOPの場合のみ区切り線を表示しない
        if (mIsTop) {
            view.findViewById(R.id.discinfo_item_separator).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isClickable() {
        return true;
    }

    @Override
    public int getLayout() {
        return mLayoutType;
    }  
}
