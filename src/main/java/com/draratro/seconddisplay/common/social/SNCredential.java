/*
 * Mutable holder of a social network user's id, name, icon and access token, all null until set.
 * The name and icon have setters only, so this class gives no way to read them back.
 */
package com.draratro.seconddisplay.common.social;

/**
 * The user's credential for one social network.
 */
public class SNCredential {
    private String mUserId;
    private String mUserName;
    private String mUserIcon;
    private String mAccessToken;

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setUserIcon(String userIcon) {
        mUserIcon = userIcon;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
