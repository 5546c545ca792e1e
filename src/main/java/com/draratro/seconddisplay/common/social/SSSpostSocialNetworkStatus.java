/*
 * Builds the HTTP GET request that posts a status to a social network. Callers set the post
 * fields, and optionally an access token, before asking for the URL. createUrl then takes the
 * parent's query list, adds each non-empty field URL-encoded, puts the token last, and joins
 * everything with "&" onto the base URL. The response goes to a status parser, but nothing from it
 * is stored.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * SSSpostSocialNetworkStatus.java SSS postSocialNetworkStatus command
 */
public class SSSpostSocialNetworkStatus extends SSSSocialNetworkAction {
    /**
     * Limit in seconds to finish http commands.
     */
    private static final int TIMEOUT_SEC = 30 * 1000;

    /*
     * for postSocialNetworkStatus
     */
    private String mNetworkId;
    private String mUserId;
    private String mStatus;
    private String mTitle;
    private String mAssetId;
    private String mProvider;

    /**
     * Constructor.
     */
    public SSSpostSocialNetworkStatus() {
    }

    /**
     * Get name of the action.
     *
     * @return the command name
     */
    @Override
    protected String getActionName() {
        return "SSSpostSocialNetworkStatus";
    }

    public String getNetworkId() {
        return mNetworkId;
    }

    public void setNetworkId(String network_id) {
        mNetworkId = network_id;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String user_id) {
        mUserId = user_id;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getAssetId() {
        return mAssetId;
    }

    public void setAssetId(String asset_id) {
        mAssetId = asset_id;
    }

    public String getProvider() {
        return mProvider;
    }

    public void setProvider(String provider) {
        mProvider = provider;
    }

    /**
     * Return the query string list for HTTP request.
     *
     * @return the list
     */
    @Override
    protected ArrayList<String> getQueryStringList() {
        // Base query list from the parent action
        ArrayList<String> list = super.getQueryStringList();
        // Fields are added only when the parent gives a list; if it returns null, every field is
        // dropped and null comes back. A null or empty field is skipped, and the rest keep a fixed
        // order: network_id, user_id, status, title, asset_id, provider.
        if (list != null) {
            if (!TextUtils.isEmpty(getNetworkId())) {
                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into "+", so "Hi there" becomes "Hi+there".
                list.add("network_id=" + java.net.URLEncoder.encode(getNetworkId()));
            }
            if (!TextUtils.isEmpty(getUserId())) {
                list.add("user_id=" + java.net.URLEncoder.encode(getUserId()));
            }
            if (!TextUtils.isEmpty(getStatus())) {
                list.add("status=" + java.net.URLEncoder.encode(getStatus()));
            }
            if (!TextUtils.isEmpty(getTitle())) {
                list.add("title=" + java.net.URLEncoder.encode(getTitle()));
            }
            if (!TextUtils.isEmpty(getAssetId())) {
                list.add("asset_id=" + java.net.URLEncoder.encode(getAssetId()));
            }
            if (!TextUtils.isEmpty(getProvider())) {
                list.add("provider=" + java.net.URLEncoder.encode(getProvider()));
            }
        }
        return list;
    }

    /** Access token */
    private String accessToken;

    /**
     * The token is kept for every later createUrl call until it is replaced; setting null leaves
     * access_token out of the URL.
     */
    public void setAccessToken(String token) {
        accessToken = token;
    }

    private String getAccessToken() {
        return accessToken;
    }

    private void addAccessToken(ArrayList<String> list) {
        if (getAccessToken() != null) {
            // The token is added without URL encoding, and an empty, non-null token still adds
            // "access_token=".
            list.add("access_token=" + getAccessToken());
        }
    }

    @Override
    public String createUrl() {
        String url = new String(getBaseUrl());
        ArrayList<String> list = getQueryStringList();
        // The token is added after the query fields, so it always comes last in the URL.
        addAccessToken(list);
        if ((list != null) && (list.size() != 0)) {
            // For example, ["network_id=3", "status=Hi+there", "access_token=t"] gives base +
            // "network_id=3&status=Hi+there&access_token=t". No "?" is added here, so any
            // separator must already end the base URL.
            url += CommonFunction.join(list, "&");
        }
        return url;
    }

    /**
     * Return status parser.
     *
     * @return the parser
     */
    @Override
    protected SNParser getParser(String xml) {
        // The parser is built from the response XML, and extractInfo keeps nothing from it.
        return new SNStatusParser(xml);
    }

    /**
     * Nothing is extracted from the status response.
     *
     * @param parser
     *            the response parser
     */
    @Override
    protected void extractInfo(SNParser parser) {
    }

    /**
     * Get timeout time in seconds.
     *
     * @return timeout time in seconds
     */
    @Override
    protected int getTimeoutSec() {
        return TIMEOUT_SEC;
    }
}
