/*
 * Row for one CD contributor, with the name as title and the role as subtitle, drawn with the CD
 * item layout and reported as clickable.
 */
package com.draratro.seconddisplay.functions.discinfo;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListMusicTitleItem extends DiscInfoListAbstractItem {
        
    private final int mLayoutType;
    
    public DiscInfoListMusicTitleItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_cd_item;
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
