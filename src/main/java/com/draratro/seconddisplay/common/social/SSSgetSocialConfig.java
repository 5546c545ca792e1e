/*
 * Requests the social configuration using only the common query parameters, and stores the parsed
 * SNConfig. Unlike the other actions, it builds its URL from SSSSocialNetworkConfig.BASE_URL.
 */
package com.draratro.seconddisplay.common.social;

import java.util.ArrayList;

public class SSSgetSocialConfig extends SSSSocialNetworkAction {
    private static final int TIMEOUT_SEC = 30000;
    private SNConfig mSNConfig;

    @Override
    protected String getBaseUrl() {
        return SSSSocialNetworkConfig.BASE_URL + getActionName() + "/?";
    }

    @Override
    protected String getActionName() {
        return "SSSgetSocialConfig";
    }

    public SNConfig getSocialNetworkConfig() {
        return mSNConfig;
    }

    public String createUrl() {
        String queryString = new String(getBaseUrl());

        ArrayList<String> queryStringList = getQueryStringList();
        // With no device fields set, the URL ends at "SSSgetSocialConfig/?", with nothing after
        // the "?".
        if (queryStringList != null && queryStringList.size() != 0) {
            queryString += CommonFunction.join(queryStringList, "&");
        }

        return queryString;
    }
    
    protected SNParser getParser(String response) {
        return new SNConfigParser(response);
    }
    
    /**
     * The cast relies on getParser having produced an SNConfigParser. The stored config stays null
     * until a parse succeeds.
     */
    protected void extractInfo(SNParser parser) {
        mSNConfig = ((SNConfigParser)parser).getSNConfig();
    }

    @Override
    protected int getTimeoutSec() {
        return TIMEOUT_SEC;
    }
}
