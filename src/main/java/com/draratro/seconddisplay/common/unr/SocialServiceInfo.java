/*
 * Holds a service name fixed at construction, plus a user id and token that start as "" and can be
 * set later.
 */
package com.draratro.seconddisplay.common.unr;

public class SocialServiceInfo {

    String mServiceName;
    String mUserId = "";
    String mToken = "";

    public SocialServiceInfo(String service_name) {
        mServiceName = service_name;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    public void setUserId( final String user) {
        mUserId = user;
    }

    public void setToken( final String token) {
        mToken = token;
    }

}
