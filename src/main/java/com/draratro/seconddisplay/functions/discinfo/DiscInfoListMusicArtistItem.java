/*
 * List row for a track's artist line, drawn with the CD track-artist layout and reported as
 * clickable.
 */
package com.draratro.seconddisplay.functions.discinfo;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoListMusicArtistItem extends DiscInfoListAbstractItem {
        
    /**
     * Fixed in the constructor and returned by getLayout.
     */
    private final int mLayoutType;
    
    public DiscInfoListMusicArtistItem(String title, String subTitle, String category){
        super(title, subTitle, category);
        mLayoutType = R.layout.discinfo_title_cd_track_artist_item;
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
