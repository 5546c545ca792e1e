/*
 * Holds the combined results of a social-network setup: the parsed SNConfig, the list of SNItem
 * networks, and a separate SNResponse for the config request and for the list request, so a caller
 * can check each outcome on its own.
 */
package com.draratro.seconddisplay.common.social;

import java.util.List;

/**
 * Social Network Connect Info.
 */
public class SNConnectInfo {
    private SNConfig mSNConfig;
    /**
     * Stays null until setSNList is called, so readers must handle a missing list.
     */
    List<SNItem> mSNList = null;
    /**
     * Each response is stored as given, so later changes to that SNResponse object show through
     * this getter.
     */
    SNResponse mConfigResponse, mListResponse;

    public SNConfig getSNConfig() {
        return mSNConfig;
    }

    public void setSNConfig(SNConfig sSSSocialNetConfig) {
        mSNConfig = sSSSocialNetConfig;
    }

    public List<SNItem> getSNList() {
        return mSNList;
    }

    public void setSNList(List<SNItem> socialNetList) {
        mSNList = socialNetList;
    }

    public void setConfigResponse(SNResponse response) {
        mConfigResponse = response;
    }

    public SNResponse getConfigResponse() {
        return mConfigResponse;
    }

    public void setListResponse(SNResponse response) {
        mListResponse = response;
    }

    public SNResponse getListResponse() {
        return mListResponse;
    }
}
