package com.draratro.seconddisplay.common.social;

import java.util.List;

/**
 * Social Network list result is stored here.
 */
public class SNListInfo {
    /**
     * Null until setSNList is called.
     */
    List<SNItem> mSNList = null;

    public void setSNList(List<SNItem> snList) {
        mSNList = snList;
    }

    public List<SNItem> getSNList() {
        return mSNList;
    }
}
