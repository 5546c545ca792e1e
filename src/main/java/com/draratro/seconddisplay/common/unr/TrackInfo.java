/*
 * Mutable pair of track name and artist; both stay null until set.
 */
package com.draratro.seconddisplay.common.unr;

public class TrackInfo {
    String mName;
    String mArtist;
    
    public String getName() {
        return mName;
    }
    public String getArtist() {
        return mArtist;
    }
    
    public void setName(String name) {
        mName = name;
    }
    public void setArtist(String artist) {
        mArtist = artist;
    }
}
