/*
 * Plain BD/DVD list row drawn with the BD/DVD item layout and reported as clickable; the base
 * render supplies its texts.
 */
package com.draratro.seconddisplay.functions.discinfo;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListVideoTitleItem extends DiscInfoListAbstractItem {
        
    private final int mLayoutType;
    
    public DiscInfoListVideoTitleItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_bddvd_item;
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
