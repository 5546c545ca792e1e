/*
 * Persists app settings, social-service credentials and a list of paired device records in one
 * SharedPreferences store. Simple settings go through the package-private get/put helpers. Each
 * put helper opens its own editor and commits synchronously, so every setter returns that commit's
 * result. Indexed lists (social items and device records) store one key per field, formed by
 * appending the list index to a base key. A separate count key bounds how many indexes are read
 * back. Device records are staged through a shared editor so a whole list lands in one commit, and
 * transition copies a subset of values from another store into this one.
 */
package com.draratro.seconddisplay.common.unr;

import android.content.SharedPreferences;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.SNItem;
import com.draratro.seconddisplay.functions.settings.WidgetTypeConfig;

import java.util.LinkedList;
import java.util.List;

public class PreferencesStorage {
    private static final String TAG = PreferencesStorage.class.getSimpleName();

    /**
     * The key strings below are the names persisted in the store, so changing any of them makes
     * existing saved values unreadable. Per-index keys are built by appending an index, for
     * example DEVICE_NAME_KEY with index 3 gives deviceName3.
     */
    final static String NAME_DEFAULT = "";
    final static String NAME_KEY = "name";
    final static String LAST_VIEW_KEY = "lastView";
    final static String SOUND_ENABLE_KEY = "soundEnable";
    final static String UUID_KEY = "uuid";
    final static String DEVICE_NAME_KEY = "deviceName";

    final static String MODEL_NAME_KEY = "modelName";
    final static String DD_MODEL_NAME_KEY = "ddModelName";
    final static String CURRENT_UUID_KEY = "currentUuid";
    final static String GENERATION = "generation";
    final static String REMOTE_TYPE_KEY = "remoteType";
    final static String SUB_REMOTE_TYPE_KEY = "subRemoteType";
    final static String SUB_DEVICE_UUID_KEY = "subDeviceUuid";
    final static String SHAKE_ENABLE_KEY = "shakeEnable";
    final static String SHAKE_COMMAND_KEY = "shakeCommand";
    final static String FLIP_ENABLE_KEY = "flipEnable";
    final static String FLIP_COMMAND_KEY = "flipCommand";
    final static String IS_DEMO_KEY = "isDemo";
    final static String WIDGET_TYPE_KEY = "widgetType";
    final static String RECORDS_POST_KEY = "Num";
    /**
     * Key for the count of stored device records, deviceNameNum. It cannot clash with a per-record
     * name key, because those end in an integer rather than Num.
     */
    final static String DEVICE_RECORD_NUM = DEVICE_NAME_KEY + RECORDS_POST_KEY;
    final static String THEME_KEY = "theme";
    final static String IS_TO_SHOW_CONCEPT = "isToShowConcept"; 
    final static String IS_TO_SHOW_ACTIVITY_LOG_DIALOG = "isToShowActivityLogDialog"; 
    final static String ACTIVITY_LOG_ENABLE_KEY = "activityLogEnable";
    final static String IS_AGREED_TO_PIM = "isAgreedToPIM";
    final static String SOCIAL_TOKEN_KEY = "socialToken";
    final static String SUB_DEVICE_ENABLE_KEY = "subDeviceEnable";
    final static String REFERRER_ID_KEY = "referrerId";
    final static String SOCIAL_USER_ID_KEY = "socialUserId";
    final static String IS_RDIS_SESSION_CONTROL = "isRdisSessionControl";
    final static String KEYBOARD_SYNC_ENABLE_KEY = "keyboardSyncEnable";
    final static String REMOTE_SYNC_ENABLE_KEY = "freeCursorSyncEnable";
    final static String PIM_VERSION_KEY = "pimVersion";
    final static String SSS_API_URL_KEY = "sssApiUrl";
    final static String STR_ZONE_KEY = "strZone";
    final static String PIM_BASE_URL_KEY = "pimBaseUrl";
    final static String PIM_EXPIRE_TIME_KEY = "pimExpireTime";
    final static String SUB_REMOTE_TYPE_LIST_KEY = "subRemoteTypeList";
    final static String SOCIAL_SERVICE_NAME = "socialServiceName";
    final static String SOCIAL_LIST_SIZE = "socialListSize";
    final static String SOCIAL_MAX_LENGTH = "socialMaxLength";
    final static String SOCIAL_ID = "socialId";
    final static String SOCIAL_LABEL = "socialLabel";
    final static String MAC_ADDRESS = "macAddress" ;
    final static String IS_WOL_SUPPORT = "isWolSupport"; 
    final static String IS_SHARE_SUPPORT = "isShareSupport";
    final static String IS_NOTIFICATION_SUPPORT = "isNotificationSupport" ;
    final static String WEB_SERVICE_HELP_URL = "webServiceHelpUrl" ;
    final static String WEB_SERVICE_HELP_USERAGENT = "webServiceHelpUserAgent" ;
    final static String ICON_INFO_URL = "iconInfoUrl";
    final static String ICON_INFO_MINETYPE = "iconInfoMinetype";
    final static String ICON_INFO_HEIGHT = "iconInfoHeight";
    final static String ICON_INFO_WIDTH = "iconInfoWidth";
    final static String ICON_INFO_DEPTH = "iconInfoDepth";

    final static String DEFAULT_SHAKE_KEY = "Home";
    final static boolean DEFAULT_SHAKE_ENABLE = true;
    final static boolean DEFAULT_SOUND_ENABLE = true;

    /**
     * Backing store; every read and write in this class goes through it.
     */
    private final SharedPreferences mPreferences;

    public PreferencesStorage(SharedPreferences preferences) {
        mPreferences = preferences;
    }

    public String getName() {
        return getString(NAME_KEY, NAME_DEFAULT);
    }
    public boolean setName(String name) {
        return putString(NAME_KEY, name);
    }

    public String getLastView() {
        return getString(LAST_VIEW_KEY, "");
    }
    public boolean setLastView(String lastView) {
        return putString(LAST_VIEW_KEY, lastView);
    }

    public boolean getSoundEnable() {
        // Falls back to DEFAULT_SOUND_ENABLE, so sound reads as enabled until a false value has
        // been committed.
        return getBoolean(SOUND_ENABLE_KEY, DEFAULT_SOUND_ENABLE);
    }
    public boolean setSoundEnable(boolean isSoundEnable) {
        return putBoolean(SOUND_ENABLE_KEY, isSoundEnable);
    }

    public boolean getActivityLogEnable() {
        return getBoolean(ACTIVITY_LOG_ENABLE_KEY, false);
    }
    public boolean setActivityLogEnable(boolean isActivityLog) {
        return putBoolean(ACTIVITY_LOG_ENABLE_KEY, isActivityLog);
    }

    public String getCurrentUuid() {
        return getString(CURRENT_UUID_KEY, "");
    }
    public boolean setCurrentUuid(String uuid) {
        return putString(CURRENT_UUID_KEY, uuid);
    }

    public String getTheme() {
        return getString(THEME_KEY, "");
    }
    public boolean setTheme(String theme) {
        return putString(THEME_KEY, theme);
    }

    public boolean isToShowConcept(){
        // Defaults to true until a false value has been committed.
        return getBoolean(IS_TO_SHOW_CONCEPT, true);
    } 

    public boolean setIsToShowConcept(boolean flag){
        return putBoolean(IS_TO_SHOW_CONCEPT, flag);
    }
    
    public boolean isToShowActivityLogDialog(){
        return getBoolean(IS_TO_SHOW_ACTIVITY_LOG_DIALOG, true);
    } 

    public boolean setIsToShowActivityLogDialog(boolean flag){
        return putBoolean(IS_TO_SHOW_ACTIVITY_LOG_DIALOG, flag);
    }

    public boolean isAgreedToPIM(){
        // Defaults to false when nothing has been stored.
        return getBoolean(IS_AGREED_TO_PIM, false);

    }

    public boolean setAgreedToPIM(boolean flag){
        return putBoolean(IS_AGREED_TO_PIM, flag);
    }

    public String getPimVersion() {
        // Returns null, not an empty string, when no version is stored; this is also the state
        // clearToken() leaves behind.
        return getString(PIM_VERSION_KEY, null);
    }
    public boolean setPimVersion(String pimVersion) {
        return putString(PIM_VERSION_KEY, pimVersion);
    }

    public long getPimExpireTime() {
        // 0 is the default when nothing is stored, and it is also what clearToken() writes back.
        return getLong(PIM_EXPIRE_TIME_KEY, 0L);
    }

    public boolean setPimExpireTime(long time) {
        return putLong(PIM_EXPIRE_TIME_KEY, time);
    }
    public String getSssApiUrl() {
        return getString(SSS_API_URL_KEY, "");
    }
    public boolean setSssApiUrl(String sssApiUrl) {
        return putString(SSS_API_URL_KEY, sssApiUrl);
    }

    public String getPimBaseUrl() {
        return getString(PIM_BASE_URL_KEY, "");
    }

    public boolean setPimBaseUrl(String pimBaseUrl) {
        return putString(PIM_BASE_URL_KEY, pimBaseUrl);
    }

    /**
     * Builds the info from two keys prefixed with the service name, so a service named svc reads
     * svcsocialUserId and svcsocialToken. Missing values come back as empty strings. A null name
     * returns null without touching the store.
     */
    public SocialServiceInfo getSocialServiceInfo(String socialServiceName) {
        if (socialServiceName == null) {
            return null;
        }
        SocialServiceInfo socialServiceInfo = new SocialServiceInfo(socialServiceName);

        String userIdKey = socialServiceName + SOCIAL_USER_ID_KEY ;
        String userIdValue = getString(userIdKey, "");
        socialServiceInfo.setUserId(userIdValue);

        String tokenKey = socialServiceName + SOCIAL_TOKEN_KEY;
        String tokenValue = getString(tokenKey,"");
        socialServiceInfo.setToken(tokenValue);
        return socialServiceInfo;
    }

    /**
     * Reads socialListSize items, where item i comes from socialMaxLength i, socialId i and
     * socialLabel i, with 0 or empty-string defaults. With no size stored the result is an empty
     * list, never null.
     */
    public List<SNItem> getSNItems(){
        int listSize = getInt(SOCIAL_LIST_SIZE,0);
        List<SNItem> snLists = new LinkedList<SNItem>();
        for(int i = 0; i < listSize; i++){
            SNItem sNItem = new SNItem();
            sNItem.setMaxLen(getInt(SOCIAL_MAX_LENGTH + i, 0));
            sNItem.setId(getString(SOCIAL_ID + i, ""));
            sNItem.setLabel(getString(SOCIAL_LABEL + i, ""));
            snLists.add(sNItem);
        }

        return snLists;
    }

    /**
     * Linear search over a freshly read list that returns the first item whose id equals Id, or
     * null if none does. Each call re-reads every item from the store.
     */
    public SNItem getSNItem(String Id){
        List<SNItem> snLists = getSNItems();
        for(SNItem sNItem : snLists){
            if(sNItem.getId().equals(Id)){
                return sNItem;
            }
        }
        return null;
    }

    /**
     * Writes the user id, then the token, under the service-name-prefixed keys. Because of the
     * short-circuit, a failed user id commit skips the token write. Null info returns false
     * without writing anything.
     */
    public boolean setSocialServiceInfo(SocialServiceInfo info) {
        return (info == null) ? false:
            putString(info.getServiceName() + SOCIAL_USER_ID_KEY, info.getUserId()) &&
            putString(info.getServiceName() + SOCIAL_TOKEN_KEY, info.getToken());
    }
    /**
     * Writes each item's three fields at its index, then writes the count last, so the new count
     * is stored only after every item commits. For example, two items write indexes 0 and 1 and
     * then socialListSize 2. The first failed commit returns false at once, leaving earlier keys
     * written and the old count in place. Null returns false. Keys at indexes past the new size
     * are left in the store but are no longer read.
     */
    public boolean setSNItems(List<SNItem> snItems) {
        if(snItems != null){
            for(int i = 0; i < snItems.size(); i++){
                SNItem sNItem = snItems.get(i);
                if(!putInt(SOCIAL_MAX_LENGTH + i, sNItem.getMaxLen()))return false;
                if(!putString(SOCIAL_ID + i, sNItem.getId())) return false;
                if(!putString(SOCIAL_LABEL + i, sNItem.getLabel())) return false;
            }
            if(!putInt(SOCIAL_LIST_SIZE, snItems.size())) return false;
            return true;
        }
        return false;
    }

    /**
     * Resets stored social and server state. First, each known service has its user id and token
     * overwritten with those of a SocialServiceInfo built only from its id. Then the item list is
     * overwritten with blank items and shrunk to a count of 0, and finally the PIM and SSS values
     * are reset. Each step commits separately and the results are ignored, so this always returns
     * true.
     */
    public boolean clearToken() {
        // The list must be read before the count is reset below; otherwise no service names would
        // be found for the per-service overwrite.
        List<SNItem> snLists = getSNItems();
        for(SNItem sNItem : snLists){
            SocialServiceInfo info = new SocialServiceInfo(sNItem.getId());
            setSocialServiceInfo(info);
        }
        int listSize = getInt(SOCIAL_LIST_SIZE,0);
        List<SNItem> newList = new LinkedList<SNItem>();
        for(int i = 0; i < listSize; i++){
            SNItem sNItem = new SNItem();
            newList.add(sNItem);
        }
        setSNItems(newList);
        List<SNItem> newList2 = new LinkedList<SNItem>();
        setSNItems(newList2);
        // Passing null to putString removes these keys, so the getters fall back to their
        // defaults: null for the version and empty strings for the URLs.
        setPimVersion(null);
        setSssApiUrl(null);
        setPimBaseUrl(null);
        setPimExpireTime(0L);

        return true;
    }

    /**
     * Applies the same per-service overwrite as the loop in clearToken(), for one service only,
     * and returns the commit result.
     */
    public boolean clearToken(String serviceName) {
        SocialServiceInfo info = new SocialServiceInfo(serviceName);
        return setSocialServiceInfo(info);
    }

    /**
     * Reads deviceNameNum records; record i comes from keys ending in i, and its record id is set
     * to i. Booleans are stored as strings and parsed with Boolean.valueOf, so any value other
     * than true (ignoring case) reads as false. When no stored record is flagged as demo, a record
     * from CersClientDemo.getDemoDeviceRecord(recordNum) is appended, so two stored records give a
     * list of three.
     */
    public List<DeviceRecord> getDeviceRecords() {
        List<DeviceRecord> deviceRecords = new LinkedList<DeviceRecord>();
        int recordNum = mPreferences.getInt(DEVICE_RECORD_NUM, 0);
        boolean isExistDemo = false;

        for (int recordId = 0; recordId < recordNum; recordId++) {
            DeviceRecord deviceRecord = new DeviceRecord();
            deviceRecord.setRecordId(recordId);
            deviceRecord.setName(mPreferences.getString(DEVICE_NAME_KEY + recordId, ""));
            deviceRecord.setModelName(mPreferences.getString(MODEL_NAME_KEY + recordId, ""));
            deviceRecord.setDDModelName(mPreferences.getString(DD_MODEL_NAME_KEY + recordId, ""));
            deviceRecord.setGeneration(mPreferences.getString(GENERATION + recordId, ""));
            deviceRecord.setUuid(mPreferences.getString(UUID_KEY + recordId, ""));
            deviceRecord.setMacAddress(mPreferences.getString(MAC_ADDRESS + recordId, ""));
            deviceRecord.setSubDeviceEnable(Boolean.valueOf(mPreferences.getString(
                        SUB_DEVICE_ENABLE_KEY + recordId, "false")));
            deviceRecord.setSubDeviceUuid(mPreferences.getString(SUB_DEVICE_UUID_KEY + recordId, ""));
            deviceRecord.setRemoteType(mPreferences.getString(REMOTE_TYPE_KEY + recordId, ""));
            deviceRecord.setSubRemoteType(mPreferences.getString(SUB_REMOTE_TYPE_KEY + recordId, ""));
            deviceRecord.setShakeEnable(Boolean.valueOf(mPreferences.getString(
                        SHAKE_ENABLE_KEY + recordId, "false")));
            deviceRecord.setShakeCommand(mPreferences.getString(SHAKE_COMMAND_KEY + recordId, ""));
            deviceRecord.setFlipEnable(Boolean.valueOf(mPreferences.getString(
                        FLIP_ENABLE_KEY + recordId, "false")));
            deviceRecord.setFlipCommand(mPreferences.getString(FLIP_COMMAND_KEY + recordId, ""));
            // The fallback widget type depends on the remote type, so setRemoteType above must run
            // before this line.
            deviceRecord.setWidgetTypeId(mPreferences.getInt(WIDGET_TYPE_KEY + recordId, WidgetTypeConfig.getDefaultWidgetType(deviceRecord.getRemoteType())));
            // These three flags default to true when missing, while the other flags default to
            // false.
            deviceRecord.setRdisSessionControl(Boolean.valueOf(mPreferences.getString(IS_RDIS_SESSION_CONTROL + recordId, "true")));
            deviceRecord.setKeyboardSyncEnable(Boolean.valueOf(mPreferences.getString(KEYBOARD_SYNC_ENABLE_KEY + recordId, "true")));
            deviceRecord.setRemoteSyncEnable(Boolean.valueOf(mPreferences.getString(REMOTE_SYNC_ENABLE_KEY+ recordId, "true")));
            deviceRecord.setStrZone(mPreferences.getString(STR_ZONE_KEY + recordId, ""));
            deviceRecord.setSubRemoteTypeListStr(mPreferences.getString(SUB_REMOTE_TYPE_LIST_KEY + recordId, ""));
            deviceRecord.setReferrerId(mPreferences.getString(REFERRER_ID_KEY + recordId, ""));
            deviceRecord.setDemoDevice(Boolean.valueOf(mPreferences.getString(IS_DEMO_KEY + recordId, "false")));
            deviceRecord.setWolSupport(Boolean.valueOf(mPreferences.getString(IS_WOL_SUPPORT + recordId, "false")));
            deviceRecord.setShareSupport(Boolean.valueOf(mPreferences.getString(IS_SHARE_SUPPORT + recordId, "false")));
            deviceRecord.setWebServiceHelpUrl(mPreferences.getString(WEB_SERVICE_HELP_URL + recordId, ""));
            deviceRecord.setWebServiceHelpUserAgent(mPreferences.getString(WEB_SERVICE_HELP_USERAGENT + recordId, ""));
            deviceRecord.setNotificaitonSupport(Boolean.valueOf(mPreferences.getString(IS_NOTIFICATION_SUPPORT + recordId, "false")));

            // A fresh IconInfo is always attached; if no icon was ever saved, it holds empty
            // strings and zero sizes.
            IconInfo iconInfo = new IconInfo();
            iconInfo.setUrl(mPreferences.getString(ICON_INFO_URL + recordId, ""));
            iconInfo.setMimetype(mPreferences.getString(ICON_INFO_MINETYPE + recordId, ""));
            iconInfo.setHeight(mPreferences.getInt(ICON_INFO_HEIGHT + recordId, 0));
            iconInfo.setWidth(mPreferences.getInt(ICON_INFO_WIDTH + recordId, 0));
            iconInfo.setDepth(mPreferences.getInt(ICON_INFO_DEPTH + recordId, 0));
            deviceRecord.setIconInfo(iconInfo);

            // A stored demo record is passed to CersClientDemo.updateDemoDeviceRecord before it is
            // added, and its presence stops the extra demo record from being appended.
            if (deviceRecord.isDemoDevice()) {
                isExistDemo = true;
                CersClientDemo.updateDemoDeviceRecord(deviceRecord);
            }

            deviceRecords.add(deviceRecord);
        }

        if (!isExistDemo) {
            // add demo device
            deviceRecords.add(CersClientDemo.getDemoDeviceRecord(recordNum));
        }

        return deviceRecords;
    }

    /**
     * Stages one record in its own editor and returns the result of the commit; the helper's own
     * true or false result is not returned.
     */
    public boolean saveDeviceRecord(DeviceRecord deviceRecord) {
        SharedPreferences.Editor editor = mPreferences.edit();
        saveDeviceRecord(editor, deviceRecord);
        return editor.commit();
    }

    /**
     * Stages every field of the record at keys suffixed with its record id but does not commit;
     * the caller must commit. An id of -1 is logged and returns false with nothing staged.
     * Booleans are staged as true or false strings to match how getDeviceRecords parses them.
     */
    protected boolean saveDeviceRecord(SharedPreferences.Editor editor, DeviceRecord deviceRecord) {
        boolean result = true;

        if (deviceRecord.getRecordId() != -1) {
            editor.putString(DEVICE_NAME_KEY + deviceRecord.getRecordId(), deviceRecord.getName());
            editor.putString(MODEL_NAME_KEY + deviceRecord.getRecordId(), deviceRecord.getModelName());
            editor.putString(DD_MODEL_NAME_KEY + deviceRecord.getRecordId(), deviceRecord.getDDModelName());
            editor.putString(GENERATION + deviceRecord.getRecordId(), deviceRecord.getGeneration());
            editor.putString(UUID_KEY + deviceRecord.getRecordId(), deviceRecord.getUuid());
            editor.putString(MAC_ADDRESS + deviceRecord.getRecordId(), deviceRecord.getMacAddress());

            // The sub-device UUID is staged only when a sub device is attached; otherwise any
            // value already stored at this index stays.
            DeviceRecord subDeviceRecord = deviceRecord.getSubDevice();
            if (subDeviceRecord != null) {
                editor.putString(SUB_DEVICE_UUID_KEY + deviceRecord.getRecordId(), subDeviceRecord.getUuid());
            }

            editor.putString(REMOTE_TYPE_KEY + deviceRecord.getRecordId(), deviceRecord.getRemoteType());
            editor.putString(SUB_REMOTE_TYPE_KEY + deviceRecord.getRecordId(), deviceRecord.getSubRemoteType());
            editor.putString(SUB_DEVICE_ENABLE_KEY + deviceRecord.getRecordId(), 
                    Boolean.toString(deviceRecord.isSubDeviceEnable()));
            editor.putString(SHAKE_ENABLE_KEY + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isShakeEnable()));
            editor.putString(SHAKE_COMMAND_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getShakeCommand());
            editor.putString(FLIP_ENABLE_KEY + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isFlipEnable()));
            editor.putString(FLIP_COMMAND_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getFlipCommand());
            editor.putInt(WIDGET_TYPE_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getWidgetTypeId());
            editor.putString(IS_RDIS_SESSION_CONTROL + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isRdisSessionControl()));
            editor.putString(KEYBOARD_SYNC_ENABLE_KEY + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isKeyboardSyncEnable()));
            editor.putString(REMOTE_SYNC_ENABLE_KEY + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isRemoteSyncEnable()));
            editor.putString(STR_ZONE_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getStrZone());
            editor.putString(SUB_REMOTE_TYPE_LIST_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getSubRemoteTypeListStr());
            editor.putString(REFERRER_ID_KEY + deviceRecord.getRecordId(),
                    deviceRecord.getReferrerId());
            editor.putString(IS_WOL_SUPPORT + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isWolSupport()));
            editor.putString(IS_SHARE_SUPPORT + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isShareSupport()));
            editor.putString(IS_NOTIFICATION_SUPPORT + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isNotificationSupport()));
            editor.putString(IS_DEMO_KEY + deviceRecord.getRecordId(),
                    Boolean.toString(deviceRecord.isDemoDevice()));
            editor.putString(WEB_SERVICE_HELP_URL + deviceRecord.getRecordId(),
                    deviceRecord.getWebServiceHelpUrl());
            editor.putString(WEB_SERVICE_HELP_USERAGENT + deviceRecord.getRecordId(),
                    deviceRecord.getWebServiceHelpUserAgent());

            // Icon fields are staged only when an icon is set; otherwise earlier icon values at
            // this index stay.
            IconInfo iconInfo = deviceRecord.getIconInfo();
            if (iconInfo != null) {
                editor.putString(ICON_INFO_URL + deviceRecord.getRecordId(), iconInfo.getUrl());
                editor.putString(ICON_INFO_MINETYPE + deviceRecord.getRecordId(), iconInfo.getMimetype());
                editor.putInt(ICON_INFO_HEIGHT + deviceRecord.getRecordId(), iconInfo.getHeight());
                editor.putInt(ICON_INFO_WIDTH + deviceRecord.getRecordId(), iconInfo.getWidth());
                editor.putInt(ICON_INFO_DEPTH + deviceRecord.getRecordId(), iconInfo.getDepth());
            }

        } else {
            DevLog.e(TAG, "saveDeviceRecord : Invalid ID");
            result = false;
        }

        return result;
    }

    /**
     * Renumbers the records 0 to n-1 in list order, changing each record's id, then stages them
     * all in one editor along with the count, so the whole list lands in a single commit. For
     * example, three records get ids 0, 1 and 2, and deviceNameNum is set to 3. Keys at higher
     * indexes from a longer earlier list remain but lie past the count. Per-record results are not
     * checked; after renumbering, no record has id -1.
     */
    public boolean saveDeviceRecords(List<DeviceRecord> deviceRecords) {
        boolean result = true;
        int recordNum = 0;
        SharedPreferences.Editor editor = mPreferences.edit();

        for (DeviceRecord record : deviceRecords) {
            record.setRecordId(recordNum++);
            saveDeviceRecord(editor, record);
        }

        editor.putInt(DEVICE_RECORD_NUM, recordNum);
        result = editor.commit();

        return result;
    }

    /**
     * Helpers used by the public accessors. Each put opens a new editor and commits synchronously,
     * returning whether the write to persistent storage succeeded.
     */
    boolean getBoolean(String key, boolean def) {
        return mPreferences.getBoolean(key, def);
    }
    boolean putBoolean(String key, boolean value) {
        return mPreferences.edit().putBoolean(key, value).commit();
    }

    String getString(String key, String def) {
        return mPreferences.getString(key, def);
    }
    boolean putString(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    long getLong(String key, long def){
        return mPreferences.getLong(key, def);
    }

    boolean putLong(String key,long value){
        return mPreferences.edit().putLong(key, value).commit();
    }

    int getInt(String key, int def){
        return mPreferences.getInt(key, def);
    }

    boolean putInt(String key, int value){
        return mPreferences.edit().putInt(key,value).commit();
    }

    /**
     * Copies the current UUID, device records, last view, name and sound setting from another
     * store into this one, in that order, each with its own commit; other keys are not copied. The
     * record list read from the old store may include an appended demo record, which is then saved
     * as an ordinary indexed record. Always returns true, whatever the commits return.
     */
    public boolean transition(SharedPreferences prefs){
        PreferencesStorage oldPreferencesStorage = new PreferencesStorage(prefs);
        setCurrentUuid(oldPreferencesStorage.getCurrentUuid());
        saveDeviceRecords(oldPreferencesStorage.getDeviceRecords());
        setLastView(oldPreferencesStorage.getLastView());
        setName(oldPreferencesStorage.getName());
        setSoundEnable(oldPreferencesStorage.getSoundEnable());
        return true;
    }
}
