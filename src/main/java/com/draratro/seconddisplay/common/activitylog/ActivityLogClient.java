/*
 * Process-wide activity logger that turns app, device, content and search events into LogData
 * records and queues them in one shared LogCollector. getLogClient creates the single instance.
 * The first construction also stores the context and client id in static fields and configures the
 * collector's mode from the persisted enable flag. Every public add method builds a record with a
 * builder and funnels it through the private add(), which drops null records and refuses when no
 * collector exists. setDeviceRecord stores a device builder that the connect, disconnect and
 * register logs depend on. Until it is called, those three return false. The client id is logged
 * only as a lowercase hex HMAC-SHA1 digest.
 */
package com.draratro.seconddisplay.common.activitylog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.draratro.scalar.lib.log.format.actionlogbuilder.ApplicationLogBuilder;
import com.draratro.scalar.lib.log.format.actionlogbuilder.ContentLogBuilder;
import com.draratro.scalar.lib.log.format.actionlogbuilder.DeviceLogBuilder;
import com.draratro.scalar.lib.log.format.actionlogbuilder.WebsiteLogBuilder;
import com.draratro.scalar.lib.log.format.logdata.LogData;
import com.draratro.scalar.lib.log.logcollector.DeviceImplements;
import com.draratro.scalar.lib.log.logcollector.LogCollector;
import com.draratro.scalar.lib.log.logcollector.LogStatusNotification;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.PreferencesStorage;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class ActivityLogClient implements LogStatusNotification {

    private static final String TAG = ActivityLogClient.class.getSimpleName();

    /**
     * Passed with option 2 to LogCollector.setUploadOption in the constructor.
     */
    static final int LOG_UPLOADMODE_SIZE = 5;

    /**
     * Static and set only by the first constructor run; updateMobileSettingLog returns false while
     * it is null.
     */
    private static Context mContext;

    /**
     * Raw device id; only its hashed form from getHashedStr is ever added to the log.
     */
    private static String mClientId;

    /**
     * Compared with the running package name to choose the platform label; any other package name
     * leaves the label empty.
     */
    static final String PACKAGE_NAME_PHONE = "com.draratro.seconddisplay.view";

    static final String PACKAGE_NAME_TABLET = "com.draratro.seconddisplay.tabletview";

    /**
     * Shared collector created at most once, guarded by the null check in the constructor.
     */
    private static LogCollector mLog;

    private static ActivityLogClient mLogClient;

    /**
     * Null until setDeviceRecord succeeds; replaced on each later call.
     */
    private DeviceLogBuilder mDeviceLogBuilder;

    /**
     * Assigned only inside the constructor's first-run branch.
     */
    private PreferencesStorage mPreferencesStorage;

    /**
     * Precondition: the application context must be MediaRemote with its UnrClient already
     * created, otherwise the cast or the preferences lookup fails.
     */
    private ActivityLogClient(Context context, final String clientId) {
        if (mLog == null) {
            mClientId = clientId;
            mContext = context;
            DeviceImplements amDeviceImplements = new AndroidImplements(context);
            MRImplements amTimeStampImplements = new MRImplements();

            mPreferencesStorage = ((MediaRemote) mContext.getApplicationContext())
                .getUnrClient()
                .getPreferencesStorage();

            // Passing this as the status listener routes collector callbacks to status().
            mLog = new LogCollector(1,
                    amDeviceImplements,
                    amTimeStampImplements,
                    this);
            // Setting of OperationMode
            if (mPreferencesStorage.getActivityLogEnable()) {
                mLog.setMode(1);
            } else {
                mLog.setMode(0);
            }
            // Setting of UpLoadOption
            mLog.setUploadOption(2, LOG_UPLOADMODE_SIZE);

            // setDebugMode
            mLog.setDebugMode(0);

            updateMobileSettingLog();
        }
    }

    @Override
    public void status(long timestamp, int errorcode, int callCount) {
        DevLog.d(TAG, "timestamp: " + timestamp + ", type: " + errorcode + ", status: "
                + callCount);
    }

    /**
     * Switches the collector mode and persists the flag only when setMode returns 0, so the stored
     * preference stays in step with the collector. If setMode fails, the method returns false and
     * the preference is unchanged. Enabling always queues a fresh settings log, whatever setMode
     * returns.
     */
    public boolean setActivityLogEnable(boolean enable) {
        int ret;
        boolean result = false;
        if (enable) {
            ret = mLog.setMode(1);
            // When AutoUpLoad is enabled, update Log
            updateMobileSettingLog();
        } else {
            ret = mLog.setMode(0);
        }
        if (ret == 0) {
            mPreferencesStorage.setActivityLogEnable(enable);
            result = true;
        }
        return result;
    }

    /**
     * Queues two settings records: one with platform, OS release, default locale, app version and
     * device model, and one with the hashed client id. It returns true whenever the context is
     * set; the results of the two add calls are not folded in.
     */
    public boolean updateMobileSettingLog() {
        boolean result = false;
        if (mContext != null) {
            // Obtaining a Version
            String appVer = new String();

            PackageManager packageManager = mContext.getPackageManager();
            try {
                // If the package lookup fails, appVer stays empty and the info record is still
                // added.
                appVer = packageManager.getPackageInfo(mContext.getPackageName(),
                        0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                DevLog.e(TAG, "Cannot obtain applicationInfo");
            }

            String platformName = new String();
            // Example: running as the tablet package gives "AndroidTablet", and an unknown package
            // leaves the label empty.
            if (PACKAGE_NAME_PHONE.equals(mContext.getPackageName())) {
                platformName = "AndroidPhone";
            } else if (PACKAGE_NAME_TABLET.equals(mContext.getPackageName())) {
                platformName = "AndroidTablet";
            }

            this.debugPrint(platformName, appVer);

            MRSettingLog settingInfo = new MRSettingLog();
            add(settingInfo.info(platformName, Build.VERSION.RELEASE, Locale
                    .getDefault().toString(), appVer, Build.MODEL));

            add(settingInfo.cid(getHashedStr(mClientId)));

            result = true;
        }
        return result;
    }

    /**
     * Computes HMAC-SHA1 over the id's UTF-8 bytes and hex-encodes the 20-byte MAC as 40 lowercase
     * characters. If the MAC cannot be computed, hashedByte keeps its initial value and that is
     * what gets encoded.
     */
    private String getHashedStr(final String clientID) {
        final byte[] key = "HMAC_KEY_PLACEHOLDER".getBytes();
        byte[] hashedByte = "".getBytes();
        SecretKeySpec hmacKey = new SecretKeySpec(key, "HmacSHA1");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(hmacKey);
            hashedByte = mac.doFinal(clientID.getBytes("UTF-8"));
        } catch (IOException e) {
            DevLog.stackTrace(e);
        } catch (GeneralSecurityException e) {
            DevLog.e(TAG, "not supported HmacSHA1");
            DevLog.stackTrace(e);
        }

        String hashedStr = new String();
        for (int i = 0; i < hashedByte.length; i++) {
            // For a Byte, %X formats the unsigned value with two digits, so byte -1 becomes "FF"
            // and 10 becomes "0A"; the string is lowercased afterwards, giving "ff" and "0a".
            hashedStr += String.format("%1$02X", hashedByte[i]);
        }
        // hex string, upper to lower
        DevLog.d(TAG, "ClientId: " + hashedStr.toLowerCase());
        return hashedStr.toLowerCase();

    }

    /**
     * Logs the same five fields that go into the info record, one line each.
     */
    public void debugPrint(String platform, String ver) {

        DevLog.d(TAG, platform);
        DevLog.d(TAG, Build.VERSION.RELEASE);
        DevLog.d(TAG, Locale.getDefault().toString());
        DevLog.d(TAG, ver);
        DevLog.d(TAG, Build.MODEL);

    }

    /**
     * Lazy singleton: later calls return the existing instance and ignore both arguments.
     */
    public static ActivityLogClient getLogClient(Context context, final String clientId) {
        if (mLogClient == null) {
            mLogClient = new ActivityLogClient(context, clientId);
        }
        return mLogClient;
    }

    /**
     * set DeviceInfo
     * 
     * @param deviceRecord: UNR Device Record
     */
    public boolean setDeviceRecord(DeviceRecord deviceRecord) {
        // A null record returns false and keeps the previous device builder. Otherwise demo
        // devices are typed "DEMOPLAYER" and others by DeviceType. The result is true only if the
        // follow-up settings record is added.
        boolean result = false;
        if (deviceRecord == null) {
            DevLog.e(TAG, "DeviceRecord is null");
        } else {
            DevLog.d(TAG, "setDeviceRecord(): " + deviceRecord.getDDModelName());
            String type;
            if (deviceRecord.isDemoDevice()) {
                type = "DEMOPLAYER";
            } else {
                type = DeviceType.getType(deviceRecord.getRemoteType());
            }

            mDeviceLogBuilder = new DeviceLogBuilder(deviceRecord.getDDModelName(),
                    deviceRecord.getArea(),
                    type,
                    deviceRecord.getCid());
            if (addSettingInfo(deviceRecord)) {
                result = true;
            }
        }
        return result;

    }

    /**
     * Obtain list of registered devices, and add log.
     * 
     * @param registeredRecords: Registered device
     * @param unregisteredRecords: Deleted device
     * @return add results
     */
    public boolean setDeviceList(DeviceRecord[] registeredRecords,
            DeviceRecord[] unregisteredRecords) {
        // The arrays are index-aligned: model[i] and country[i] come from the same registered
        // record. Both parameter arrays must be non-null, but either may be empty.
        String[] model = new String[registeredRecords.length];
        String[] country = new String[registeredRecords.length];
        String[] unRegisteredModel = new String[unregisteredRecords.length];

        for (int i = 0; i < registeredRecords.length; i++) {
            model[i] = registeredRecords[i].getDDModelName();
            country[i] = registeredRecords[i].getArea();
        }

        for (int i = 0; i < unregisteredRecords.length; i++) {
            unRegisteredModel[i] = unregisteredRecords[i].getDDModelName();
        }
        MRSettingLog settingInfo = new MRSettingLog();
        return add(settingInfo.devicelist(model, country, unRegisteredModel));
    }

    /**
     * Add Settings log
     * 
     * @param deviceRecord
     * @return add result
     */
    public boolean addSettingInfo(DeviceRecord deviceRecord) {
        // Shake and flip commands are logged as "OFF" when the feature is disabled. The sync flags
        // become "true" or "false". Beep comes from the app-wide sound preference rather than from
        // the device record.
        boolean result = false;
        if (deviceRecord == null) {
            DevLog.e(TAG, "DeviceRecord is null");
        } else {
            LogData log = null;
            // shake command
            String nextConfig = "OFF";
            if (deviceRecord.isShakeEnable()) {
                nextConfig = deviceRecord.getShakeCommand();
            }
            // flip command
            String prevConfig = "OFF";
            if (deviceRecord.isFlipEnable()) {
                prevConfig = deviceRecord.getFlipCommand();
            }

            // beep enabled
            String beep = "OFF";
            if (mPreferencesStorage.getSoundEnable()) {
                beep = "ON";
            }
            MRSettingLog settingInfo = new MRSettingLog();

            log = settingInfo.appsetting(nextConfig,
                    prevConfig,
                    String.valueOf(deviceRecord.isKeyboardSyncEnable()),
                    String.valueOf(deviceRecord.isRemoteSyncEnable()),
                    deviceRecord.getStrZone(),
                    beep,
                    String.valueOf(deviceRecord.getWidgetTypeId()));

            result = add(log);
        }
        return result;
    }

    /**
     * Obtain list of shortcut functions, and add log.<br>
     * 
     * @param functionIDs: ArrayList of registered shortcut function ID.
     * @return add result
     */
    public boolean addShortcutSetting(ArrayList<String> functionIDs) {
        boolean result = false;
        if (functionIDs == null) {
            DevLog.e(TAG, "ArrayList is null");
        } else {

            // Ids are index-aligned with functionIDs, each mapped through FunctionType.getId.
            int[] id = new int[functionIDs.size()];

            for (int i = 0; i < functionIDs.size(); i++) {
                id[i] = FunctionType.getId(functionIDs.get(i));
                DevLog.d(TAG, "ID: " + id[i] + " = " + functionIDs.get(i));
            }

            MRSettingLog settingInfo = new MRSettingLog();
            result = add(settingInfo.shortcut(id));
        }

        return result;
    }

    /**
     * Add Log data.
     * 
     * @param logData: Log data to add.
     * @return add result
     */
    private boolean add(LogData logData) {
        // A true result means the record was handed to the collector, not that it was uploaded.
        boolean result = false;
        DevLog.d(TAG, "log add");
        if (logData == null) {
            DevLog.e(TAG, "logData is null");
        } else if (mLog == null) {
            DevLog.e(TAG, "ActionLog is null");
        } else {
            mLog.add(logData);
            result = true;
        }

        return result;
    }

    /**
     * Add showScreen Log
     * 
     * @param funcType: The function shown
     * @return add result
     */
    public boolean addShowScreenLog(String funcType) {

        // The function name is converted to its numeric id before the record is built; null
        // returns false.
        boolean result = false;
        if (funcType == null) {
            DevLog.e(TAG, "function type is null");
        } else {
            DevLog.d(TAG, "showScreen: " + funcType);
            ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
            if (add(appLogBuilder.showscreen(FunctionType.getId(funcType)))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 機能起動ログを追加する
     * 
     * @param funcType 起動する機能
     * @param from {@link ExecuteType}参照。
     */
    public boolean addShowScreenLog(String funcType, ExecuteType from) {
        // Both arguments must be non-null; from is recorded by its toString() value.
        boolean result = false;
        if (funcType == null) {
            DevLog.e(TAG, "funcType is null");
        } else if (from == null) {
            DevLog.e(TAG, "from is null");
        } else {
            DevLog.d(TAG, "showScreen: " + funcType + ", from: " + from);
            ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
            if (add(appLogBuilder.showscreen(FunctionType.getId(funcType), from.toString()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Add application startup log<br>
     * 
     * @return add result
     */
    public boolean addExecuteLog() {
        // Startup record with no intent type; called from MediaRemote.onCreate.
        DevLog.d(TAG, "ExecuteLog");
        ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
        return add(appLogBuilder.execute());
    }

    /**
     * Add application startup log<br>
     * 
     * @param intentType: Executable type
     * @return add result
     */
    public boolean addExecuteLog(IntentType intentType) {
        // intentType must be non-null, because toString() is called without a check.
        DevLog.d(TAG, "ExecuteLog: " + intentType.toString());
        ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
        return add(appLogBuilder.execute(intentType.toString()));
    }
    
    /**
     * 機能起動ログを追加する
     * @param intentType
     * @param from　{@link ExecuteType}参照。
     */
    public boolean addExecuteLog(IntentType intentType, ExecuteType from) {
        // Both intentType and from must be non-null, since both are dereferenced without a check.
        DevLog.d(TAG, "ExecuteLog: " + intentType.toString() + ", from: " + from.toString());
        ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
        return add(appLogBuilder.execute(intentType.toString(), from.toString()));
    }
    
    /**
     * Add application stop log<br>
     * 
     * @return add result
     */
    public boolean addStopLog() {
        ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
        return add(appLogBuilder.stop());
    }

    /**
     * Add application stop log<br>
     * 
     * @param intentType: intent Type
     * @return add result
     */
    public boolean addStopLog(IntentType intentType) {
        boolean result = false;
        if (intentType == null) {
            DevLog.e(TAG, "intent is null");
        } else {
            ApplicationLogBuilder appLogBuilder = new ApplicationLogBuilder();
            if (add(appLogBuilder.stop(intentType.toString()))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Add device connection log<br>
     * 
     * @return add result
     */
    public boolean addConnectLog() {
        // Short-circuits to false without adding anything when setDeviceRecord has not been
        // called.
        return (mDeviceLogBuilder != null) && add(mDeviceLogBuilder.connect());
    }

    /**
     * Add device disconnection log<br>
     * 
     * @return add result
     */
    public boolean addDisconnectLog() {
        return (mDeviceLogBuilder != null) && add(mDeviceLogBuilder.disconnect());
    }

    /**
     * Add device registration log<br>
     * 
     * @return add result
     */
    public boolean addRegisterLog() {
        return (mDeviceLogBuilder != null) && add(mDeviceLogBuilder.register());
    }

    /**
     * Add device deletion log<br>
     * 
     * @return add result
     */
    public boolean addDeleteLog(DeviceRecord deviceRecord) {
        // Builds a throwaway builder from the deleted record, so mDeviceLogBuilder is left as it
        // was; deviceRecord must be non-null.
        String type;
        if (deviceRecord.isDemoDevice()) {
            type = "DEMOPLAYER";
        } else {
            type = DeviceType.getType(deviceRecord.getRemoteType());
        }

        DeviceLogBuilder deviceLogBuilder = new DeviceLogBuilder(deviceRecord.getDDModelName(),
                deviceRecord.getArea(),
                type,
                deviceRecord.getCid());

        return add(deviceLogBuilder.delete());
    }

    /**
     * Add content viewing log<br>
     * 
     * @param contentType: type of content to view
     * @return add result
     */
    public boolean addShowContentLog(ContentType contentType) {
        LogData contentData = null;
        boolean result = false;
        if (contentType == null) {
            DevLog.e(TAG, "content is null");
        } else {
            ContentLogBuilder contentLog = new ContentLogBuilder(contentType.toString());
            // discinfo and bivl build a viewinfogroup record, while broadcast and nowplayingbar
            // build a viewinfo record. Any other type is logged as invalid and returns false.
            switch (contentType) {
                case discinfo:
                    contentData = contentLog.viewinfogroup();
                    break;
                case bivl:
                    contentData = contentLog.viewinfogroup();
                    break;
                case broadcast:
                    contentData = contentLog.viewinfo();
                    break;
                case nowplayingbar:
                    contentData = contentLog.viewinfo();
                    break;
                default:
                    DevLog.e(TAG, "invalid ContentType: " + contentType.toString());
                    break;
            }
            // The result reflects that a record was built; the value returned by add is not
            // checked here.
            if (contentData != null) {
                add(contentData);
                result = true;
            }
        }
        return result;
    }

    /**
     * Not supported; always returns false.
     * 
     * @return add result
     */
    public boolean addShowADLog() {
        return false;
    }

    /**
     * Add web service search log<br>
     * 
     * @param webService: web service request type
     * @return add result
     */
    public boolean addSearchLog(WebServiceType webService) {
        // A null type returns false; otherwise one search record is added under the service's
        // toString() name.
        boolean result = false;
        if (webService == null) {
            DevLog.e(TAG, "webService is null");
        } else {
            WebsiteLogBuilder webLog = new WebsiteLogBuilder(webService.toString());
            if (add(webLog.search())) {
                result = true;
            }
        }
        return result;
    }

}
