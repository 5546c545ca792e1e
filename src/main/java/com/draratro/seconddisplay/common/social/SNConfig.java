/*
 * Holds the social config that SNConfigParser fills from a server response. SNClient uses it only
 * when the server base and PIM URL are non-empty and the server base is an http URL.
 */
package com.draratro.seconddisplay.common.social;

public class SNConfig {

    private String mShareServerType;
    private String mSeverBase;
    private String mSeverLabel;
    private String mPIMUrl;
    private String mPIMVersion;
    /**
     * Expires text from the response header; it is "0" when the parser found none.
     */
    private String mExpires;

    public String getShareServerType() {
        return mShareServerType;
    }
    public void setShareServerType(String shareServerType) {
        mShareServerType = shareServerType;
    }
    public String getSeverBase() {
        return mSeverBase;
    }
    public void setSeverBase(String severBase) {
        mSeverBase = severBase;
    }
    public String getSeverLabel() {
        return mSeverLabel;
    }
    public void setSeverLabel(String severLabel) {
        mSeverLabel = severLabel;
    }
    public String getPIMUrl() {
        return mPIMUrl;
    }
    public void setPIMUrl(String pimUrl) {
        mPIMUrl = pimUrl;
    }
    public String getPIMVersion() {
        return mPIMVersion;
    }
    public void setPIMVersion(String pimVersion) {
        mPIMVersion = pimVersion;
    }
    public String getExpires() {
        return mExpires;
    }
    public void setExpires(String expires) {
        mExpires = expires;
    }
}
