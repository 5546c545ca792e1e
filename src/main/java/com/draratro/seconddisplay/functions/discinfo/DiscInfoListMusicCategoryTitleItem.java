/*
 * Section header row for a CD list, drawn with the CD category layout. Its category text carries
 * the section label, such as the artist heading.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.view.View;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListMusicCategoryTitleItem extends DiscInfoListAbstractItem {
    
    private final int mLayoutType;
      
    
    public DiscInfoListMusicCategoryTitleItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_cd_category_item;
    }
    
    @Override
    public void render(View view) {
        // After the base texts are set, the separator is hidden. The layout must contain
        // discinfo_item_separator, or findViewById returns null and the call throws a
        // NullPointerException.
        super.render(view);
        // 区切り線を表示しない
        view.findViewById(R.id.discinfo_item_separator).setVisibility(View.GONE);            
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
