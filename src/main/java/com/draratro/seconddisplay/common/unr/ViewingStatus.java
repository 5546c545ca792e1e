/*
 * NotifyStatus that describes what is being viewed, with public getters and package-private
 * setters. The constructor tags each instance as StatusName.viewingStatus, so code handling a
 * NotifyStatus can tell this kind apart.
 */
package com.draratro.seconddisplay.common.unr;

import java.io.Serializable;

public class ViewingStatus extends NotifyStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    String mSource;
    String mTitle;
    String mZone2Source;
    String mAssetId;
    String mProvider;
    
    public ViewingStatus() {
        // Only source and title start as ""; zone-2 source, asset id and provider stay null until
        // their setters run.
        mSource = "";
        mTitle = "";
        mStatusName = StatusName.viewingStatus;
    }
    
    public String getSource() {
        return mSource;
    }
    public String getTitle() {
        return mTitle;
    }
    public String getZone2Source() {
        return mZone2Source;
    }
    public String getAssetId() {
        return mAssetId;
    }
    public String getProvider() {
        return mProvider;
    }
    
    void setSource(String source) {
        mSource = source;
    }
    void setTitle(String title) {
        mTitle = title;
    }
    void setZone2Source(String source) {
        mZone2Source = source;
    }
    void setAssetId(String assetId) {
        mAssetId = assetId;
    }
    void setProvider(String provider) {
        mProvider = provider;
    }
}
