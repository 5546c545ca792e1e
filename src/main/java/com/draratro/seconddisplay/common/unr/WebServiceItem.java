/*
 * Describes one web service entry with its text fields, URLs, priority and a list of icons. Icons
 * can be created only through addServiceIcon, because ServiceIcon's constructor is
 * package-private. Every string field stays null and priority stays 0 until its setter runs.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class WebServiceItem {

    public enum IconType { NORMAL, PRESSED, DISABLED, FOCUSED, SELECTED }

    /**
     * Has no setters, so outside this package an icon keeps the values it was built with.
     */
    public static class ServiceIcon {
        String mUrl;
        IconType mType;
        int mWidth;
        int mHeight;

        ServiceIcon( String url, IconType type, int width, int height) {
            mUrl = url;
            mType = type;
            mWidth = width;
            mHeight = height;
        }
        public String getUrl() {
            return mUrl;
        }
        public IconType getType() {
            return mType;
        }
        public int getWidth() {
            return mWidth;
        }
        public int getHeight() {
            return mHeight;
        }

    }

    String mId;
    int mPriority;
    String mTitle;
    String mDescription;
    /**
     * Created empty in the constructor and never null; getServiceIconList returns this same list,
     * so a caller's changes to it change the item.
     */
    ArrayList<ServiceIcon> mServiceIconList;
    String mServiceUrl;
    String mUserAgent;
    String mSettingStyleUrl;

    public WebServiceItem() {
        mServiceIconList = new ArrayList<ServiceIcon>();
    }

    public String getId() {
        return mId;
    }
    public int getPriority() {
        return mPriority;
    }
    public String getTitle() {
        return mTitle;
    }
    public String getDescription() {
        return mDescription;
    }
    public String getServiceUrl() {
        return mServiceUrl;
    }
    public ArrayList<ServiceIcon> getServiceIconList() {
        return mServiceIconList;
    }
    public String getUserAgent() {
        return mUserAgent;
    }
    public String getSettingStyleUrl() {
        return mSettingStyleUrl;
    }

    public void setId( String id) {
        mId = id;
    }

    public void setPriority (int priority) {
        mPriority = priority;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setServiceUrl(String url) {
        mServiceUrl = url;
    }

    /**
     * Always appends, so one item can hold several icons of the same type, for example NORMAL
     * icons at two sizes.
     */
    public void addServiceIcon(String url, IconType type, int width, int height) {
        mServiceIconList.add(new ServiceIcon(url, type, width, height));
    }

    public void setUserAgent(String user_agent) {
        mUserAgent = user_agent;
    }

    public void setSettingStyleUrl(String url) {
        mSettingStyleUrl = url;
    }
}
