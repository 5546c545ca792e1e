/*
 * Represents one registered device as the app sees it: identity, names, remote type, gesture and
 * sync settings, feature flags, sub-device link and web service data. Much of its state comes from
 * two linked objects. When a DeviceInfo is set on a non-demo record, its friendly name, model
 * name, UDN and session flag are copied in, and action, source and command queries are forwarded
 * to a CersClient. Getters that depend on either object fall back to false, -1, empty, null or a
 * fixed version when that object is absent, and sub-remote types are stored as one comma-joined
 * string.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;
import java.util.List;

public class DeviceRecord {

    public static final int INVALID_RECORD_ID = -1;

    /**
     * Stays INVALID_RECORD_ID until package code assigns an id through setRecordId.
     */
    int mRecordId;

    String mName;
    String mModelName;
    String mDDModelName;
    String mGeneration;
    String mUuid;
    String mCid;
    String mArea;
    boolean mIsDemoDevice;

    String mRemoteType;
    String mSubRemoteType;
    /**
     * Comma-joined form of the sub-remote-type list, written with a trailing comma by
     * setSubRemoteTypeList and parsed back by getSubRemoteTypeList.
     */
    String mSubRemoteTypeListStr;
    DeviceInfo mDeviceInfo;
    CersClient mCersClient;

    boolean mIsShakeEnable;
    String mShakeCommand;
    boolean mIsFlipEnable;
    String mFlipCommand;

    boolean mIsKeyboardSyncEnable;
    boolean mIsRemoteSyncEnable;

    String mStrZone;
    /**
     * Unlike most strings here, mBivDisplayAppUrl, mIpAddress and mMacAddress get no value in the
     * constructor and start null.
     */
    String mBivDisplayAppUrl;
    String mIpAddress;
    String mMacAddress;
    String mReferrerId;

    boolean mIsWolSupport;
    boolean mIsShareSupport;
    boolean mIsNotificationSupport;
    boolean mIsRdisSessionControl;

    boolean mIsSubDeviceEnable;
    boolean mIsSubDevice;
    String mSubDeviceUuid;
    /**
     * mSubDeviceUuid holds this sub device's UUID as it was when setSubDevice ran.
     */
    DeviceRecord mSubDevice;

    boolean mIsActive;
    /**
     * Read through isConnected, which ignores this flag while mCersClient is null.
     */
    boolean mIsConnected;

    IconInfo mIconInfo;
    WebServiceList mWebServiceList;
    String mWebServiceHelpUrl;
    String mWebServiceHelpUserAgent;

    int mWidgetType;

    public DeviceRecord() {
        mRecordId = INVALID_RECORD_ID;
        mName = "";
        mModelName = "";
        mDDModelName = "";
        mGeneration = "";
        mUuid = "";
        mCid = "";
        mArea = "";
        mIsDemoDevice = false;
        
        mRemoteType = "";
        mSubRemoteType = "";
        mSubRemoteTypeListStr = "";
        mDeviceInfo = null;
        mCersClient = null;

        mIsShakeEnable =  false;
        mShakeCommand = "";
        mIsFlipEnable =  false;
        mFlipCommand = "";

        // Keyboard and remote sync start enabled; besides these, only mIsRdisSessionControl
        // defaults to true.
        mIsKeyboardSyncEnable = true;
        mIsRemoteSyncEnable = true;

        mStrZone = "";

        mReferrerId = "";

        mIsWolSupport = false;
        mIsShareSupport = false;
        mIsNotificationSupport = false;
        // Defaults to true, but setDeviceInfo on a non-demo record replaces it with the
        // DeviceInfo's flag, which itself starts false.
        mIsRdisSessionControl = true;
        mIsSubDeviceEnable = false;
        mIsSubDevice = false;
        mSubDeviceUuid = "";
        mSubDevice = null;

        mIsActive = false;
        mIsConnected = false;

        // A fresh IconInfo rather than null, so getIconInfo returns null only if setIconInfo is
        // given null.
        mIconInfo = new IconInfo();
        mWebServiceList = null;
        mWebServiceHelpUrl = "";
        mWebServiceHelpUserAgent = "";

        mWidgetType = -1;
    }

    public boolean isConnected() {
        // A stored true flag still reads as false when no CersClient is attached.
        if (mCersClient != null) {
            return mIsConnected;
        }
        return false;
    }

    public String getName() {
        return mName;
    }

    public String getModelName() {
        return mModelName;
    }

    public String getDDModelName() {
        return mDDModelName;
    }

    public String getGeneration() {
        return mGeneration;
    }

    public String getUuid() {
        return mUuid;
    }

    public String getCid() {
        return mCid;
    }

    public String getArea() {
        return mArea;
    }

    public boolean isDemoDevice() {
        return mIsDemoDevice;
    }

    public String getUnrVersion() {
        // Falls back to 1.0 when no DeviceInfo is attached. getRegisterMode does not use this
        // fallback, so a record without a DeviceInfo still asks the client for its register mode.
        if (mDeviceInfo != null) {
            return mDeviceInfo.getUnrVersion();
        }
        return "1.0";
    }

    public ArrayList<String> getSupportSourceList() {
        // Returns null, not an empty list, when no client is attached.
        if (mCersClient != null) {
            return mCersClient.getSupportSourceList();
        }
        return null;
    }


    /**
     * Returns the same value as getRemoteType.
     */
    public String getSystemName() {
        return mRemoteType;
    }

    public String getRemoteType() {
        return mRemoteType;
    }

    public String getSubRemoteType() {
        return mSubRemoteType;
    }

    public List<String> getSubRemoteTypeList() {
        ArrayList<String> list = new ArrayList<String>();
        // Splits on commas by hand. Example: A,B, yields [A, B], and A,,B yields [A, , B], keeping
        // the empty middle item; only an empty final piece is dropped. Each call builds a new
        // list, so edits to the returned list are not stored.
        if ("".equals(mSubRemoteTypeListStr)) {
            return list;
        }
        String temp;
        int startIndex = 0;
        for (int index = 0; index < mSubRemoteTypeListStr.length(); index++) {
            if (mSubRemoteTypeListStr.charAt(index) == ',') {
                temp = mSubRemoteTypeListStr.substring(startIndex, index);
                list.add(temp);
                startIndex = index + 1;
            }
        }
        // Handles the piece after the last comma, which is the whole string when it has no comma.
        temp = mSubRemoteTypeListStr.substring(startIndex, mSubRemoteTypeListStr.length());
        if(!"".equals(temp)){
            list.add(temp);
        }
        return list;
    }

    public String getReferrerId() {
        return mReferrerId;
    }

    public String getBivDisplayAppUrl() {
        return mBivDisplayAppUrl;
    }

    /**
     * Return whether this item equals the argument item.
     *
     * @param device item to compare with
     */
    public boolean equals(DeviceRecord device) {
        // Overloads rather than overrides equals(Object), so collection lookups such as contains
        // or remove do not use it. Records match by UUID alone; a null argument throws, and a null
        // UUID on this record gives false.
        if (mUuid != null) {
            return (mUuid.equals(device.getUuid()));
        } else {
            return false;
        }
    }

    /**
     * Get Action communication mode.
     *
     * @param actionType
     */
    int getActionMode(ActionType actionType) {
        // Returns -1 when no client is attached.
        if (mCersClient != null) {
            return mCersClient.getActionMode(actionType.getActionName());
        }
        return -1;
    }

    public int getRegisterMode() {
        // A DeviceInfo that reports version 1.0 forces mode 1 without consulting the client.
        // Otherwise the client's mode for the REGISTER action is used, and -1 is returned when
        // neither object is present.
        if (mDeviceInfo != null && "1.0".equals(mDeviceInfo.getUnrVersion())) {
            // Fixed value 
            return 1;
        } else if (mCersClient != null) {
            return mCersClient.getActionMode(ActionType.REGISTER.getActionName());
        }
        return -1;
    }

    public boolean isShakeEnable() {
        return mIsShakeEnable;
    }

    public String getShakeCommand() {
        return mShakeCommand;
    }

    public boolean isFlipEnable() {
        return mIsFlipEnable;
    }

    public String getFlipCommand() {
        return mFlipCommand;
    }

    public boolean isKeyboardSyncEnable() {
        return mIsKeyboardSyncEnable;
    }

    public boolean isRemoteSyncEnable() {
        return mIsRemoteSyncEnable;
    }

    public String getStrZone() {
        return mStrZone;
    }

    public String getIpAddress() {
        // Read from the attached DeviceInfo, not from the mIpAddress field; returns null when no
        // DeviceInfo is attached.
        if (mDeviceInfo != null) {
            return mDeviceInfo.getIpAddress();
        }
        return null;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public boolean isWolSupport() {
        return mIsWolSupport;
    }

    public boolean isShareSupport() {
        return mIsShareSupport;
    }

    public boolean isNotificationSupport() {
        return mIsNotificationSupport;
    }

    public boolean isRdisSessionControl() {
        return mIsRdisSessionControl;
    }

    public boolean isBivSupport() {
        // Supported exactly when the DeviceInfo carries a non-empty S2MTV base URL.
        if (mDeviceInfo == null) {
            return false;
        }

        if ("".equals(mDeviceInfo.getS2MTVBaseUrl())) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isSupportImanual() {
        // Demo records always qualify. Otherwise the remote type must contain the 2011 core TV
        // string without equaling it, so the 2012 core TV string passes and the bare 2011 string
        // fails. Because the plain core TV constant shares the 2011 value, it fails too. A null
        // remote type throws.
        if (isDemoDevice()) {
            return true;
        } else {
            if (mRemoteType.contains(DeviceConfig.REMOTE_TYPE_BRAVIA2011)) {
                if (mRemoteType.equals(DeviceConfig.REMOTE_TYPE_BRAVIA2011)) {
                    return false;
                } else {
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    public boolean isSupportAction(ActionType actionType) {
        if (mCersClient != null) {
            return mCersClient.isSupportAction(actionType.getActionName());
        } else {
            return false;
        }
    }

    public boolean isCommandSupport(String commandKey) {
        if (mCersClient != null) {
            // Checks only whether the key is present in the client's key map, not what value it
            // maps to.
            return mCersClient.getKeyMap().containsKey(commandKey);
        } else {
            return false;
        }
    }

    public boolean isDialSupport() {
        // Supported exactly when the DeviceInfo has a non-empty dial app URL.
        if (mDeviceInfo == null) {
            return false;
        }
        if ("".equals(mDeviceInfo.getDialAppUrl())) {
            return false;
        } else {
            return true;
        }
    }
    
    public boolean isDmr() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.isDmr();
        }
        
        return false;
    }
    
    public String getRdisPort() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.getRdisPort();
        }
        
        return "";
    }
    
    public String getRdisVesion() {
        if (mDeviceInfo != null) {
            return mDeviceInfo.getRdisVersion();
        }
        
        return "";
    }

    public String getDialAppUrl() {
        if(mDeviceInfo != null){
            return mDeviceInfo.getDialAppUrl();
        }
        return "";
    }

    public ArrayList<IconInfo> getIconInfoList() {
        // Returns null when no DeviceInfo is attached, whereas getIconInfo returns this record's
        // own mIconInfo, which is a separate object.
        if (mDeviceInfo != null) {
            return mDeviceInfo.getIconInfoList();
        }
        return null;
    }
    
    public IconInfo getIconInfo() {
        return mIconInfo;
    }
    
    public WebServiceList getWebServiceList() {
        return mWebServiceList;
    }

    public String getWebServiceHelpUrl() {
        return mWebServiceHelpUrl;
    }

    public String getWebServiceHelpUserAgent() {
        return mWebServiceHelpUserAgent;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRemoteType(String remoteType) {
        mRemoteType = remoteType;
    }

    public void setSubRemoteType(String remoteType) {
        mSubRemoteType = remoteType;
    }

    public void setShakeEnable(boolean isShake) {
        mIsShakeEnable = isShake;
    }

    public void setShakeCommand(String command) {
        mShakeCommand = command;
    }

    public void setFlipEnable(boolean isFlip) {
        mIsFlipEnable = isFlip;
    }

    public void setFlipCommand(String command) {
        mFlipCommand = command;
    }

    public void setKeyboardSyncEnable(boolean isSync) {
        mIsKeyboardSyncEnable = isSync;
    }

    public void setRemoteSyncEnable(boolean isSync) {
        mIsRemoteSyncEnable = isSync;
    }

    public void setStrZone(String zone) {
        mStrZone = zone;
    }

    public void setReferrerId(String referrerId) {
        mReferrerId = referrerId;
    }

    public void setBivDisplayAppUrl(String url) {
        mBivDisplayAppUrl = url;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    public void setWolSupport(boolean wolSupport) {
        mIsWolSupport = wolSupport;
    }

    public void setShareSupport(boolean shareSupport) {
        mIsShareSupport = shareSupport;
    }

    public void setNotificaitonSupport(boolean notificationSupport) {
        mIsNotificationSupport = notificationSupport;
    }

    public void setRdisSessionControl(boolean isRdisSessionControl) {
        mIsRdisSessionControl = isRdisSessionControl;
    }
    
    public void setIconInfo(IconInfo iconInfo) {
        mIconInfo = iconInfo;
    }
    
    public void setWebServiceList(WebServiceList webServiceList) {
        mWebServiceList = webServiceList;
    }

    public void setWebServiceHelpUrl(String url) {
        mWebServiceHelpUrl = url;
    }

    public void setWebServiceHelpUserAgent(String userAgent) {
        mWebServiceHelpUserAgent = userAgent;
    }

    int getRecordId() {
        return mRecordId;
    }

    void setRecordId(int recordId) {
        mRecordId = recordId;
    }

    void setModelName(String modelName) {
        mModelName = modelName;
    }

    void setDDModelName(String ddModelName) {
        mDDModelName = ddModelName;
    }

    void setGeneration(String generation) {
        mGeneration = generation;
    }

    void setSubRemoteTypeList(List<String> subRemoteTypeList) {
        // Appends a comma after every item, including the last: [A, B] becomes A,B, and an empty
        // list becomes the empty string, and getSubRemoteTypeList reads both back to the same
        // items. An item that itself contains a comma comes back split in two.
        String strList = "";
        for (String str : subRemoteTypeList) {
            strList = strList + str + ",";
        }

        setSubRemoteTypeListStr(strList);
    }

    void setSubRemoteTypeListStr(String listStr) {
        mSubRemoteTypeListStr = listStr;
    }

    String getSubRemoteTypeListStr() {
        return mSubRemoteTypeListStr;
    }

    DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    CersClient getCersClient() {
        return mCersClient;
    }

    public void setUuid(String item) {
        mUuid = item;
    }

    public void setCid(String item) {
        mCid = item;
    }

    public void setArea(String item) {
        mArea = item;
    }

    public void setConnected(boolean isConnected) {
        mIsConnected = isConnected;
    }

    public void setDemoDevice(boolean isDemo) {
        mIsDemoDevice = isDemo;
    }

    void setDeviceInfo(DeviceInfo deviceInfo) {
        // Stores the reference first, then copies fields from it. A null DeviceInfo is stored but
        // leaves the copied fields as they were.
        mDeviceInfo = deviceInfo;
        updateByDeviceInfo(deviceInfo);
    }

    private void updateByDeviceInfo(DeviceInfo deviceInfo) {
        if (deviceInfo == null) {
            return;
        }

        // Demo records keep their own names and UUID, and the demo check happens only at this
        // moment, so setDemoDevice must run before setDeviceInfo to protect a demo record. The
        // friendly name goes to mModelName and the device's model name goes to mDDModelName.
        if (!isDemoDevice()) {
            setModelName(deviceInfo.getFriendlyName());
            setDDModelName(deviceInfo.getModelName());
            setUuid(deviceInfo.getUdn());
            setRdisSessionControl(deviceInfo.isRdisSessionControl());
        }
    }

    void setCersClient(CersClient cersClient) {
        mCersClient = cersClient;
    }

    public void setSubDevice(DeviceRecord subDevice) {
        // Keeps mSubDeviceUuid in step with the link, and clearing the link with null resets it to
        // empty. Later changes to the sub device's UUID are not copied over.
        mSubDevice = subDevice;
        if(subDevice != null){
            setSubDeviceUuid(subDevice.getUuid());
        } else {
            setSubDeviceUuid("");
        }
    }

    public void setSubDeviceEnable(boolean isEnable) {
        mIsSubDeviceEnable = isEnable;

    }

    public boolean isSubDeviceEnable() {
        return mIsSubDeviceEnable;
    }

    public void setIsSubDevice(boolean isSubDevice) {
        mIsSubDevice  = isSubDevice;
    }

    public boolean isSubDevice() {
        return mIsSubDevice;
    }

    public DeviceRecord getSubDevice() {
        return mSubDevice;
    }

    void setSubDeviceUuid(String subDeviceUuid) {
        mSubDeviceUuid = subDeviceUuid;
    }

    String getSubDeviceUuid() {
        return mSubDeviceUuid;
    }

	public boolean isActive() {
		return mIsActive;
	}

	public void setActive(boolean isActive) {
		this.mIsActive = isActive;
	}

    public void setWidgetTypeId(int typeId) {
        mWidgetType = typeId;
    }

    public int getWidgetTypeId() {
        return mWidgetType;
    }

}
