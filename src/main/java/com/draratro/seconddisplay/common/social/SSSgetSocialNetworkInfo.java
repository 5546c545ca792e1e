/*
 * Requests information about a single network. It adds network_id to the common query, parses the
 * reply with SNInfoParser, and keeps the resulting SNInfo, whose getConnectUrl combines the
 * returned connect URL and sncode. Callers set the network id and the base URL before exec.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SSSgetSocialNetworkInfo extends SSSSocialNetworkAction {
    private static final int TIMEOUT_SEC = 30000;
    private String mNetworkId;
    /**
     * Null until exec parses a usable response.
     */
    private SNInfo mSocialNetworkInfo;

    public String getNetworkId() {
        return mNetworkId;
    }
    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }

    @Override
    protected String getActionName() {
        return "SSSgetSocialNetworkInfo";
    }

    public SNInfo getSocialNetworkInfo() {
        return mSocialNetworkInfo;
    }

    /**
     * network_id is added after the common parameters, and only when it is set. Without it the
     * request carries just the device fields.
     */
    protected ArrayList<String> getQueryStringList() {
        // 2. Common Query String
        ArrayList<String> queryStringList = super.getQueryStringList();

        if (queryStringList != null) {
            // 3. Individual Query String
            // Ex. "network_id=8"
            if (!TextUtils.isEmpty(getNetworkId())) {
                queryStringList.add(SSSSocialNetworkConfig.NETWORK_ID + "="
                        + URLEncoder.encode(getNetworkId()));
            }
        }
        return queryStringList;
    }

    /**
     * The URL uses the base from setBaseUrl. For example, base "B/", network "8" and no device
     * fields give "B/SSSgetSocialNetworkInfo/?network_id=8".
     */
    public String createUrl() {
        String url = new String(getBaseUrl());

        // 4.1 SSSgetSocialConfig:
        // 4.2 SSSgetSocialNetworkInfo: ACTION_BASE_URL + "&network_id=8"
        // 4.3 SSSgetSocialNetworkCredentials: ACTION_BASE_URL + "&network_id=8&sncode=2345ABC"
        ArrayList<String> queryStringList = getQueryStringList();
        if (queryStringList != null && queryStringList.size() != 0) {
            url += CommonFunction.join(queryStringList, "&");
        }
        return url;
    }
    
    protected SNParser getParser(String response) {
        return new SNInfoParser(response);
    }
    
    protected void extractInfo(SNParser parser) {
        // The cast depends on getParser returning SNInfoParser, and the result is replaced on each
        // successful exec.
        mSocialNetworkInfo = ((SNInfoParser)parser).getInfoItem();
    }

    @Override
    protected int getTimeoutSec() {
        return TIMEOUT_SEC;
    }
}
