/*
 * Requests the credentials for one network. It adds network_id and sncode to the common query,
 * parses the reply with SNCredentialParser, and keeps the resulting SNCredential. Callers set the
 * network id, the sncode, the base URL and the device fields before exec.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SSSgetSocialNetworkCredentials extends SSSSocialNetworkAction {
    private static final int TIMEOUT_SEC = 30000;
    /**
     * Null until exec parses a usable response, and replaced on each successful exec.
     */
    private SNCredential mCredential;
    private String mNetworkId;
    private String mSncode;

    public String getNetworkId() {
        return mNetworkId;
    }
    public void setNetworkId(String networkId) {
        mNetworkId = networkId;
    }

    public String getSncode() {
        return mSncode;
    }
    public void setSncode(String sncode) {
        mSncode = sncode;
    }

    @Override
    protected String getActionName() {
        return "SSSgetSocialNetworkCredentials";
    }

    public SNCredential getSocialNetworkCredential() {
        return mCredential;
    }

    /**
     * Common parameters come first, followed by network_id and then sncode. Each is added only
     * when non-empty, so a missing sncode silently drops that parameter.
     */
    protected ArrayList<String> getQueryStringList() {
        // 2. Common Query String
        ArrayList<String> queryStringList = super.getQueryStringList();

        if (queryStringList != null) {
            // 3. Individual Query String
            // Ex. "network_id=8&sncode=2345ABC"
            if (!TextUtils.isEmpty(getNetworkId())) {
                queryStringList.add(SSSSocialNetworkConfig.NETWORK_ID + "="
                        + URLEncoder.encode(getNetworkId()));
            }
    
            if (!TextUtils.isEmpty(getSncode())) {
                queryStringList.add(SSSSocialNetworkConfig.SNCODE + "="
                        + URLEncoder.encode(getSncode()));
            }
        }
        return queryStringList;
    }

    /**
     * getBaseUrl is not overridden here, so setBaseUrl must be called first. For example, with
     * language "en", network "8" and sncode "2345ABC" on base "B/", the URL is
     * "B/SSSgetSocialNetworkCredentials/?language=en&network_id=8&sncode=2345ABC".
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
        return new SNCredentialParser(response);
    }
    
    protected void extractInfo(SNParser parser) {
        // The cast depends on getParser returning SNCredentialParser; the two methods must change
        // together.
        mCredential = ((SNCredentialParser)parser).getCredentialItem();
    }

    @Override
    protected int getTimeoutSec() {
        return TIMEOUT_SEC;
    }
}
