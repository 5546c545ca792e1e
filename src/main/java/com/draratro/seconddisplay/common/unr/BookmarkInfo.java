package com.draratro.seconddisplay.common.unr;

/**
 * One bookmark of the device's browser: title and URL.
 */
public class BookmarkInfo {
    /**
     * Title and URL stay null until set. The URL's form is not checked.
     */
    private String mTitle;
    private String mUrl;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
