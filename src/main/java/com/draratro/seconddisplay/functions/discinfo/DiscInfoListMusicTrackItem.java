/*
 * Row for one track name whose category text holds its number, such as "1.", drawn with the CD
 * track layout and reported as clickable.
 */
package com.draratro.seconddisplay.functions.discinfo;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListMusicTrackItem extends DiscInfoListAbstractItem {
        
    private final int mLayoutType;
    
    public DiscInfoListMusicTrackItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_cd_track_item;        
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
