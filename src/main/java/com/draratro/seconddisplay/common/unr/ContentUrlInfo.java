/*
 * Mutable holder for a URL, title and favicon bytes with their type. The strings start empty and
 * the favicon data starts null. The fields are protected, so subclasses can fill them directly.
 */
package com.draratro.seconddisplay.common.unr;

public class ContentUrlInfo {
    protected String mUrl = "";
    protected String mTitle = "";
    /**
     * The array is stored and returned by reference, so later changes by the caller show through.
     */
    protected byte[] mFaviconData = null;
    protected String mFaviconType = "";

    public String getUrl() {
        return this.mUrl;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public byte[] getFaviconData() {
        return this.mFaviconData;
    }

    public String getFaviconType() {
        return this.mFaviconType;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setFaviconData(byte[] faviconData) {
        this.mFaviconData = faviconData;
    }

    public void setFaviconType(String faviconType) {
        this.mFaviconType = faviconType;
    }
}
