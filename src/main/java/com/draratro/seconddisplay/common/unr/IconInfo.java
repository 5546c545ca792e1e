package com.draratro.seconddisplay.common.unr;

/**
 * One icon of a device, from its description's icon list.
 */
public class IconInfo {
    /**
     * The URL starts as "", while the mimetype stays null and width, height and depth stay 0 until
     * set.
     */
    private String mUrl = "";
    private String mMimetype;
    private int mWidth;
    private int mHeight;
    private int mDepth;

    /** @return the icon's URL, "" when none is set */
    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getMimetype() {
        return mMimetype;
    }

    public void setMimetype(String mimetype) {
        mMimetype = mimetype;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public int getDepth() {
        return mDepth;
    }

    public void setDepth(int depth) {
        mDepth = depth;
    }
}
