/*
 * Record of a device's system information: nine strings that start empty and four string lists
 * that stay null until set. Every accessor is package-private, so only this package can fill or
 * read it. Setters keep the given list objects themselves rather than copies.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class CersSystemInformation {
    private String mName = "";
    private String mGeneration = "";
    private String mArea = "";
    private String mLanguage = "";
    private String mCountry = "";
    private String mModelName = "";
    private String mBundledRemoteType = "";
    private String mMacAddress = "";
    private String mCid = "";
    /**
     * Unlike the strings, these lists have no default, so their getters return null until the
     * matching setter runs, and iterating before then throws NullPointerException.
     */
    private ArrayList<String> mRemoteTypeList;
    private ArrayList<String> mSupportContentsClassList;
    private ArrayList<String> mSupportSourceList;
    private ArrayList<String> mSupportFunctionList;

    String getName() {
        return mName;
    }

    String getGeneration() {
        return mGeneration;
    }

    String getArea() {
        return mArea;
    }

    String getLanguage() {
        return mLanguage;
    }

    String getCountry() {
        return mCountry;
    }

    String getModelName() {
        return mModelName;
    }

    /**
     * The getter and setter for mBundledRemoteType spell it Bundles in their names.
     */
    String getBundlesRemoteType() {
        return mBundledRemoteType;
    }

    String getMacAddress() {
        return mMacAddress;
    }

    String getCid() {
        return mCid;
    }

    ArrayList<String> getRemoteTypeList() {
        return this.mRemoteTypeList;
    }

    ArrayList<String> getSupportContentsClassList() {
        return mSupportContentsClassList;
    }

    ArrayList<String> getSupportSourceList() {
        return mSupportSourceList;
    }

    ArrayList<String> getSupportFunctionList() {
        return mSupportFunctionList;
    }

    void setName(String name) {
        this.mName = name;
    }

    void setGeneration(String generation) {
        this.mGeneration = generation;
    }

    void setArea(String area) {
        this.mArea = area;
    }

    void setLanguage(String language) {
        this.mLanguage = language;
    }

    void setCountry(String country) {
        this.mCountry = country;
    }

    void setModelName(String modelName) {
        this.mModelName = modelName;
    }

    void setMacAddress(String macAddress) {
        this.mMacAddress = macAddress;
    }

    void setCid(String cid) {
        this.mCid = cid;
    }

    void setBundlesRemoteType(String bundlesRemoteType) {
        this.mBundledRemoteType = bundlesRemoteType;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getRemoteTypeList; the
     * other three list setters work the same way.
     */
    void setRemoteTypeList(ArrayList<String> remoteTypeList) {
        this.mRemoteTypeList = remoteTypeList;
    }

    void setSupportContentsClassList(ArrayList<String> supportContentsClassList) {
        this.mSupportContentsClassList = supportContentsClassList;
    }

    void setSupportSourceList(ArrayList<String> supportSourceList) {
        this.mSupportSourceList = supportSourceList;
    }

    void setSupportFunctionList(ArrayList<String> supportFunctionList) {
        this.mSupportFunctionList = supportFunctionList;
    }

}
