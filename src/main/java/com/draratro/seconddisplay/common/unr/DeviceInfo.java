/*
 * Mutable holder for one discovered device's description: URLs, versions, names, network address,
 * remote type and icon list, filled by setters and read by getters. Two getters resolve relative
 * paths against mBaseUrl when they are read, so setting mBaseUrl after the path still yields the
 * joined URL. Cloning copies the fields shallowly.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class DeviceInfo implements Cloneable {

    String mBaseUrl;
    String mCersUrl;
    String mUnrVersion;
    String mModelName;
    String mFriendlyName;
    String mUdn;
    String mIpAddress;
    String mCersActionListUrl;
    String mIrccControlUrl;
    String mRemoteType;
    String mS2MTVBaseUrl;
    String mRdisPort;
    String mDialAppUrl;
    String mRdisVersion;
    /**
     * Left out of the constructor, so it keeps Java's default of false.
     */
    boolean mIsRdisSessionControl;
    boolean mIsDmr;
    ArrayList<IconInfo> mIconInfoList;

    

    /**
     * Every string starts empty rather than null, so getCersUrl and getIrccControlUrl can call
     * indexOf and equals on a fresh object without null checks.
     */
    public DeviceInfo() {
        mBaseUrl = "";
        mCersUrl = "";
        mUnrVersion = "";
        mModelName = "";
        mFriendlyName = "";
        mUdn = "";
        mIpAddress = "";
        mCersActionListUrl = "";
        mIrccControlUrl = "";
        mRemoteType = "";
        mS2MTVBaseUrl = "";
        mRdisPort = "";
        mRdisVersion = "";
        mDialAppUrl = "";
        mIsDmr = false;
        mIconInfoList = new ArrayList<IconInfo>();
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getRdisPort() {
        return mRdisPort;
    }
    
    public String getRdisVersion(){
        return mRdisVersion;
    }
    
    public String getDialAppUrl(){
        return mDialAppUrl;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getCersUrl() {
        // Only a value that starts exactly with http: is treated as absolute. Anything else,
        // including an empty value or one starting with https:, gets mBaseUrl prepended. Example:
        // base B and path /cers give B/cers, and an empty path gives B alone.
        return (mCersUrl.indexOf("http:") != 0) ? mBaseUrl + mCersUrl : mCersUrl;
    }

    public String getUnrVersion() {
        return mUnrVersion;
    }

    public String getBaseUrl() {
        return mBaseUrl;
    }

    public String getUdn() {
        return mUdn;
    }

    public String getIpAddress() {
        return mIpAddress;
    }

    public String getCersActionListUrl() {
        return mCersActionListUrl;
    }

    public String getIrccControlUrl() {
        // An empty path stays empty here, whereas getCersUrl returns mBaseUrl for the same input.
        if ("".equals(mIrccControlUrl)) {
            return "";
        }
        
        int index = mIrccControlUrl.indexOf("://");
        // Any scheme separator marks the URL as absolute, so unlike getCersUrl this accepts
        // schemes other than http. Without a separator, the path is appended to mBaseUrl as is,
        // with no slash added.
        if (index == -1) {
            return mBaseUrl + mIrccControlUrl;
        } else {
            return mIrccControlUrl;
        }
    }

    public String getRemoteType() {
        return mRemoteType;
    }

    public String getS2MTVBaseUrl() {
        return mS2MTVBaseUrl;
    }

    public boolean isRdisSessionControl() {
        return mIsRdisSessionControl;
    }

    public boolean isDmr() {
        return mIsDmr;
    }

    public ArrayList<IconInfo> getIconInfoList() {
        return mIconInfoList;
    }

    public void setFriendlyName(String friendlyNme) {
        this.mFriendlyName = friendlyNme;
    }

    public void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    public void setCersUrl(String cersUrl) {
        this.mCersUrl = cersUrl;
    }

    public void setUnrVersion(String unrVersion) {
        this.mUnrVersion = unrVersion;
    }

    public void setBaseUrl(String baseUrl) {
        this.mBaseUrl = baseUrl;
    }

    public void setUdn(String udn) {
        this.mUdn = udn;
    }

    public void setIpAddress(String ipAddress) {
        this.mIpAddress = ipAddress;
    }

    public void setCersActionListUrl(String cersActionListUrl) {
        this.mCersActionListUrl = cersActionListUrl;
    }

    public void setIrccControlUrl(String irccControlUrl) {
        this.mIrccControlUrl = irccControlUrl;
    }

    public void setRemoteType(String remoteType) {
        this.mRemoteType = remoteType;
    }

    public void setS2MTVBaseUrl(String s2mTVBaseUrl) {
        this.mS2MTVBaseUrl = s2mTVBaseUrl;
    }

    public void setRdisPort(String rdisPort) {
        mRdisPort = rdisPort;
    }
    
    public void setRdisVersion(String rdisVersion){
        mRdisVersion = rdisVersion;
    }
    
    public void setDialAppUrl(String dialAppUrl){
        mDialAppUrl = dialAppUrl;
    }

    public void setIconInfoList(ArrayList<IconInfo> iconInfoList) {
        // Stores the caller's list itself, so later changes to that list show through
        // getIconInfoList.
        this.mIconInfoList = iconInfoList;
    }

    public void setRdisSessionControl(boolean isRdisSessionControl) {
        mIsRdisSessionControl = isRdisSessionControl;
    }

    public void setDmr(boolean isDmr) {
        this.mIsDmr = isDmr;
    }

    @Override
    public DeviceInfo clone() {
        // Object.clone gives a shallow copy: the strings are immutable, but both objects share the
        // same mIconInfoList. The catch is not expected to run, because the class implements
        // Cloneable; if it did run, null would be returned.
        DeviceInfo returnValue = null;
        try {
            returnValue = (DeviceInfo) super.clone();
        } catch(CloneNotSupportedException e) {
        }
        return returnValue;
    }

}
