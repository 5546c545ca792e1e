/*
 * Answers client requests locally from the app's XML resources instead of a device. Most overrides
 * report OK in retCode, parse a resource with XMLParser and pass the tree to an inherited create
 * helper. The static factories build the DeviceRecord and DeviceInfo for the demo device. The
 * resource ids are static and shared; they stay 0 until a constructor resolves them, so parsing
 * overrides depend on an instance having been built.
 */
package com.draratro.seconddisplay.common.unr;

import android.content.Context;
import android.content.res.Resources;

import java.util.List;

public class CersClientDemo extends CersClient {
    /**
     * A resource name, not an id; getContentInformationFromSource looks it up as an xml resource.
     */
    static final String DEMO_NOW_PLAYING = "surfs_up";
    static final String DEMO_GET_TEXT = "Surf's Up";
    static final String DEMO_S2MTV_BASE_URL = "http://this_is_sample_url/";
    static final String DEMO_RDIS_PORT = "RDIS_PORT_NUM";
    static final String DEMO_DD_MODEL_NAME = "Demo Player";
    static final String DEMO_UUID = "uuid:com.draratro.seconddisplay.unr.demo";
    private static final String DEFAULT_DEMO_TV_DEVICE = "BRAVIA XXX1";
    static final String DEMO_REMOTE_TYPE = "BDPlayer2012";
    static final String DEMO_INIT_SUB_REMOTE_TYPE = "RMT-B119A";

    /**
     * Shared by all instances and overwritten by each constructor; getIdentifier also gives 0 when
     * the named resource does not exist.
     */
    static int DEMO_ACTION_LIST_ID = 0;
    static int DEMO_DISC_HISTORY_RESOURCE_ID = 0;
    static int DEMO_DISC_RESOURCE_ID = 0;
    static int DEMO_GET_CONTENT_URL_ID = 0;
    static int DEMO_WEB_SERVICE_LIST_ID = 0;
    static int DEMO_BOOKMARK_LIST_ID = 0;

    /**
     * Builds a new active record with the given id, adds the default sub-device if the record
     * lacks one, and then sets the demo remote types.
     */
    public static DeviceRecord getDemoDeviceRecord(int recordId) {
        DeviceRecord deviceRecord = new DeviceRecord();
        deviceRecord.setRecordId(recordId);
        deviceRecord.setUuid(DEMO_UUID);
        deviceRecord.setDDModelName(DEMO_DD_MODEL_NAME);
        deviceRecord.setDemoDevice(true);

        setDemoSubDeviceRecord(deviceRecord);

        deviceRecord.setRemoteType(DEMO_REMOTE_TYPE);
        deviceRecord.setSubRemoteType(DEMO_INIT_SUB_REMOTE_TYPE);
        deviceRecord.setActive(true);
        deviceRecord.setRdisSessionControl(false);

        return deviceRecord;
    }

    /**
     * Resets both remote types together only when the remote type differs from DEMO_REMOTE_TYPE,
     * so a sub remote type chosen under the demo type is kept; then makes sure a sub-device
     * exists.
     */
    public static void updateDemoDeviceRecord(DeviceRecord devRecord) {
        if (!devRecord.getRemoteType().equals(DEMO_REMOTE_TYPE)) {
            devRecord.setRemoteType(DEMO_REMOTE_TYPE);
            devRecord.setSubRemoteType(DEMO_INIT_SUB_REMOTE_TYPE);
        }
        setDemoSubDeviceRecord(devRecord);
    }

    /**
     * Only fills a missing sub-device, so repeated calls never replace an existing one. The new
     * record uses one constant as both name and uuid and is flagged as a sub-device, and the
     * parent's sub-device switch is turned on.
     */
    private static void setDemoSubDeviceRecord(DeviceRecord devRecord) {
        if (devRecord.getSubDevice() == null) {
            DeviceRecord subDeviceRecord = new DeviceRecord();
            subDeviceRecord.setName(DEFAULT_DEMO_TV_DEVICE);
            subDeviceRecord.setUuid(DEFAULT_DEMO_TV_DEVICE);
            subDeviceRecord.setActive(true);
            subDeviceRecord.setDemoDevice(true);
            subDeviceRecord.setIsSubDevice(true);
            devRecord.setSubDeviceEnable(true);
            devRecord.setSubDevice(subDeviceRecord);
        }
    }

    Context mContext;
    private final Resources mResources;

    public CersClientDemo(Context context) {
        // All five base-class string arguments are empty.
        super("", "", "", "", "");
        mContext = context;
        mResources = mContext.getResources();
        DEMO_DISC_RESOURCE_ID = mResources.getIdentifier("demo_disc", "xml",
                mContext.getPackageName());
        DEMO_ACTION_LIST_ID = mResources.getIdentifier("demo_action_list", "xml",
                mContext.getPackageName());
        DEMO_DISC_HISTORY_RESOURCE_ID = mResources.getIdentifier("get_history", "xml",
                mContext.getPackageName());
        DEMO_GET_CONTENT_URL_ID = mResources.getIdentifier("demo_content_url_info", "xml",
                mContext.getPackageName());
        DEMO_WEB_SERVICE_LIST_ID = mResources.getIdentifier("demo_web_service_list", "xml",
                mContext.getPackageName());
        DEMO_BOOKMARK_LIST_ID = mResources.getIdentifier("demo_bookmark_list", "xml",
                mContext.getPackageName());
        // Must run after the ids above are resolved, because it parses DEMO_ACTION_LIST_ID; a null
        // retCode is acceptable because this override never uses it.
        setActionList("", null);
    }

    /**
     * URLs, name and IP are empty; only the remote type, UDN, S2MTV base URL and RDIS port carry
     * demo values.
     */
    public static DeviceInfo createDemoDeviceInfo() {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setBaseUrl("");
        deviceInfo.setCersActionListUrl("");
        deviceInfo.setCersUrl("");
        deviceInfo.setFriendlyName("");
        deviceInfo.setIrccControlUrl("");
        deviceInfo.setRemoteType(DEMO_REMOTE_TYPE);
        deviceInfo.setUdn(DEMO_UUID);
        deviceInfo.setIpAddress("");
        deviceInfo.setS2MTVBaseUrl(DEMO_S2MTV_BASE_URL);
        deviceInfo.setRdisPort(DEMO_RDIS_PORT);

        return deviceInfo;
    }

    @Override
    public boolean register(String auth, boolean replace, Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        return true;
    }

    @Override
    public String getText(Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        return DEMO_GET_TEXT;
    }

    @Override
    public boolean sendText(String text, Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        return true;
    }

    /**
     * Ignores both arguments and rebuilds mActionList from the action-list resource on every call.
     */
    @Override
    public boolean setActionList(String src, Response retCode) {
        TagItem tagItem = XMLParser.parseXML(mResources, DEMO_ACTION_LIST_ID);
        mActionList = createActionList(tagItem);
        return true;
    }

    @Override
    public ContentInfo getContentInformation(Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        TagItem tagItem = XMLParser.parseXML(mResources, DEMO_DISC_RESOURCE_ID);
        return createContentInfo(tagItem);
    }

    @Override
    public BookmarkList getBookmarkList(Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        TagItem tagItem = XMLParser.parseXML(mResources, DEMO_BOOKMARK_LIST_ID);
        return createBookmarkList(tagItem);
    }

    @Override
    public ContentInfo getContentInformation(String contentReqMsg, Response retCode) {
        if (contentReqMsg == null)
            return null;
        int id = mResources.getIdentifier(contentReqMsg, "xml", mContext.getPackageName());
        TagItem tagItem = XMLParser.parseXML(mResources, id);
        if (tagItem == TagItem.NULL_TAG) {
            retCode.setErrorCode(Response.ResultCode.ApplicationException);
            return null;
        }
        ContentInfo contentInfo = createContentInfo(tagItem);
        if (contentInfo == null) {
            retCode.setErrorCode(Response.ResultCode.ApplicationException);
            return null;
        }

        retCode.setErrorCode(Response.ResultCode.OK);
        return contentInfo;
    }

    @Override
    public ContentInfo getContentInformationFromSource(String source, Response retCode) {
        return getContentInformation(DEMO_NOW_PLAYING, retCode);
    }

    @Override
    public List<ContentInfo> getHistoryList(UnrClient.HistoryType historyType, Response retCode) {
        List<ContentInfo> result = null;
        if (UnrClient.HistoryType.Video.equals(historyType)) {
            retCode.setErrorCode(Response.ResultCode.OK);
            TagItem tagItem = XMLParser.parseXML(mResources, DEMO_DISC_HISTORY_RESOURCE_ID);
            result = createHistoryList(tagItem);
        } else if (UnrClient.HistoryType.Music.equals(historyType)) {
        }
        return result;
    }

    @Override
    public ContentUrlInfo getContentUrl(Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        TagItem tagItem = XMLParser.parseXML(mResources, DEMO_GET_CONTENT_URL_ID);
        return createContentUrlInfo(tagItem);
    }

    @Override
    public boolean sendContentUrl(ContentUrlInfo contentUrlInfo, Response retCode) {
        return true;
    }

    @Override
    public WebServiceList getWebServiceList(String lang, Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        TagItem tagItem = XMLParser.parseXML(mResources, DEMO_WEB_SERVICE_LIST_ID);
        return createWebServiceList(tagItem);
    }

    @Override
    public boolean sendKey(KeyData key, UnrClient.Control control, int alpha, Response retCode) {
        retCode.setErrorCode(Response.ResultCode.OK);
        return true;
    }

}
