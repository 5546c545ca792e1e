/*
 * Holds four feature flags, all false until set, that RelatedActionDialogConfig.Initialize reads
 * to build the dialog's rows. Disc info and party each add an action row; sub-service adds the
 * IMDb row and BIV the cross-search row to the related list.
 */
package com.draratro.seconddisplay.functions;

import java.io.Serializable;

public class RelatedActionDialogStatus implements Serializable {

    /**
     * The fixed value lets instances serialized earlier still load as long as the fields stay
     * compatible; changing it makes those older serialized forms fail to load.
     */
    private static final long serialVersionUID = 1L;

    private boolean mHasDiscInfo = false;
    private boolean mIsBivSupported = false;
    private boolean mIsSubServiceSupported = false;
    private boolean mIsPartySupported = false;

    public void setHasDiscInfo(boolean hasDiscInfo) {
        mHasDiscInfo = hasDiscInfo;
    }

    public void setIsBivSupported(boolean isBivSupported) {
        mIsBivSupported = isBivSupported;
    }

    public void setIsSubServiceSupported(boolean isSubServiceSupported) {
        mIsSubServiceSupported = isSubServiceSupported;
    }

    public void setIsPartySupported(boolean isPartySupported) {
        mIsPartySupported = isPartySupported;
    }

    public boolean hasDiscInfo() {
        return mHasDiscInfo;
    }

    public boolean isBivSupported() {
        return mIsBivSupported;
    }

    public boolean isSubServiceSupported() {
        return mIsSubServiceSupported;
    }

    public boolean isPartySupported() {
        return mIsPartySupported;
    }
}
