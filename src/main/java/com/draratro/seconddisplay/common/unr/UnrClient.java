/*
 * Manages a remote-control client that finds devices on the local network over SSDP, registers and
 * connects to them through a CersClient, stores the resulting DeviceRecords in shared preferences,
 * and sends keys, text and content requests to the current device. Most async methods follow one
 * pattern. A MyThread runs the matching synchronous method on a worker thread. It then posts a
 * Message to a Handler created on the calling thread, with what holding a ReturnType code, obj
 * holding the result and arg1 holding the worker's thread id. The handler calls the listener and
 * clears the thread from the ThreadManager. Nearly every synchronous call writes its error code
 * into the one shared mResponse, which handlers read back through getLastResponse. The constructor
 * loads stored records and starts a status polling thread. A successful connect sets the current
 * device and may start a multicast notification listener, and pause/resume stop and restart this
 * monitoring.
 */
package com.draratro.seconddisplay.common.unr;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.ircc.IrccClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.network.NetworkInterfaceManager;
import com.draratro.seconddisplay.common.network.PortableWifiAccessPointManager;
import com.draratro.seconddisplay.common.ssdp.SsdpClient;
import com.draratro.seconddisplay.common.ssdp.SsdpHandler;
import com.draratro.seconddisplay.common.ssdp.SsdpResponse;
import com.draratro.seconddisplay.common.thread.MyThread;
import com.draratro.seconddisplay.common.thread.ThreadManager;
import com.draratro.seconddisplay.common.udp.UdpServer;
import com.draratro.seconddisplay.common.udp.UdpServerHandler;
import com.draratro.seconddisplay.common.unr.Response.ResultCode;
import com.draratro.seconddisplay.common.wol.WakeOnLan;
import com.draratro.seconddisplay.functions.settings.WidgetTypeConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Unr library client class.
 */
public class UnrClient {

    /**
     * Base of mAppName in initialize and prefix of the ID built by createDeviceId, for example
     * "MediaRemote:" followed by the dashed MAC address; changing it changes the identity sent to
     * every device.
     */
    final static String APP_NAME_ID                  = "MediaRemote";               // always fixed please DO NOT change this
    /**
     * Inserted between APP_NAME_ID and the package version name when the running package is
     * PACKAGE_NAME_PHONE; with version "2.0" the app name becomes "MediaRemoteForAndroid2.0".
     */
    final static String APP_NAME_SUPPLEMENT_PHONE    = "ForAndroid";                // this string is appended to app name.
    /**
     * Used the same way as the phone suffix when the running package is PACKAGE_NAME_TABLET.
     */
    final static String APP_NAME_SUPPLEMENT_TABLET   = "ForTablet";                 // this string is appended to app name.

    /**
     * Multicast group that the notification thread joins; together with NOTIFICATION_PORT it is
     * where the current device's notification messages arrive.
     */
    final static String NOTIFICATION_ADDR            = "239.255.255.239";           // Notification Address
    final static int    NOTIFICATION_PORT            = 20615;                       // Notification Port No

    /**
     * Prefix of mOs; initialize appends Build.VERSION.RELEASE with no separator, so release
     * "4.0.3" yields "Android4.0.3", which is passed to every CersClient.
     */
    final static String OS_NAME                      = "Android";

    /**
     * Initial value of mLang, which connectDevice passes to getWebServiceList until setLang
     * replaces it.
     */
    final static String LANG_DEFAULT                 = "en";

    /**
     * Comma-separated sub remote type lists stored on a record whose remote type string is the
     * matching player type and whose sub remote type is still empty at the end of the connect
     * setup.
     */
    final static String SUB_REMOTE_TYPE_LIST_BDPLAYER2011 = "RMT-B109A,RMT-B109C,RMT-B109J,RMT-B109P,RMT-B110A,RMT-B110P";
    final static String SUB_REMOTE_TYPE_LIST_BDPLAYER2010 = "RMT-B107A,RMT-B107C,RMT-B107J,RMT-B107P,RMT-B108A,RMT-B108P";

    /**
     * A web service list item with this ID has its service URL and user agent copied onto the
     * record as the help URL during connect.
     */
    public static final String SERVICE_ID_WEB_HELP       = "cers:help";             // Web Help service id.

    /**
     * initialize compares the running package name with these two to pick the app name suffix; for
     * any other package name mAppName is left unassigned.
     */
    static final String PACKAGE_NAME_PHONE           = "com.draratro.seconddisplay.view";
    static final String PACKAGE_NAME_TABLET          = "com.draratro.seconddisplay.tabletview";

    private static final String TAG = UnrClient.class.getSimpleName();

    /**
     * Name of the private SharedPreferences file wrapped by the PreferencesStorage that initialize
     * creates and loads.
     */
    static final String SHARED_PREFERENCES_NAME      = "UNR";                       // Shared Preferences name.

    // listener
    /**
     * Base of the async connect notify listeners
     *
     */
    public interface UnrNotifyEvent {
    }

    // UnrClient results
    public enum HistoryType {
        /**
         * Video and Music are passed to getHistoryList, and InsertDisc keys the response stored
         * for the disc information in getDiscHistory.
         */
        Video,
        Music,
        InsertDisc,
        NoHistory
    }


    /**
     * getRemoteType maps a device info's remote type string onto these values by exact match,
     * returning Unknown for every other string; setCurrentDevice feeds the result to the CERS
     * client's remote key setup.
     */
    public enum RemoteType {
        BDPlayer2010, BDPlayer2011, BDTheatreSystem2010, MediaPlayer2010, Unknown
    }

    /**
     * Key Control.
     * Hit/ON/OFF
     */
    public enum Control {
        /**
         * In sendKey's IRCC path ON sends a start, OFF a stop, and HIT a single hit; on the CERS
         * path the value is passed through unchanged.
         */
        ON, OFF, HIT
    }

    /**
     * Key.
     * key enum and its key name
     */
    public enum Key {
        /**
         * Each constant carries a name string returned by getName, which does not always match the
         * constant, for example CANCEL has "Return" and FF has "Forward".
         */
        UP("Up"),
        DOWN("Down"),
        LEFT("Left"),
        RIGHT("Right"),
        CONFIRM("Confirm"),
        CANCEL("Return"),
        OPTION("Options"),
        HOME("Home"),
        TOPMENU("TopMenu"),
        POPUP("PopUpMenu"),
        NUM1("Num1"),
        NUM2("Num2"),
        NUM3("Num3"),
        NUM4("Num4"),
        NUM5("Num5"),
        NUM6("Num6"),
        NUM7("Num7"),
        NUM8("Num8"),
        NUM9("Num9"),
        NUM0("Num0"),
        PLAY("Play"),
        STOP("Stop"),
        PAUSE("Pause"),
        FF("Forward"),
        FR("Rewind"),
        NEXT("Next"),
        PREV("Prev"),
        FLASHF("Advance"),
        FLASHR("Replay"),
        MUTING("Mute"),
        DISPLAY("Display"),
        SOUNDMODE("BDV:SoundModeUp"),
        VOLPLUS("VolumeUp"),
        VOLMINUS("VolumeDown"),
        OPEN("Eject"),
        FAVORITES("Favorites"),
        AUDIO("Audio"),
        SUBTITLE("SubTitle"),
        YELLOW("Yellow"),
        BLUE("Blue"),
        RED("Red"),
        GREEN("Green"),
        FUNCTION("Function"),
        ANGLE("Angle");

        private String mName;

        Key(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Return Type.
     * SUCCESS/CANCEL/ERROR
     */
    private enum ReturnType {
        /**
         * The integer codes travel as Message.what from worker threads to handlers and are also
         * the return values of the synchronous connect methods; handlers compare msg.what against
         * these toInt() values.
         */
        SUCCESS(0),
        CANCEL(1),
        ERROR(2);

        private int mIntValue;

        ReturnType(int intValue) {
            mIntValue = intValue;
        }

        public int toInt() {
            return mIntValue;
        }
    }

    /**
     * Api Type.
     *
     */
    private enum ApiType {
        /**
         * Tells callAsyncApi which connect routine the worker runs and which listener type the
         * handler casts notify to: the two NEW values use ConnectNewDeviceNotify, the other two
         * ConnectDeviceNotify.
         */
        CONNECT_NEW_DEVICE,
        CONNECT_NEW_SUB_DEVICE,
        CONNECT_DEVICE,
        CONNECT_SUB_DEVICE
    }

    /**
     * Send Wake On LAN Packet Notification
     *
     */
    public interface SendWolPacketNotify {
        /**
         * Finish Notify
         *
         * @param result true:success false:fail
         * @param errorCode Error Code
         */
        void onFinishNotify(boolean result, Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A.
         */
        void onCancelNotify();
    }

    /**
     * Search Devices Notification
     *
     */
    public interface searchDevicesNotify {
        /**
         * Detect Device Notify
         *
         * @param record Device Record
         * @return N/A
         */
        void onDetectDeviceNotify(DeviceRecord record);

        /**
         * Finish Notify
         *
         * @param errorCode Error Code
         * @return N/A
         */
        void onFinishNotify(Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Connect New Device Notification
     *
     *
     */
    public interface ConnectNewDeviceNotify extends UnrNotifyEvent {
        /**
         * Connect New Device Notify
         *
         * @param errorCode Error Code
         * @return N/A
         */
        void onConnectNewDeviceNotify(com.draratro.seconddisplay.common.unr.Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Connect Device Notification
     *
     */
    public interface ConnectDeviceNotify extends UnrNotifyEvent {
        /**
         * Connect Device Notify
         *
         * @param result true:success false:fail
         * @param errorCode Error Code
         * @return N/A
         */
        void onConnectDeviceNotify(boolean result, com.draratro.seconddisplay.common.unr.Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get IP Address Notification
     *
     */
    public interface GetIpAddressNotify {
        /**
         * Get IP Address Notify
         *
         * @param ipAddress IP Address String
         * @return N/A
         */
        void onGetIpAddressNotify(String ipAddress);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Imanual Param Notification
     *
     */
    public interface GetImanualParamNotify {
        /**
         * Get Imanual Param Notify
         *
         * @param country country String
         * @param language language String
         * @param model model String
         * @param errorCode Error Code
         * @return N/A
         */
        void onGetImanualParamNotify(String country, String language, String model, Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Text Notification
     *
     */
    public interface GetTextNotify {
        /**
         * Get Text Notify
         *
         * @param text text String
         * @param errorCode Error Code
         * @return N/A
         */
        void onGetTextNotify(String text, Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Send Text Notification
     *
     */
    public interface SendTextNotify {
        /**
         * Send Text Notify
         *
         * @param errorCode Error Code
         * @return N/A
         */
        void onSendTextNotify(Response.ResultCode errorCode);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Content Information Notification
     *
     */
    public interface GetContentInformationNotify {
        /**
         * Get Content Information Notify
         *
         * @param contentInfo ContentInfo object
         * @return N/A
         */
        void onGetContentInformationNotify(ContentInfo contentInfo);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Disc History Notification
     *
     */
    public interface GetDiscHistoryNotify {
        /**
         * Get Disc History Notify
         *
         * @param discHistoryInfo DiscHistoryInfo object
         * @return N/A
         */
        void onGetDiscHistoryNotify(DiscHistoryInfo discHistoryInfo);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Bookmark List Notification
     *
     */
    public interface GetBookmarkListNotify {
        /**
         * Get Bookmark List Notify
         *
         * @param bookmarkList BookmarkList object
         * @param res Response object
         * @return N/A
         */
        void onGetBookmarkListNotify(BookmarkList bookmarkList, Response res);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get Content Url Notification
     *
     */
    public interface GetContentUrlNotify {
        /**
         * Get Content Url Notify
         *
         * @param contentUrlInfo ContentUrlInfo object
         * @param res Response object
         * @return N/A
         */
        void onGetContentUrlNotify(ContentUrlInfo contentUrlInfo, Response res);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Send Content Url Notification
     *
     */
    public interface SendContentUrlNotify {
        /**
         * Send Content Url Notify
         *
         * @param result true:success false:fail
         * @return N/A
         */
        void onSendContentUrlNotify(boolean result, Response res);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    /**
     * Get BivCrossSearchUrl Notification
     *
     */
    public interface GetBivCrossSearchUrlNotify {
        /**
         * Get BivCrossSearchUrl Notify
         *
         * @param url Url String
         * @return N/A
         */
        void onGetBivCrossSearchUrlNotify(String url);

        /**
         * Cancel Notify
         *
         * @return N/A
         */
        void onCancelNotify();
    }

    // Internal Class
    /**
     * DeviceRecord List Class
     */
    public class DeviceRecordList extends ArrayList<DeviceRecord> {
        /**
         * searchDevices passes an instance of this list as the search conditions, and its SSDP
         * callback processes a response only when the conditions object is of this type.
         */
        private static final long serialVersionUID = -8336459508088851057L;
    }

    /**
     * The toString names are compared with the device's supported function list in connectDevice:
     * WOL turns on wake-on-LAN support and stores the MAC address, Notification turns on the
     * multicast notification thread.
     */
    public enum FunctionList {
        WOL, Notification
    }

    // Member
    protected ArrayList<String> mRegisteredUdnVector;
    /**
     * Build.MODEL, passed with mOs and mAppName to every CersClient created here.
     */
    protected String mDeviceName;
    /**
     * Name registered with devices; loaded from preferences and set to Build.MODEL when the stored
     * name is empty.
     */
    protected String mClientName;
    protected String mAppName;
    protected String mOs;
    protected String mLang;
    /**
     * Wrappers around SendKeyNotify listeners; each wrapper is also registered with mIrccClient
     * and the current device's CERS client so both key paths report to it.
     */
    protected List<IrccNotifyImp> mSendKeyNotifies;
    /**
     * Listeners that sendUnrNotify calls on mHandler's thread with status responses from polling.
     */
    protected List<UnrNotify> mUnrNotifies;
    protected UnrDeviceListener mUnrDeviceListener;

    /**
     * One Response shared by nearly every call: synchronous methods write their error code into it
     * and async handlers read it back later, so overlapping calls overwrite each other's codes.
     */
    protected Response mResponse;
    /**
     * Device targeted by the no-argument CERS calls, status polling and notification filtering;
     * restored at startup from the UUID stored by setCurrentDevice.
     */
    protected DeviceRecord mCurrentDeviceRecord;
    /**
     * Registered devices; addDevice inserts at index 0, so the most recently registered device
     * comes first.
     */
    protected List<DeviceRecord> mDeviceRecords;
    /**
     * Used by sendKey for the current device; mSubIrccClient is used for any other record, so each
     * keeps its own control URL.
     */
    protected IrccClient mIrccClient;
    private IrccClient mSubIrccClient;
    protected Thread mStatusThread;
    protected Thread mNotificationThread;
    /**
     * Exit flags for the background threads; the status loop checks its flag once per iteration.
     */
    protected boolean mIsStatusThreadExit;
    protected boolean mIsNotificationThreadExit;
    protected Context mContext;
    protected NetworkInterfaceManager mNetworkInterfaceMgr;
    protected PreferencesStorage mPreferencesStorage;
    /**
     * Index into the poll interval table in statusThreadRun; resetStatusPeriod sets it back to 0
     * so the next polls follow quickly.
     */
    protected int mStatusCount;
    /**
     * Last SSDP client used by a search or WOL wait; cancelSearchDevices cancels it and returns
     * false while it is still null.
     */
    protected SsdpClient mSsdpClient;
    protected ThreadManager mThreadManager;

    /**
     * Bound to the Looper of the thread that constructs the client; sendUnrNotify posts listener
     * calls here, so that thread decides where listeners run.
     */
    private final Handler mHandler = new Handler();

    /**
     * Cache filled by createDeviceId; once non-empty it is returned without reading Wi-Fi state
     * again.
     */
    protected String mDeviceId = "";
    protected DeviceInfo mDeviceInfo = null;

    /**
     * UnrClient Constructor
     */
    public UnrClient(Context context) {
        // All setup happens in initialize, including starting the status thread, so a new client
        // begins polling immediately.
        initialize(context);
    }

    /**
     * Release UnrClient
     */
    public void release() {
        // Stops the polling loop and releases both IRCC clients and the current device's CERS
        // client.
        stopStatusThread();
        mIrccClient.release();
        mSubIrccClient.release();
        if (mCurrentDeviceRecord != null && mCurrentDeviceRecord.getCersClient() != null) {
            mCurrentDeviceRecord.getCersClient().release();
        }
    }

    /**
     * Get Last Response
     *
     * @return response object
     */
    public Response getLastResponse() {
        // The error code in this object belongs to whichever call last wrote it, not necessarily
        // the caller's own.
        return mResponse;
    }

    /**
     * Cancel Thread
     *
     * @param threadId Thread ID
     * @return true:success false:fail
     */
    public boolean cancelThread(int threadId) {
        // The ThreadManager looks up the thread by id and runs its cancel(); false is returned
        // when there is no manager.
        if (mThreadManager != null) {
            return mThreadManager.cancel(threadId);
        } else {
            return false;
        }
    }

    /**
     * Returns the hotspot address only when the active interface type is the portable Wi-Fi access
     * point and the access point is enabled, otherwise null; sendWolPacket hands it to WakeOnLan.
     */
    private String getEnablePortableWifiAddress() {
        String ipAddress = null;
        NetworkInterfaceManager.InterfaceType interfaceType = mNetworkInterfaceMgr.getType();
        if (interfaceType != null && interfaceType.equals(NetworkInterfaceManager.InterfaceType.PORTABLE_WIFI_AP)) {
            PortableWifiAccessPointManager portableWifiAPMgr = PortableWifiAccessPointManager.getInstance();
            if (portableWifiAPMgr.isEnabled()) {
                ipAddress = portableWifiAPMgr.getIpAddress();
            }
        }
        return ipAddress;
    }

    /**
     * Send Wake On LAN Packet
     *
     * @param record Device Record
     * @return true:success false:fail
     */
    public boolean sendWolPacket(DeviceRecord record) {
        boolean result = false;
        // Null records and records without WOL support, which connectDevice sets when the device
        // lists the WOL function, return false without sending anything.
        if (record != null && record.isWolSupport()) {
            WakeOnLan wol = new WakeOnLan();

            String enablePortableWifiAddress = getEnablePortableWifiAddress();
            // The magic packet targets the MAC address stored on the record during connect;
            // failures are recorded in mResponse.
            result = wol.sendMagicPacket(record.getMacAddress(), mResponse, enablePortableWifiAddress);
        }
        return result;
    }

    /**
     * Send Wake On LAN Packet by async
     *
     * @param record Device Record
     * @param notify SendWolPacketNotify listener
     * @return the thread id or error code.
     */
    public int sendWolPacket(DeviceRecord record, SendWolPacketNotify notify) {
        // The worker sends the packet and then waits for the device to answer SSDP under its UUID,
        // so onFinishNotify's flag reflects whether the device came back, not just whether the
        // packet went out.
        final SendWolPacketNotify notifyEvent = notify;
        final DeviceRecord deviceRecord = record;

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // SUCCESS and ERROR both go to onFinishNotify with the Boolean in msg.obj, which
                // is false on the ERROR path; only CANCEL goes to onCancelNotify.
                if (msg.what == ReturnType.SUCCESS.toInt() ||
                    msg.what == ReturnType.ERROR.toInt()) {
                    Response response = getLastResponse();
                    notifyEvent.onFinishNotify((Boolean)msg.obj, response.getErrorCode());
                } else {
                    notifyEvent.onCancelNotify();
                }
                // arg1 carries the worker's id so the finished thread is dropped from the manager.
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                if (sendWolPacket(deviceRecord)) {
                    // Storing the SSDP client in the shared field lets this thread's cancel(),
                    // through cancelSearchDevices, abort the wait.
                    mSsdpClient = SsdpClient.getInstance(getNetworkInterface());
                    // The handler unboxes this value as a Boolean.
                    msg.obj = mSsdpClient.receiveSsdpResponse(deviceRecord.getUuid());
                    msg.arg1 = (int)this.getId();
                    // The cancel flag is read only after the wait returns, so a cancelled wait is
                    // reported through onCancelNotify rather than onFinishNotify.
                    if (isCancel()) {
                        msg.what = ReturnType.CANCEL.toInt();
                        handle.sendMessage(msg);
                    } else {
                        msg.what = ReturnType.SUCCESS.toInt();
                        handle.sendMessage(msg);
                    }
                } else {
                    msg.what = ReturnType.ERROR.toInt();
                    msg.obj = false;
                    msg.arg1 = (int)this.getId();
                    handle.sendMessage(msg);
                }
            }

            @Override
            public boolean cancel() {
                boolean success = true;
                // Cancel succeeds only when there is an SSDP client to cancel; otherwise the
                // thread is neither interrupted nor flagged and false is returned.
                if (cancelSearchDevices()) {
                    interrupt();
                    this.setCancelFlag(true);
                } else {
                    success = false;
                }
                return success;
            }
        };
        myThread.start();
        // The value returned here is what callers pass to cancelThread.
        int threadId = mThreadManager.add(myThread);

        return threadId;
    }

    /**
     * Cancel Search Devices
     *
     * @return true:success false:fail
     */
    public boolean cancelSearchDevices() {
        boolean result;

        if (mSsdpClient != null) {
            mSsdpClient.cancel();
            result = true;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Search Devices
     *
     * @param notify SearchNotify event
     * @return search result or error code.
     */
    public int searchDevices(final SearchNotify notify) {
        // Runs an SSDP search and returns the SsdpClient's result code, or ERROR with WiFiError or
        // NetworkError when the network is off or disconnected; each found device is reported
        // through notify as the search proceeds.
        final DeviceRecordList deviceRecords = new DeviceRecordList();

        int result;
        // Enabled is checked before connected, so a disabled interface reports WiFiError even if
        // it is also disconnected.
        if (!isNetworkEnabled()) {
            mResponse.setErrorCode(ResultCode.WiFiError);
            result = ReturnType.ERROR.toInt();
        } else if (!isNetworkConnected()){
            mResponse.setErrorCode(ResultCode.NetworkError);
            result = ReturnType.ERROR.toInt();
        } else {
            mSsdpClient = SsdpClient.getInstance(getNetworkInterface());
            // The code is reset to OK before searching so a stale error from an earlier call is
            // not reported for this search.
            mResponse.setErrorCode(ResultCode.OK);
            result = mSsdpClient.searchIrccDevice(new SsdpHandler() {
                @Override
                public boolean onFindDevice(SsdpClient ssdp, SsdpResponse response, Object conditions) {
                    boolean result = false;
                    if (conditions instanceof DeviceRecordList) {
                        DeviceRecordList deviceRecords = (DeviceRecordList)conditions;
                        // Fetches the device description from the response's location URL; a null
                        // result is logged and the response skipped.
                        DeviceInfo deviceInfo = ssdp.createDeviceInfo(response.getLocation(), response.getIpAddress());
                        if (deviceInfo == null) {
                            DevLog.e(TAG, "deviceInfo is null");
                        } else {
                            deviceInfo.setIconInfoList(response.getIconList());

                            // A device already registered only gets its device info refreshed and
                            // is reported again; no CERS client is built and it is not added to
                            // the found list.
                            DeviceRecord deviceRecord = getDeviceRecord(deviceInfo.getUdn());
                            if (deviceRecord != null) {
                                if (notify != null) {
                                    deviceRecord.setDeviceInfo(deviceInfo);
                                    notify.onNotify(deviceRecord);
                                }
                            } else {
                                CersClient cersClient = null;
                                // UNR version gate: "1.0" devices are accepted with a null CERS
                                // client, "1.2" devices get a client that must load its action
                                // list and support both REGISTER and GET_SYSTEM_INFORMATION, and
                                // any other version, for example "1.1", is logged and dropped.
                                if (!"1.0".equals(deviceInfo.getUnrVersion())) {
                                    if (!"1.2".equals(deviceInfo.getUnrVersion())) {
                                        DevLog.e(TAG, "unsupported UNR version: " + deviceInfo.getUnrVersion());
                                        return false;
                                    }
                                    cersClient = new CersClient(deviceInfo.getCersUrl(), createDeviceId(), mOs, mAppName, mDeviceName);
                                    if (!cersClient.setActionList(deviceInfo.getCersActionListUrl(), mResponse)) {
                                        DevLog.e(TAG, "ActionList Error");
                                        return false;
                                    }

                                    if (!cersClient.isSupportAction(ActionType.REGISTER.getActionName())
                                        || !cersClient.isSupportAction(ActionType.GET_SYSTEM_INFORMATION.getActionName())) {
                                        return false;
                                    }
                                }

                                if (deviceInfo != null) {
                                    DeviceRecord record = new DeviceRecord();
                                    record.setName(deviceInfo.getFriendlyName());
                                    record.setRemoteType(deviceInfo.getRemoteType());
                                    record.setDeviceInfo(deviceInfo);
                                    record.setCersClient(cersClient);

                                    // The record goes into this search's local list only; it joins
                                    // mDeviceRecords later, through addDevice, when
                                    // connectNewDevice succeeds.
                                    deviceRecords.add(record);

                                    if (notify != null) {
                                        notify.onNotify(record);
                                    }
                                    DevLog.d(TAG, record.getName());
                                }
                            }
                        }
                    }
                    return result;
                }
            }, deviceRecords);
        }
        return result;
    }

    /**
     * Search Device by async
     *
     * @param notify searchDevicesNotify event
     * @return the thread id or error code.
     */
    public int searchDevice(final searchDevicesNotify notify) {
        // Async form of searchDevices; found devices are passed to onDetectDeviceNotify directly
        // on the worker thread, while only the finish or cancel notice goes through this handler.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.what holds searchDevices' return value, so every value other than CANCEL,
                // including ERROR, reaches onFinishNotify with the error code from msg.obj.
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onFinishNotify((ResultCode)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                int ret = searchDevices(new SearchNotify() {
                    @Override
                    public void onNotify(DeviceRecord record) {
                        notify.onDetectDeviceNotify(record);
                    }
                });
                // The error code is captured on the worker right after the search so later writes
                // to mResponse do not change what the listener sees.
                ResultCode error = getLastResponse().getErrorCode();

                Message msg = Message.obtain();
                msg.obj = error;
                msg.arg1 = (int)this.getId();
                msg.what = ret;
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                // Returns whether an SSDP client existed to cancel; the thread is interrupted
                // either way.
                boolean result = cancelSearchDevices();
                interrupt();
                return result;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Checks the network, fills in missing device info or CERS client through updateDeviceRecord,
     * reads system information to set the remote type, registers with mClientName using the true
     * flag, runs the shared setup in the four-argument connectDevice and then adds the record to
     * the registered list.
     */
    private int connectNewDevice( DeviceRecord newDeviceRecord) {
        int result;
        if (newDeviceRecord == null) {
            result = ReturnType.ERROR.toInt();
        } else if (!isNetworkEnabled()) {
            mResponse.setErrorCode(ResultCode.WiFiError);
            result = ReturnType.ERROR.toInt();
        } else if (!isNetworkConnected()){
            mResponse.setErrorCode(ResultCode.NetworkError);
            result = ReturnType.ERROR.toInt();
        } else if ((newDeviceRecord.getDeviceInfo() == null || newDeviceRecord.getCersClient() == null)
                && !updateDeviceRecord(newDeviceRecord)) {
            result = ReturnType.ERROR.toInt();
        } else if(isCancelConnectDevice()) {
            result = ReturnType.CANCEL.toInt();
        } else {
            boolean registerResult;

            CersSystemInformation systemInformation = null;
            // System information is fetched only if the device supports the action and is then
            // passed to the shared setup so it is not requested twice.
            if(newDeviceRecord.getCersClient().isSupportAction(ActionType.GET_SYSTEM_INFORMATION.getActionName())) {
                systemInformation = newDeviceRecord.getCersClient().getSystemInformation(mResponse);
                if (systemInformation == null) {
                    DevLog.e(TAG, "register getSystemInformation Error");
                    return ReturnType.ERROR.toInt();
                }

                newDeviceRecord.setRemoteType(createRemoteType(systemInformation.getName(), systemInformation.getGeneration()));
            }

            registerResult = newDeviceRecord.getCersClient().register(mClientName, true, mResponse);
            // Cancel is checked before the register result, so a cancel that arrives during
            // registration wins over a successful register.
            if(isCancelConnectDevice()) {
                return ReturnType.CANCEL.toInt();
            } else if (registerResult) {
                int connectResult = connectDevice(newDeviceRecord, newDeviceRecord.getDeviceInfo(), newDeviceRecord.getCersClient(), systemInformation);
                // The device is added to the registered list and OK reported only after the shared
                // setup did not return ERROR.
                if(ReturnType.ERROR.toInt() == connectResult) {
                    result = ReturnType.ERROR.toInt();
                } else {
                    // addDevice skips a record equal to one already registered, otherwise saves
                    // the list and informs the device listener.
                    addDevice(newDeviceRecord);
                    mResponse.setErrorCode(ResultCode.OK);
                    result = ReturnType.SUCCESS.toInt();
                }
            } else {
                DevLog.e(TAG, "register Error");
                result = ReturnType.ERROR.toInt();
            }
        }
        return result;
    }

    /**
     * Connect New Device by async
     * the record can be obtained by search devices.
     *
     * @param newDeviceRecord New Device Record
     * @param notify ConnectNewDeviceNotify listener
     * @return the thread id or error code.
     */
    public int connectNewDevice(final DeviceRecord newDeviceRecord, final UnrNotifyEvent notify) {
        // notify must implement ConnectNewDeviceNotify because the handler in callAsyncApi casts
        // it to that type.
        return callAsyncApi(ApiType.CONNECT_NEW_DEVICE, notify, newDeviceRecord, null);
    }

    /**
     * Connect New SubDevice by async
     *
     * @param mainDeviceRecord Main Device Record
     * @param subDeviceRecord Sub Device Record
     * @param notify ConnectNewDeviceNotify listener
     * @return the thread id or error code.
     */
    public int connectNewSubDevice(final DeviceRecord mainDeviceRecord, final DeviceRecord subDeviceRecord,
                                   final UnrNotifyEvent notify) {
        // Registers subDeviceRecord as a new device and, on success, attaches it to
        // mainDeviceRecord without making it current; notify must implement
        // ConnectNewDeviceNotify.
        return callAsyncApi(ApiType.CONNECT_NEW_SUB_DEVICE, notify, mainDeviceRecord, subDeviceRecord);
    }

    /**
     * Connect Device by async
     *
     * @param currentDeviceRecord Current Device Record
     * @param notify ConnectDeviceNotify listener
     * @return the thread id or error code.
     */
    public int connectDevice(final DeviceRecord currentDeviceRecord, final UnrNotifyEvent notify) {
        // notify must implement ConnectDeviceNotify; on success the record becomes the current
        // device.
        return callAsyncApi(ApiType.CONNECT_DEVICE, notify, currentDeviceRecord, null);
    }

    /**
     * Connect SubDevice by async
     *
     * @param mainDeviceRecord Main Device Record
     * @param subDeviceRecord Sub Device Record
     * @param notify ConnectDeviceNotify listener
     * @return the thread id or error code.
     */
    public int connectSubDevice(final DeviceRecord mainDeviceRecord, final DeviceRecord subDeviceRecord,
                                final UnrNotifyEvent notify) {
        // Reconnects subDeviceRecord and, on success, attaches it to mainDeviceRecord; notify must
        // implement ConnectDeviceNotify.
        return callAsyncApi(ApiType.CONNECT_SUB_DEVICE, notify, mainDeviceRecord, subDeviceRecord);
    }

    /**
     * Finds the device again over SSDP by the record's UUID and builds a fresh CersClient from the
     * new description; info and client are replaced on the record together and only when the
     * action list loads, and a missing device sets SsdpError.
     */
    private boolean updateDeviceRecord( DeviceRecord record) {
        // Update or create DeviceInfo and CersClient
        SsdpClient ssdpClient = SsdpClient.getInstance(getNetworkInterface());
        DeviceInfo deviceInfo = ssdpClient.searchDevice(record.getUuid());
        boolean result;
        if (deviceInfo == null) {
            mResponse.setErrorCode(ResultCode.SsdpError);
            result = false;
        } else {
            // Print Device Info
            printDeviceInfo(deviceInfo);

            // A new client is built every time and replaces the record's previous one, which is
            // why callAsyncApi saves and restores the old client when a reconnect fails.
            CersClient cersClient = new CersClient(deviceInfo.getCersUrl(), createDeviceId(), mOs, mAppName, mDeviceName);
            if (!cersClient.setActionList(deviceInfo.getCersActionListUrl(), mResponse)) {
                DevLog.e(TAG, "ActionList Error");
                result = false;
            } else {
                record.setDeviceInfo(deviceInfo);
                record.setCersClient(cersClient);
                result = true;
            }
        }
        return result;
    }

    /**
     * Shared engine for the four async connect APIs: one worker runs the chosen connect routine
     * and its follow-up, one handler dispatches the result to the matching listener type.
     */
    private int callAsyncApi(final ApiType apiType, final UnrNotifyEvent notify,
                              final DeviceRecord mainDevice, final DeviceRecord subDevice) {
        // Clears the shared cancel flag so a cancel aimed at an earlier connect does not abort
        // this one; because the flag is shared, cancelling any connect cancels every connect in
        // flight.
        mCancelConnectDevice = false;

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The error code is read when the message is handled, so it reflects mResponse at
                // that moment.
                ResultCode error = getLastResponse().getErrorCode();

                switch (apiType) {
                    case CONNECT_NEW_DEVICE:
                    case CONNECT_NEW_SUB_DEVICE:
                        if (msg.what == ReturnType.CANCEL.toInt()) {
                            ((ConnectNewDeviceNotify)notify).onCancelNotify();
                        } else {
                            ((ConnectNewDeviceNotify)notify).onConnectNewDeviceNotify(error);
                        }
                        break;
                    case CONNECT_DEVICE:
                    case CONNECT_SUB_DEVICE:
                        if (msg.what == ReturnType.CANCEL.toInt()) {
                            ((ConnectDeviceNotify)notify).onCancelNotify();
                        } else {
                            boolean result = false;
                            // The listener's boolean is true only for SUCCESS; ERROR gives false
                            // with the error code.
                            if (msg.what == ReturnType.SUCCESS.toInt()) {
                                result = true;
                            }
                            ((ConnectDeviceNotify)notify).onConnectDeviceNotify(result, error);
                        }
                        break;
                    default:
                        DevLog.e(TAG, "unknown async api...");
                        break;
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                switch (apiType) {
                    case CONNECT_NEW_DEVICE:
                        // A newly registered main device becomes the current device on success.
                        msg.what = connectNewDevice(mainDevice);
                        if (msg.what == ReturnType.SUCCESS.toInt()) {
                            setCurrentDevice(mainDevice);
                        }
                        break;
                    case CONNECT_NEW_SUB_DEVICE:
                        // A new sub device is registered like a main device but attached to the
                        // main record instead of becoming current.
                        msg.what = connectNewDevice(subDevice);
                        if (msg.what == ReturnType.SUCCESS.toInt()) {
                            updateSubDevice(mainDevice, subDevice);
                        }
                        break;
                    case CONNECT_DEVICE:
                        // Keeps the record's client because connectDevice replaces it through
                        // updateDeviceRecord; it is put back on ERROR or CANCEL so the record
                        // keeps its earlier client.
                        CersClient cers = mainDevice.getCersClient();
                        msg.what = connectDevice(mainDevice);
                        if (msg.what == ReturnType.SUCCESS.toInt()) {
                            setCurrentDevice(mainDevice);
                        } else {
                            mainDevice.setCersClient(cers);
                        }
                        break;
                    case CONNECT_SUB_DEVICE:
                        CersClient cersClient = subDevice.getCersClient();
                        msg.what = connectDevice(subDevice);
                        if (msg.what == ReturnType.SUCCESS.toInt()) {
                            updateSubDevice(mainDevice, subDevice);
                        } else {
                            subDevice.setCersClient(cersClient);
                        }
                        break;
                    default:
                        DevLog.e(TAG, "unknown async api...");
                        break;
                }

                // arg1 carries this thread's id so the handler can clear it from the thread
                // manager.
                msg.arg1 = (int)this.getId();
                handle.sendMessage(msg);

                return;
            }

            @Override
            public boolean cancel() {
                // Sets the shared cancel flag, which the connect routines check between steps, and
                // interrupts the worker; always returns true.
                cancelConnectDevice();
                interrupt();
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Set Current Device
     * after connect to device, need call this API
     *
     * @param currentDeviceRecord Current Device Record
     * @return N/A
     */
    public void setCurrentDevice(DeviceRecord currentDeviceRecord) {
        // Null leaves everything unchanged. Otherwise logs a disconnect and a connect around the
        // device switch, marks the record connected, caches its device info in mDeviceInfo, sets
        // up the CERS client's remote keys from the remote type, and stores the UUID so
        // loadPreferencesStorage restores it on the next start. The record must carry a CERS
        // client.
        if(currentDeviceRecord != null) {
            ((MediaRemote) mContext.getApplicationContext()).getActivityLogClient().addDisconnectLog();
            ((MediaRemote) mContext.getApplicationContext()).getActivityLogClient().setDeviceRecord(currentDeviceRecord);
            ((MediaRemote) mContext.getApplicationContext()).getActivityLogClient().addConnectLog();


            currentDeviceRecord.setConnected(true);
            mDeviceInfo = currentDeviceRecord.getDeviceInfo();
            mCurrentDeviceRecord = currentDeviceRecord;
            mCurrentDeviceRecord.getCersClient().setRemoteKeys(getRemoteType(mDeviceInfo));
            if (mPreferencesStorage != null) {
                mPreferencesStorage.setCurrentUuid(mCurrentDeviceRecord.getUuid());
            }
        }
    }

    /**
     * Update SubDevice
     * after connect to subTv, need call this API
     *
     * @param mainDevice MainDevice Record
     * @param subDevice SubDevice Record
     * @return N/A
     */
    public void updateSubDevice(DeviceRecord mainDevice, DeviceRecord subDevice) {
        // Saving the main record is what persists the link; loadPreferencesStorage later rebuilds
        // it from the stored sub device UUID.
        subDevice.setConnected(true);
        mainDevice.setSubDevice(subDevice);
        saveDeviceRecord(mainDevice);
    }

    /**
     * Set by cancelConnectDevice, cleared at each callAsyncApi start, and read by
     * isCancelConnectDevice at checkpoints between connect steps.
     */
    protected boolean mCancelConnectDevice;

    /**
     * Cancel Connect Device
     *
     * @return N/A
     */
    public void cancelConnectDevice() {
        // A running connect stops only at its next checkpoint, not immediately.
        mCancelConnectDevice = true;
    }

    private boolean isCancelConnectDevice() {
        if (mCancelConnectDevice) {
            DevLog.d(TAG, "Canceled ConnectDevice()");
        }
        return mCancelConnectDevice;
    }

    /**
     * Reconnects a registered device. Demo devices get a demo CERS client without any network
     * access; other devices pass the network checks, are refreshed over SSDP, register with the
     * false flag, and then run the shared setup.
     */
    private int connectDevice( DeviceRecord targetDevice) {
        int result;
        if (targetDevice == null) {
            result = ReturnType.ERROR.toInt();
        } else if (targetDevice.isDemoDevice()) {
            targetDevice.setCersClient(new CersClientDemo(mContext));
            if (targetDevice.isSubDevice()) {
                targetDevice.setDeviceInfo(null);
            } else {
                targetDevice.setDeviceInfo(CersClientDemo.createDemoDeviceInfo());
                connectDevice(targetDevice, CersClientDemo.createDemoDeviceInfo(), new CersClientDemo(mContext), null);
            }
            mResponse.setErrorCode(ResultCode.OK);
            result = ReturnType.SUCCESS.toInt();
        } else if (!isNetworkEnabled()) {
            mResponse.setErrorCode(ResultCode.WiFiError);
            result = ReturnType.ERROR.toInt();
        } else if (!isNetworkConnected()){
            mResponse.setErrorCode(ResultCode.NetworkError);
            result = ReturnType.ERROR.toInt();
        } else if(!updateDeviceRecord(targetDevice)) {
            if (isCancelConnectDevice()) {
                result = ReturnType.CANCEL.toInt();
            } else {
                result = ReturnType.ERROR.toInt();
            }
        } else if(isCancelConnectDevice()) {
            result = ReturnType.CANCEL.toInt();
        } else {
            boolean registerResult = targetDevice.getCersClient().register(mClientName, false, mResponse);

            if(isCancelConnectDevice()) {
                result = ReturnType.CANCEL.toInt();
            } else if (registerResult) {
                int connectResult = connectDevice(targetDevice, targetDevice.getDeviceInfo(), targetDevice.getCersClient(), null);
                if(ReturnType.ERROR.toInt() == connectResult) {
                    result = ReturnType.ERROR.toInt();
                } else if(ReturnType.CANCEL.toInt() == connectResult) {
                    result = ReturnType.CANCEL.toInt();
                } else {
                    mResponse.setErrorCode(ResultCode.OK);
                    result = ReturnType.SUCCESS.toInt();
                }
            } else {
                DevLog.e(TAG, "register Error");
                result = ReturnType.ERROR.toInt();
            }
        }
        return result;
    }

    /**
     * Shared connect setup: updates the record from system information, builds its display URL,
     * loads the remote command and web service lists, and finally restarts monitoring. Returns
     * ERROR when a required fetch fails and CANCEL when the cancel flag is seen.
     */
    private int connectDevice(DeviceRecord disconnectedRecord, DeviceInfo deviceInfo, CersClient cersClient, CersSystemInformation systemInformationTmp) {
        if (!disconnectedRecord.isDemoDevice()) {
            // The stored model name is kept equal to the device's friendly name, and the record is
            // saved at once when it changes; demo records are skipped.
            if (!disconnectedRecord.getModelName().equals(deviceInfo.getFriendlyName())) {
                disconnectedRecord.setModelName(deviceInfo.getFriendlyName());
                saveDeviceRecord(disconnectedRecord);
            }
        }

        // Uses the caller's system information when given; otherwise it is fetched only when
        // supported, and a failed fetch is ERROR. A device without the action goes on with null
        // and takes its remote type from the device description.
        CersSystemInformation systemInformation = systemInformationTmp;
        if (systemInformation == null) {
            if(cersClient.isSupportAction(ActionType.GET_SYSTEM_INFORMATION.getActionName())) {
                systemInformation = cersClient.getSystemInformation(mResponse);
                if (systemInformation == null) {
                    return ReturnType.ERROR.toInt();
                }
            }
        }

        int result;
        if(isCancelConnectDevice()) {
            result = ReturnType.CANCEL.toInt();
        } else {
            boolean isSaveDeviceRecords = false;
            if (systemInformation != null) {
                disconnectedRecord.setRemoteType(createRemoteType(systemInformation.getName(), systemInformation.getGeneration()));
                disconnectedRecord.setGeneration(systemInformation.getGeneration());
                disconnectedRecord.setCid(systemInformation.getCid());
                disconnectedRecord.setArea(systemInformation.getArea());

                String oldSubRemoteTypeListStr = disconnectedRecord.getSubRemoteTypeListStr();
                disconnectedRecord.setSubRemoteTypeList(systemInformation.getRemoteTypeList());
                if (oldSubRemoteTypeListStr.equals(disconnectedRecord.getSubRemoteTypeListStr())) {
                    isSaveDeviceRecords = true;
                }

                // The sub remote type is chosen only when none is stored yet, in this order: the
                // bundled remote type if non-empty, then for remote types DeviceConfig classes as
                // core or VAIO TV remotes a type derived from the area through DtvRemoteType, then
                // the first entry of the remote type list if it has one.
                if ("".equals(disconnectedRecord.getSubRemoteType())) {
                    String bundleRemote = systemInformation.getBundlesRemoteType();
                    if (!"".equals(bundleRemote)) {
                        disconnectedRecord.setSubRemoteType(systemInformation.getBundlesRemoteType());
                    } else if (DeviceConfig.isCoreTvRemoteDevice(disconnectedRecord.getRemoteType())
                            || DeviceConfig.isVaioTvRemoteDevice(disconnectedRecord.getRemoteType())) {
                        String area = systemInformation.getArea();
                        disconnectedRecord.setSubRemoteType(DtvRemoteType.getRemoteType(area));
                    } else {
                        if (systemInformation.getRemoteTypeList() != null && systemInformation.getRemoteTypeList().size() != 0) {
                            // get sub remote type
                            disconnectedRecord.setSubRemoteType(systemInformation.getRemoteTypeList().get(0));
                        }
                    }
                }

                // This loop only sets these flags to true; nothing here turns them off.
                for (String function : systemInformation.getSupportFunctionList()) {
                    if (FunctionList.WOL.toString().equals(function)) {
                        disconnectedRecord.setWolSupport(true);
                        disconnectedRecord.setMacAddress(systemInformation.getMacAddress());
                    }

                    if (FunctionList.Notification.toString().equals(function)) {
                        disconnectedRecord.setNotificaitonSupport(true);
                    }
                }
            } else {
                disconnectedRecord.setRemoteType(deviceInfo.getRemoteType());
            }

            // biv display app url
            disconnectedRecord.setBivDisplayAppUrl(createBivDisplayAppUrl(disconnectedRecord, deviceInfo));
            // If no sub remote type was found, the two player remote types fall back to the fixed
            // lists in SUB_REMOTE_TYPE_LIST_BDPLAYER2010 and SUB_REMOTE_TYPE_LIST_BDPLAYER2011.
            if ("".equals(disconnectedRecord.getSubRemoteType())) {
                if ("BDPlayer2010".equals(disconnectedRecord.getRemoteType())) {
                    // user defined
                    disconnectedRecord.setSubRemoteTypeListStr(SUB_REMOTE_TYPE_LIST_BDPLAYER2010);

                } else if ("BDPlayer2011".equals(disconnectedRecord.getRemoteType())) {
                    // user defined
                    disconnectedRecord.setSubRemoteTypeListStr(SUB_REMOTE_TYPE_LIST_BDPLAYER2011);

                }
            }

            // Get Remote Command List
            if (cersClient.isSupportAction(ActionType.GET_REMOTE_COMMAND_LIST.getActionName())) {
                // A failed remote command list fetch aborts with ERROR before anything is saved or
                // any thread is started.
                if (!cersClient.getRemoteCommandList(mResponse)) {
                    result = ReturnType.ERROR.toInt();
                    return result;
                }
            }

            if (cersClient.isSupportAction(ActionType.GET_WEB_SERVICE_LIST.getActionName())) {
                WebServiceList webServiceList = cersClient.getWebServiceList(mLang, mResponse);
                if(webServiceList != null) {
                    disconnectedRecord.setWebServiceList(webServiceList);
                    // If several items carry the help service ID, the last one wins.
                    for (WebServiceItem item: webServiceList){
                        String serviceId = item.getId();
                        if(SERVICE_ID_WEB_HELP.equals(serviceId)){
                            disconnectedRecord.setWebServiceHelpUrl(item.getServiceUrl());
                            disconnectedRecord.setWebServiceHelpUserAgent(item.getUserAgent());
                        }
                    }
                }
            }

            if (cersClient.isSupportAction(ActionType.SEND_CONTENT_URL.getActionName())) {
                disconnectedRecord.setShareSupport(true);
            }

            // A cancel seen at this last checkpoint skips saving, the notification thread start
            // and the poll reset.
            if(isCancelConnectDevice()) {
                result = ReturnType.CANCEL.toInt();
            } else {
                if (isSaveDeviceRecords) {
                    saveDeviceRecord(disconnectedRecord);
                    DevLog.d(TAG, "Updated DeviceRecord " + disconnectedRecord.getSubRemoteTypeListStr());
                }

                // The notification thread starts only for devices that listed the Notification
                // function; the start is skipped if one is already running.
                if (disconnectedRecord.isNotificationSupport()) {
                    startNotificationThread();
                }
                // Restarts the poll schedule at its short first interval so the new device's
                // status is fetched at once.
                resetStatusPeriod();

                result = ReturnType.SUCCESS.toInt();
            }
        }
        return result;
    }

    /**
     * Clear Current Device
     *
     * @return N/A
     */
    public void clearCurrentDevice() {
        // The threads keep running, but getStatus returns null with no current device, so polling
        // produces no notifications.
        DevLog.d(TAG, "called clearCurrentDevice()");

        mDeviceInfo = null;
        mCurrentDeviceRecord = null;

        if (mPreferencesStorage != null) {
            mPreferencesStorage.setCurrentUuid("");
        }
    }

    /**
     * Get Name
     *
     * @return Name String
     */
    public String getName() {
        return mClientName;
    }

    /**
     * Set Name
     *
     * @param newName Name String
     * @return N/A
     */
    public void setName(String newName) {
        // The new name is saved at once and is used by later register calls.
        mClientName = newName;
        if (mPreferencesStorage != null) {
            mPreferencesStorage.setName(newName);
        }
    }

    /**
     * Set Lang
     *
     * @param lang Lang String
     * @return N/A
     */
    void setLang(String lang) {
        // Takes effect at the next web service list fetch during connect.
        mLang = lang;
    }

    /**
     * Get Current Device Record
     *
     * @return DeviceRecord object
     */
    public DeviceRecord getCurrentDeviceRecord() {
        return mCurrentDeviceRecord;
    }

    /**
     * Writes the whole record list; false when there is no storage.
     */
    boolean saveDeviceRecords() {
        if (mPreferencesStorage != null) {
            return mPreferencesStorage.saveDeviceRecords(mDeviceRecords);
        }
        return false;
    }

    /**
     * Save Device Record
     *
     * @param record DeviceRecord object
     * @return true:success false:fail
     */
    public boolean saveDeviceRecord(DeviceRecord record) {
        if (mPreferencesStorage != null) {
            return mPreferencesStorage.saveDeviceRecord(record);
        }
        return false;
    }

    /**
     * Get Device Records
     *
     * @return List<DeviceRecord> object
     */
    public List<DeviceRecord> getDeviceRecords() {
        return mDeviceRecords;
    }

    /**
     * Get Connected Device Records
     *
     * @return List<DeviceRecord> object
     */
    public List<DeviceRecord> getConnectedDeviceRecords() {
        // Builds a new list of records marked connected, leaving out demo devices.
        List<DeviceRecord> result = new ArrayList<DeviceRecord>();
        for (DeviceRecord record : mDeviceRecords) {
            if (record.isConnected() && !record.isDemoDevice()) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * Linear search returning the first record with the same UUID; null for a null uuid or no
     * match.
     */
    public DeviceRecord getDeviceRecord(String uuid) {
        if (uuid != null) {
            for(DeviceRecord record : mDeviceRecords) {
                if(uuid.equals(record.getUuid())) {
                    return record;
                }
            }
        }
        return null;
    }

    private String getNetworkInterface() {
        return mNetworkInterfaceMgr.getNetworkInterface();
    }

    /**
     * Get IP Address
     *
     * @param record DeviceRecord object
     * @return IP Address string
     */
    public String getIpAddress( DeviceRecord record) {
        // Empty string for a null record and for demo records without device info; otherwise the
        // cached device info is preferred, and only a record without it is looked up over SSDP by
        // UUID.
        String result = "";
        if(record == null) {

        } else if (record.getDeviceInfo() != null) {
            result = record.getIpAddress();
        } else if(!record.isDemoDevice()) {
            SsdpClient ssdpClient = SsdpClient.getInstance(getNetworkInterface());
            if (ssdpClient != null) {
                result = ssdpClient.getIpAddress(record.getUuid());
            }
        }
        return result;
    }

    /**
     * Get IP Address by async
     *
     * @param record DeviceRecord object
     * @param notify GetIPAddressNotify listener
     * @return the thread id or error code.
     */
    public int getIpAddress( final DeviceRecord record, final GetIpAddressNotify notify) {
        // The worker runs the synchronous lookup; cancelling cancels the shared SSDP client and
        // interrupts the worker.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetIpAddressNotify((String)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getIpAddress(record);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                boolean result = cancelSearchDevices();
                interrupt();
                // The cancel flag follows whether an SSDP client was cancelled, so with no active
                // client the lookup is reported as a normal result.
                this.setCancelFlag(result);
                return result;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get Remote Type
     *
     * @param deviceInfo DeviceInfo object
     * @return RemoteType enum
     */
    public RemoteType getRemoteType( DeviceInfo deviceInfo) {
        // Exact, case-sensitive match on the device info's remote type string; any other string,
        // such as "BDPlayer2012", gives Unknown. deviceInfo must not be null.
        RemoteType result;
        if ("BDPlayer2010".equals(deviceInfo.getRemoteType())) {
            result = RemoteType.BDPlayer2010;
        } else if ("BDPlayer2011".equals(deviceInfo.getRemoteType())) {
            result = RemoteType.BDPlayer2011;
        } else if ("BDTheatreSystem2010".equals(deviceInfo.getRemoteType())) {
            result = RemoteType.BDTheatreSystem2010;
        } else if ("MediaPlayer2010".equals(deviceInfo.getRemoteType())) {
            result = RemoteType.MediaPlayer2010;
        } else {
            result = RemoteType.Unknown;
        }
        return result;
    }

    /**
     * Get Web Service List
     *
     * @return WebServiceList object
     */
    public WebServiceList getWebServiceList() {
        // Null when there is no current device; otherwise the list stored during the last connect.
        if (mCurrentDeviceRecord == null) {
            return null;
        }
        return mCurrentDeviceRecord.getWebServiceList();
    }

    /**
     * Get Imanaul Param by async
     *
     * @param notify Get Imanual Param Notify listener
     * @return the thread id or error code.
     */
    public int getImanualParam(final GetImanualParamNotify notify) {
        // The worker fetches system information straight from the current device's CERS client,
        // without the isCersReady check, so a current device with a client must exist. The handler
        // reports country, language and model name with the last error code, or three nulls with
        // AccessError when the fetch returned null.
        final Handler handle = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                CersSystemInformation systemInformation = (CersSystemInformation)msg.obj;
                Response response = getLastResponse();

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else if (systemInformation != null) {
                    notify.onGetImanualParamNotify(systemInformation.getCountry(), systemInformation.getLanguage(),
                                                   systemInformation.getModelName(), response.getErrorCode());
                } else {
                    notify.onGetImanualParamNotify(null, null, null,Response.ResultCode.AccessError);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getCurrentDeviceRecord().getCersClient().getSystemInformation(mResponse);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                // Only raises the flag; the fetch still runs to the end, and its result is
                // replaced by onCancelNotify.
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Set UnrNotify
     * for HTTP event notification
     *
     * @param notify UnrNotify object
     * @return true:success false:fail
     */
    public boolean setUnrNotify(UnrNotify notify) {
        // A listener equal to one already registered is rejected with false.
        boolean result;
        if (mUnrNotifies.contains(notify)) {
            DevLog.d(TAG, "registered listener.");
            result = false;
        } else {
            mUnrNotifies.add(notify);
            result = true;
        }
        return result;
    }

    /**
     * Clear UnrNotify
     *
     * @param notify UnrNotify object
     * @return true:success false:fail
     */
    public boolean clearUnrNotify(UnrNotify notify) {
        // Matches by identity and returns right after removal, so the loop never continues over
        // the modified list.
        for(UnrNotify unrNotify : mUnrNotifies) {
            if (unrNotify == notify) {
                mUnrNotifies.remove(notify);
                return true;
            }
        }
        return false;
    }

    /**
     * Set SendKeyNotify
     * for IRCC key notification
     *
     * @param notify SendKeyNotify object
     * @return true:success false:fail
     */
    public boolean setSendKeyNotify(SendKeyNotify notify) {
        // Needs a current device with a CERS client. The same listener instance is rejected with
        // false, and a new wrapper is registered with mIrccClient and the current CERS client so
        // both key paths reach it.
        boolean result = false;
        if (getCurrentDeviceRecord() != null && getCurrentDeviceRecord().getCersClient() != null) {
            for (IrccNotifyImp irccNotifyImp : mSendKeyNotifies) {
                if (irccNotifyImp.getSendKeyNotify() == notify) {
                    DevLog.d(TAG, "registered listener.");
                    return result;
                }
            }

            IrccNotifyImp irccNotifyImp = new IrccNotifyImp(notify);
            mIrccClient.addNotify(irccNotifyImp);
            getCurrentDeviceRecord().getCersClient().addNotify(irccNotifyImp);
            mSendKeyNotifies.add(irccNotifyImp);
            result = true;
        }
        return result;
    }

    /**
     * Clear SendKeyNotify
     *
     * @param notify SendKeyNotify object
     * @return true:success false:fail
     */
    public boolean clearSendKeyNotify(SendKeyNotify notify) {
        // Removes the wrapper from the list, the IRCC client and the current CERS client, and
        // returns at once so the loop does not continue after the list changes.
        boolean result = false;
        if (getCurrentDeviceRecord() != null) {
            for (IrccNotifyImp notifyImp : mSendKeyNotifies) {
                if (notifyImp.getSendKeyNotify() == notify) {
                    mSendKeyNotifies.remove(notifyImp);
                    mIrccClient.removeNotify(notifyImp);
                    getCurrentDeviceRecord().getCersClient().removeNotify(notifyImp);
                    result = true;
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * Hands the same response object to every listener; false only when the list is null.
     */
    private boolean sendSendKeyNotify(Response res) {
        boolean result;
        if (mSendKeyNotifies == null) {
            result = false;
        } else {
            for (IrccNotifyImp irccNotifyImp : mSendKeyNotifies) {
                if (irccNotifyImp != null && irccNotifyImp.getSendKeyNotify() != null) {
                    irccNotifyImp.getSendKeyNotify().onSendKeyNotify(res);
                }
            }
            result = true;
        }
        return result;
    }

    // Set Listeners
    /**
     * Set UnrDeviceListener
     * for Device registration notification
     *
     * @param listener UnrDeviceListener object
     * @return true:success false:fail
     */
    public boolean setUnrDeviceListener(UnrDeviceListener listener) {
        // Keeps a single listener, replacing any earlier one; always returns true.
        mUnrDeviceListener = listener;
        return true;
    }

    /**
     * Delete UnrDeviceListener
     *
     * @return true:success false:fail
     */
    public boolean deleteUnrDeviceListener() {
        mUnrDeviceListener = null;
        return true;
    }

    /**
     * Send Key
     * send Key to target Device.
     * @param deviceRecord Device Record
     * @param sendKey Send Key String
     * @param control Control object
     * @param normalized value passed on to the CERS key request
     * @return true:success false:fail
     */
    public boolean sendKey( DeviceRecord deviceRecord, String sendKey, Control control, int normalized) {

        // Demo records return false with no action. When isCersReady fails, the key name is added
        // to the response, which already holds the error code set by that check, and sent to key
        // listeners.
        boolean sendResult = false;

        if (deviceRecord.isDemoDevice()) {
            //DEMO
        } else if (!isCersReady(deviceRecord)) {
            mResponse.setKeyName(sendKey);
            sendSendKeyNotify(mResponse);
        } else {
            DevLog.d(TAG, "sendKey " + sendKey + " target device " + deviceRecord.getUuid());

            CersClient cersClient = deviceRecord.getCersClient();
            // The key is looked up by name in the CERS client's key map; an unknown name sends
            // ApplicationException to key listeners and returns false.
            KeyData keyData = cersClient.getKeyMap().get(sendKey);
            if (keyData == null) {
                DevLog.e(TAG, "error: sendKey Unknown key");
                mResponse.setErrorCode(ResultCode.ApplicationException);
                mResponse.setKeyName(sendKey);
                sendSendKeyNotify(mResponse);
            } else {
                mResponse.setErrorCode(ResultCode.OK);

                DeviceInfo deviceInfo = deviceRecord.getDeviceInfo();
                // A key with its own URL goes through CERS, as does any key when the device has no
                // IRCC control URL; only the remaining case uses IRCC.
                if (!"".equals(keyData.getUrl())) {
                    sendResult = cersClient.sendKey(keyData, control, normalized, mResponse);
                } else if (deviceInfo == null || "".equals(deviceInfo.getIrccControlUrl())) {
                    sendResult = cersClient.sendKey(keyData, control, normalized, mResponse);
                } else {
                    IrccClient irccClient = mIrccClient;
                    // The current device uses mIrccClient and any other record uses
                    // mSubIrccClient, so the two devices do not overwrite each other's URL.
                    if (!deviceRecord.getUuid().equals(mCurrentDeviceRecord.getUuid())) {
                        irccClient = mSubIrccClient;
                    }

                    // The URL is set before every send because the client is reused for each key.
                    irccClient.setIrccUrl(deviceInfo.getIrccControlUrl());

                    IrccResponseImp irccResponse = new IrccResponseImp();
                    // Tags the IRCC response with the key name so listeners can tell which key it
                    // belongs to.
                    irccResponse.setResponseCode(sendKey);
                    switch (control) {
                        case ON:
                            sendResult = irccClient.sendStart(keyData.getFormat(), keyData.getCategory(), keyData.getCode(), keyData.getFrame(), irccResponse);
                            break;
                        case OFF:
                            sendResult = irccClient.sendStop(keyData.getFormat(), keyData.getCategory(), keyData.getCode(), keyData.getFrame(), irccResponse);
                            break;
                        default:
                            sendResult = irccClient.sendHit(keyData.getFormat(), keyData.getCategory(), keyData.getCode(), keyData.getFrame(), irccResponse);
                            break;
                    }
                    DevLog.d(TAG, "send key = " + keyData.getName() + " [" + control.toString() + "]");
                }

                // For devices without push notifications each key restarts the poll schedule, so
                // the resulting status change is fetched soon.
                if (!deviceRecord.isNotificationSupport()) {
                    resetStatusPeriod();
                }
            }
        }
        return sendResult;
    }

    /**
     * Stop All Key
     *
     * @return true:success false:fail
     */
    public boolean stopAllKey() {
        // Returns true without sending when there is no current device info or it has no IRCC
        // control URL; otherwise stops keys through the main IRCC client only.
        if (mDeviceInfo == null || "".equals(mDeviceInfo.getIrccControlUrl())) {
            return true;
        }
        return mIrccClient.sendAllStop();
    }

    /**
     * Get Text
     *
     * @return text String
     */
    public String getText() {
        // Empty string when the current device is not ready, with the reason left in mResponse.
        return !isCersReady() ? "" : getCurrentDeviceRecord().getCersClient().getText(mResponse);
    }

    /**
     * Get Text by async
     *
     * @param notify GetTextNotify listener
     * @return the thread id or error code.
     */
    public int getText(final GetTextNotify notify) {
        // The handler passes the text with the last error code, so an empty text plus an error
        // code means the fetch did not happen or failed.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    Response response = getLastResponse();
                    ResultCode error = response.getErrorCode();
                    notify.onGetTextNotify((String)msg.obj, error);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getText();
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Send Text
     *
     * @param sendTxt Send Text String
     * @return true:success false:fail
     */
    public boolean sendText(String sendTxt) {
        if(!isCersReady()) {
            return false;
        } else {
            return getCurrentDeviceRecord().getCersClient().sendText(sendTxt, mResponse);
        }
    }

    /**
     * Send Text by async
     *
     * @param sendTxt Send Text String
     * @param notify SendTextNotify listener
     * @return the thread id or error code.
     */
    public int sendText(final String sendTxt, final SendTextNotify notify) {
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onSendTextNotify((ResultCode)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                // A null text sends nothing and reports ApplicationException; the error code
                // travels in msg.obj and what stays SUCCESS unless cancelled.
                if (sendTxt != null) {
                    sendText(sendTxt);
                    msg.obj = getLastResponse().getErrorCode();
                } else {
                    msg.obj = ResultCode.ApplicationException;
                }
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                msg.arg1 = (int)this.getId();
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get Content Information
     *
     * @return ContentInfo object
     */
    public ContentInfo getContentInformation() {
        // Null when the current device is not ready.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getContentInformation(mResponse);
    }

    /**
     * Get Content Information by async
     *
     * @param notify GetContentInformationNotify listener
     * @return the thread id or error code.
     */
    public int getContentInformaition(final GetContentInformationNotify notify) {
        // The worker calls the no-argument getContentInformation; a null result reaches the
        // listener as null.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetContentInformationNotify((ContentInfo)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getContentInformation();
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get Content Information
     *
     * @param contentId Content ID String
     * @return ContentInfo object
     */
    public ContentInfo getContentInformation(String contentId) {
        // Same as the no-argument form, but for the content ID given.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getContentInformation(contentId, mResponse);
    }

    /**
     * Get Content Information by async
     *
     * @param contentId Content ID String
     * @param notify GetContentInformationNotify listener
     * @return the thread id or error code.
     */
    public int getContentInformaition(final String contentId, final GetContentInformationNotify notify) {
        // Async form of getContentInformation(contentId), following the same handler and cancel
        // pattern.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetContentInformationNotify((ContentInfo)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getContentInformation(contentId);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get Content Information From Source
     *
     * @param contentSource Content Source String
     * @return ContentInfo object
     */
    public ContentInfo getContentInformationFromSource(String contentSource) {
        // Null when the current device is not ready; otherwise looks up content by source.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getContentInformationFromSource(contentSource, mResponse);
    }

    /**
     * Get Content Information From Source by async
     *
     * @param contentSource Content Source String
     * @param notify GetContentInformationNotify listener
     * @return the thread id or error code.
     */
    public int getContentInformaitionFromSource(final String contentSource, final GetContentInformationNotify notify) {
        // Async form of getContentInformationFromSource, following the same handler and cancel
        // pattern.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetContentInformationNotify((ContentInfo)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getContentInformationFromSource(contentSource);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get History List
     *
     * @param historyType History Type
     * @return List<ContentInfo> object
     */
    public List<ContentInfo> getHistoryList( HistoryType historyType) {
        // Null when the current device is not ready.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getHistoryList(historyType, mResponse);
    }

    /**
     * Get Disc History by async
     *
     * @param notify GetDiscHistoryNotify listener
     * @return the thread id or error code.
     */
    public int getDiscHistory(final GetDiscHistoryNotify notify) {
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetDiscHistoryNotify((DiscHistoryInfo)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                // Makes three requests in turn: disc information, video history, music history.
                // mResponse is cloned after each because the next request overwrites it, so every
                // part keeps its own error code.
                DiscHistoryInfo discHistoryInfo = new DiscHistoryInfo();
                discHistoryInfo.setDiscInfo(getContentInformation());
                discHistoryInfo.setResponse(HistoryType.InsertDisc, mResponse.clone());
                discHistoryInfo.setVideoList(getHistoryList(HistoryType.Video));
                discHistoryInfo.setResponse(HistoryType.Video, mResponse.clone());
                discHistoryInfo.setMusicList(getHistoryList(HistoryType.Music));
                discHistoryInfo.setResponse(HistoryType.Music, mResponse.clone());

                Message msg = Message.obtain();
                msg.obj = discHistoryInfo;
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    private BookmarkList getBookmarkList() {
        // Null when the current device is not ready.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getBookmarkList(mResponse);
    }

    /**
     * Get Bookmark List by async
     *
     * @param notify GetBookmarkListNotify listener
     * @return the thread id or error code.
     */
    public int getBookmarkList(final GetBookmarkListNotify notify) {
        // The listener receives the list together with the shared response, not a copy of it.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BookmarkList bookmarkList = (BookmarkList)msg.obj;
                Response response = getLastResponse();
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetBookmarkListNotify(bookmarkList, response);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getBookmarkList();
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Send Content
     *
     * @param contentId Content ID String
     * @param title Title String
     * @return true:success false:fail
     */
    public boolean sendContent(String contentId, String title) {
        return !isCersReady() ? false : getCurrentDeviceRecord().getCersClient().sendContent(contentId, title, mResponse);
    }

    /**
     * Get Content Url
     *
     * @return ContnetUrlInfo object
     */
    public ContentUrlInfo getContentUrl() {
        // Null when the current device is not ready.
        return !isCersReady() ? null : getCurrentDeviceRecord().getCersClient().getContentUrl(mResponse);
    }

    /**
     * Get Content Url by async
     *
     * @param notify GetContentUrlNotify listener
     * @return the thread id or error code.
     */
    public int getContentUrl(final GetContentUrlNotify notify) {
        // The handler passes the URL info together with the shared response.
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ContentUrlInfo contentUrlInfo = (ContentUrlInfo)msg.obj;
                Response response = getLastResponse();
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetContentUrlNotify(contentUrlInfo, response);
                }
                return;
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getContentUrl();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Send Content Url
     *
     * @param contentUrlInfo ContentUrlInfo object
     * @return true:success false:fail
     */
    public boolean sendContentUrl(ContentUrlInfo contentUrlInfo) {
        // False when the current device is not ready.
        return !isCersReady() ? false : getCurrentDeviceRecord().getCersClient().sendContentUrl(contentUrlInfo, mResponse);
    }

    /**
     * Send Content Url by async
     *
     * @param contentUrlInfo ContentUrlInfo object
     * @param notify SendContentUrlNotify listener
     * @return the thread id or error code.
     */
    public int sendContentUrl(final ContentUrlInfo contentUrlInfo, final SendContentUrlNotify notify) {
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj always holds the Boolean from sendContentUrl, so the unboxing has a
                // value.
                boolean result = (Boolean)msg.obj;
                Response response = getLastResponse();
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onSendContentUrlNotify(result, response);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = sendContentUrl(contentUrlInfo);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get BivDisplayAppUrl
     *
     * @return BivDisplayAppUrl String
     */
    public String getBivDisplayAppUrl() {
        // Empty when not ready; otherwise the URL built during the last connect.
        return !isCersReady() ? "" : getCurrentDeviceRecord().getBivDisplayAppUrl();
    }

    /**
     * Null when record or info is null and empty when the device has no S2MTV base URL. Demo
     * records get the local demo URL; others request the URL with the device ID and stored
     * referrer ID. If the server hands back a different referrer ID it is put on the record, which
     * is not saved here.
     */
    private String createBivDisplayAppUrl(DeviceRecord deviceRecord, DeviceInfo deviceInfo) {
        String url = null;
        if (deviceRecord == null || deviceInfo == null) {
            url = null;
        } else {
            url = "";
            if (deviceInfo != null && !"".equals(deviceInfo.getS2MTVBaseUrl())) {
                S2mtvClient s2mtvClient = new S2mtvClient(deviceInfo.getS2MTVBaseUrl(), deviceRecord.getReferrerId());
                if (deviceRecord.isDemoDevice()) {
                    url = s2mtvClient.getDemoDisplayAppLocalUrl();
                } else {
                    url = s2mtvClient.getDisplayAppUrl(createDeviceId(), mResponse);
                    if (!s2mtvClient.getReferrerID().equals(deviceRecord.getReferrerId())) {
                        deviceRecord.setReferrerId(s2mtvClient.getReferrerID());
                        DevLog.d(TAG, "saved referrer ID :" + deviceRecord.getReferrerId());
                    }
                }
            }
            DevLog.d(TAG, "Bivl display app url : " + url);
        }
        return url;
    }

    /**
     * Get BivCrossSearchUrl
     *
     * @param keyword Keyword String
     * @return BivCrossSearchUrl String
     */
    public String getBivCrossSearchUrl(String keyword) {
        // Empty when not ready or when mDeviceInfo, set by setCurrentDevice, has no S2MTV base
        // URL; a changed referrer ID is stored on the current record and saved at once.
        String result = "";
        if (!isCersReady()) {
            result = "";
        } else if (mDeviceInfo == null || "".equals(mDeviceInfo.getS2MTVBaseUrl())) {
            result = "";
        } else {
            S2mtvClient s2mtvClient = new S2mtvClient(mDeviceInfo.getS2MTVBaseUrl(), mCurrentDeviceRecord.getReferrerId());
            result = s2mtvClient.getCrossSearchUrl(createDeviceId(), keyword, mResponse);
            if (!s2mtvClient.getReferrerID().equals(mCurrentDeviceRecord.getReferrerId())) {
                mCurrentDeviceRecord.setReferrerId(s2mtvClient.getReferrerID());
                saveDeviceRecord(mCurrentDeviceRecord);
            }
        }
        return result;
    }

    /**
     * Get BivCrossSearchUrl by async
     *
     * @param keyword Keyword String
     * @param notify GetBivCrossSearchUrlNotify listener
     * @return the thread id or error code.
     */
    public int getBivCrossSearchUrl(final String keyword, final GetBivCrossSearchUrlNotify notify) {
        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onGetBivCrossSearchUrlNotify((String)msg.obj);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread myThread = new MyThread() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.obj = getBivCrossSearchUrl(keyword);
                msg.arg1 = (int)this.getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }
                handle.sendMessage(msg);
                return;
            }

            @Override
            public boolean cancel() {
                this.setCancelFlag(true);
                return true;
            }
        };

        myThread.start();

        int threadId = mThreadManager.add(myThread);
        return threadId;
    }

    /**
     * Get Demo BivDisplayAppUrl
     *
     * @return BivDisplayAppUrl String
     */
    public String getDemoBivDisplayAppUrl() {
        // Demo URLs need only the device ID, not a connected device.
        return S2mtvClient.getDemoDisplayAppUrl(createDeviceId());
    }

    /**
     * Get Demo BivCrossSearchUrl
     *
     * @return BivCrossSearchUrl String
     */
    public String getDemoBivCrossSearchUrl(String keyword) {
        return S2mtvClient.getDemoCrossSearchUrl(createDeviceId(), keyword);
    }

    /**
     * Returns false for a record equal to one already registered, without saving; a new record is
     * put first, the whole list is saved, and the device listener is told.
     */
    boolean addDevice(DeviceRecord add_record) {
        boolean result = false;
        for (DeviceRecord deviceRecord : mDeviceRecords){
            if (deviceRecord.equals(add_record)) {
                return result;
            }
        }

        mDeviceRecords.add(0, add_record);
        saveDeviceRecords();
        if (mUnrDeviceListener != null) {
            mUnrDeviceListener.onRegisterDevice(this, add_record);
        }
        return true;
    }

    /**
     * Delete Device
     *
     * @param delete_record DeviceRecord object
     * @return true:success false:fail
     */
    public boolean deleteDevice(DeviceRecord delete_record) {
        // First unlinks the record from any record that holds it as sub device, then removes it,
        // saves the list, informs the listener and logs the deletion. Returns false for null or
        // for a record not in the list.
        boolean result = false;
        DevLog.d(TAG, "called deleteDevice()");
        if (delete_record == null) {
            DevLog.e(TAG, "record is null");
        } else {
            for (DeviceRecord record : mDeviceRecords) {
                if (record.getSubDeviceUuid().equals(delete_record.getUuid())) {
                    record.setSubDevice(null);
                }
            }

            for (DeviceRecord record : mDeviceRecords) {
                if (record.equals(delete_record)) {
                    // Returns right after the removal so the loop does not continue over the
                    // modified list.
                    mDeviceRecords.remove(delete_record);
                    saveDeviceRecords();

                    if (mUnrDeviceListener != null) {
                        mUnrDeviceListener.onUnregisterDevice(this, delete_record);
                    }

                    ((MediaRemote) mContext.getApplicationContext()).getActivityLogClient().addDeleteLog(record);
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Get Preferences Storage
     *
     * @return PreferencesStorage object
     */
    public PreferencesStorage getPreferencesStorage (){
        return mPreferencesStorage;
    }

    // initialize
    private void initialize(Context context) {
        // Resets every field to a known value before the real assignments below.
        mDeviceId = "";
        mDeviceInfo = null;

        mIrccClient = null;
        mStatusThread = null;
        mNotificationThread = null;
        mIsStatusThreadExit = false;
        mIsNotificationThreadExit = false;
        mContext = null;
        mNetworkInterfaceMgr = null;
        mUnrDeviceListener = null;
        mCancelConnectDevice = false;

        mContext = context;
        // The application context must be a MediaRemote, since it is cast to get the network
        // interface manager.
        mNetworkInterfaceMgr = ((MediaRemote) context.getApplicationContext()).getNetworkInterfaceManager();

        mOs = OS_NAME + Build.VERSION.RELEASE;

        String appName = "";
        String appVer = "";

        PackageManager pm = context.getPackageManager();
        try {
            // If the package cannot be found, appName and appVer stay "", so mAppName is only the
            // suffix, for example "ForAndroid".
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);

            appName = APP_NAME_ID;
            appVer = packageInfo.versionName;

        } catch(PackageManager.NameNotFoundException e) {
            DevLog.e(TAG, "Cannot obtain applicationInfo");
        }

        // Only the phone and tablet package names assign mAppName.
        if(PACKAGE_NAME_PHONE.equals(context.getPackageName())) {
            mAppName = appName + APP_NAME_SUPPLEMENT_PHONE + appVer;
        } else if(PACKAGE_NAME_TABLET.equals(context.getPackageName())) {
            mAppName = appName + APP_NAME_SUPPLEMENT_TABLET + appVer;
        }

        mDeviceName = Build.MODEL;
        mLang = LANG_DEFAULT;

        mResponse = new Response();
        mRegisteredUdnVector = new ArrayList<String>();
        mSendKeyNotifies = new ArrayList<IrccNotifyImp>();
        mUnrNotifies = new ArrayList<UnrNotify>();
        mUnrDeviceListener = null;
        mIrccClient = new IrccClient();
        mSubIrccClient = new IrccClient();
        mStatusCount = 0;
        mSsdpClient = null;

        // The ThreadManager is a shared instance, so thread ids are looked up in one registry.
        mThreadManager = ThreadManager.getInstance();

        // Load from Shared Preferences
        loadPreferencesStorage(new PreferencesStorage(mContext.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)));

        // Polling starts at construction; until a ready current device exists each poll returns
        // null and sends nothing.
        startStatusThread();
    }

    /**
     * Loads the client name, the record list, the current device and the sub device links from
     * storage.
     */
    private void loadPreferencesStorage(PreferencesStorage preferencesStorage) {
        mClientName = null;
        mDeviceRecords = null;
        mCurrentDeviceRecord = null;

        mPreferencesStorage = preferencesStorage;
        mClientName = mPreferencesStorage.getName();
        // An empty stored name is replaced by the device model and saved back.
        if ("".equals(mClientName)) {
            setName(Build.MODEL);
        }
        mDeviceRecords = mPreferencesStorage.getDeviceRecords();

        mCurrentDeviceRecord = null;
        String currentUuid = mPreferencesStorage.getCurrentUuid();
        // The current device is the first record whose UUID matches the stored one; with no match
        // it stays null.
        for(DeviceRecord record : mDeviceRecords) {
            if(currentUuid.equals(record.getUuid())) {
                mCurrentDeviceRecord = record;
                break;
            }
        }

        // Sub device links are stored only as UUIDs, so they are rebuilt here by matching against
        // the other records; records with an empty sub UUID are skipped.
        for(DeviceRecord record : mDeviceRecords) {
            String subDeviceUuid = record.getSubDeviceUuid();
            if(!"".equals(subDeviceUuid)) {
                for(DeviceRecord subRecord : mDeviceRecords) {
                    if(subDeviceUuid.equals(subRecord.getUuid())){
                        record.setSubDevice(subRecord);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Set Demo Player Model Name
     *
     * @param modelName Model Name
     * @return N/A
     */
    public void setDemoPlayerModelName(String modelName){
        // The demo record is found by its fixed UUID; nothing happens when it is absent.
        DeviceRecord demoPlayerRecord = getDeviceRecord("uuid:com.draratro.seconddisplay.unr.demo");
        if (demoPlayerRecord != null) {
            demoPlayerRecord.setName(modelName);
            demoPlayerRecord.setModelName(modelName);
            demoPlayerRecord.setWidgetTypeId(WidgetTypeConfig.DEMO_PLAYER_DEFAULT_WIDGET.getTypeId());
            saveDeviceRecord(demoPlayerRecord);
        }
    }

    // CERS Check
    private boolean isCersReady() {
        // Same checks as the one-argument form, applied to the current device.
        return isCersReady(getCurrentDeviceRecord());
    }

    /**
     * False for a null record. Non-demo records also need the network enabled and connected
     * (WiFiError or NetworkError otherwise). Any record must be marked connected
     * (ApplicationException otherwise). Demo records, and any record when mContext is null, skip
     * the network checks.
     */
    private boolean isCersReady(DeviceRecord deviceRecord) {
        boolean isReady = false;
        if (deviceRecord != null) {
            if(mContext != null && (deviceRecord == null || (deviceRecord != null && !deviceRecord.isDemoDevice()))) {
                if (!isNetworkEnabled()) {
                    mResponse.setErrorCode(ResultCode.WiFiError);
                    return isReady;
                } else if (!isNetworkConnected()) {
                    mResponse.setErrorCode(ResultCode.NetworkError);
                    return isReady;
                }
            }

            if (!deviceRecord.isConnected()) {
                mResponse.setErrorCode(ResultCode.ApplicationException);
            } else {
                isReady = true;
            }
        }
        return isReady;
    }


    /**
     * Logs the main fields of a device description fetched during a refresh.
     */
    private void printDeviceInfo(DeviceInfo deviceInfo) {
        DevLog.d(TAG, "************");
        DevLog.d(TAG, "FriendlyName: " + deviceInfo.getFriendlyName());
        DevLog.d(TAG, "ModelName   : " + deviceInfo.getModelName());
        DevLog.d(TAG, "CERS URL    : " + deviceInfo.getCersUrl());
        DevLog.d(TAG, "UNR Version : >" + deviceInfo.getUnrVersion() + "<");
        DevLog.d(TAG, "Remote Type : >" + deviceInfo.getRemoteType() + "<");
        DevLog.d(TAG, "BASE URL    : >" + deviceInfo.getBaseUrl() + "<");
        DevLog.d(TAG, "UDN         : >" + deviceInfo.getUdn() + "<");
    }

    /**
     * False when there is no network interface manager.
     */
    private boolean isNetworkEnabled() {
        if (mNetworkInterfaceMgr != null) {
            return mNetworkInterfaceMgr.isEnabled();
        }
        return false;
    }

    /**
     * False when there is no network interface manager.
     */
    private boolean isNetworkConnected() {
        if (mNetworkInterfaceMgr != null) {
            return mNetworkInterfaceMgr.isConnected();
        }
        return false;
    }

    /**
     * Create Device ID
     *
     * @return Device ID String
     */
    public String createDeviceId() {
        // Returns the cached ID when set; otherwise builds it from the Wi-Fi MAC with colons
        // replaced by dashes, so "aa:bb:cc:dd:ee:ff" gives "MediaRemote:aa-bb-cc-dd-ee-ff".
        // Without a MAC the ID stays empty and the next call tries again.
        if (!"".equals(mDeviceId) && mDeviceId != null) {
            return mDeviceId;
        }
        WifiInfo wifiInfo = mNetworkInterfaceMgr.getWifiMgr().getConnectionInfo();
        if (wifiInfo != null) {
            String mac = wifiInfo.getMacAddress();
            if (mac != null && !"".equals(mac)) {
                mDeviceId = APP_NAME_ID + ":" + mac.replace(':', '-');
            }
        }
        return mDeviceId;
    }

    /**
     * create Remote Type
     *
     * @param type type String
     * @param generation generation String
     * @return createdRemoteType String
     */
    public String createRemoteType(String type, String generation) {
        // Joins type and generation for a few known pairs and returns the type unchanged
        // otherwise; ("BDPlayer", "2012") gives "BDPlayer2012" while ("BDPlayer", "2011") gives
        // "BDPlayer". Both arguments must be non-null.
        String createdRemoteType = type;
        if (type.equals("BRAVIA") && generation.equals("1.1")) {
            createdRemoteType = "BRAVIA2012";
        } else if (type.equals("BDPlayer") && generation.equals("2012")) {
            createdRemoteType = "BDPlayer2012";
        } else if (type.equals("BDTheatreSystem") && generation.equals("2012")) {
            createdRemoteType = "BDTheatreSystem2012";
        } else if (type.equals("VAIO(TV)")) {
            if (generation.equals("1.0.2")) {
                createdRemoteType = "VAIO(TV) without tuner";
            } else if (generation.equals("1.0.1")) {
                createdRemoteType = "VAIO(TV) with tuner";
            }
        }
        return createdRemoteType;
    }

    /**
     * Send UnrNotify
     * notify changed status to event subscribers
     *
     * @param response Response object
     * @return N/A
     */
    public void sendUnrNotify(final Response response) {
        // Logs the statuses on the calling thread, then posts delivery to mHandler so listeners
        // run on its thread; every listener receives the same response object.
        DevLog.d(TAG, "sendUnrNotify() called: " + mUnrNotifies.toString());

        for (NotifyStatus status : response.getStatusList()) {
            DevLog.d(TAG, "status");
            DevLog.d(TAG, "Name : " + status.getStatusName());
            DevLog.d(TAG, "Value: " + status.getValue());
        }

        // The list is walked when the posted task runs, so listeners added or removed before then
        // are taken into account.
        mHandler.post(new Runnable() {
            public void run() {
                for (UnrNotify unrNotify : mUnrNotifies) {
                    unrNotify.onNotify(response);
                }
            }
         });
    }

    /**
     * Interrupting the status thread ends its current sleep, so a poll happens at once, followed
     * by the short first interval.
     */
    private void resetStatusPeriod() {
        mStatusCount = 0;
        if (mStatusThread != null) {
            DevLog.d(TAG, "Reset statusThread");
            mStatusThread.interrupt();
        }
    }

    /**
     * Null when the current device is not ready, does not support GET_STATUS, or the fetch fails.
     * Otherwise returns a new Response in which "viewing" and "browse" statuses become typed
     * objects and all others are wrapped as NotifyStatus.
     */
    protected Response getStatus() {
        if (!isCersReady()) {
            return null;
        }

        if(!getCurrentDeviceRecord().isSupportAction(ActionType.GET_STATUS)) {
            return null;
        }

        Response response = null;
        List<Status> statusList = getCurrentDeviceRecord().getCersClient().getStatus(mResponse);
        if ( statusList != null){
            response = new Response();

            for (Status status : statusList) {
                if("viewing".equals(status.getName())) {
                    ViewingStatus viewingStatus = new ViewingStatus();
                    viewingStatus.setSource(status.getValue("source"));
                    viewingStatus.setTitle(status.getValue("title"));
                    viewingStatus.setZone2Source(status.getValue("zone2Source"));
                    viewingStatus.setAssetId(status.getValue("assetId"));
                    viewingStatus.setProvider(status.getValue("provider"));
                    response.addStatusList(viewingStatus);
                } else if("browse".equals(status.getName())) {
                    BrowseStatus browseStatus = new BrowseStatus();
                    browseStatus.setType(status.getValue("type"));
                    browseStatus.setPanel(status.getValue("panel"));
                    browseStatus.setPosition(status.getValue("position"));
                    response.addStatusList(browseStatus);
                } else {
                    NotifyStatus notifyStatus = new NotifyStatus();
                    notifyStatus.setStatus(status);
                    response.addStatusList(notifyStatus);
                }
            }
        }
        return response;
    }

    private void statusThreadRun() {
        // The entries here are used for the first polls after a reset and 3000 ms after that; with
        // one entry the loop polls, sleeps 1000 ms, polls again, and then sleeps 3000 ms each time
        // until the next reset.
        long[] remoteSleepTimes = {1000};

        // The exit flag is checked once per loop; stopStatusThread's interrupt cuts the sleep
        // short so the loop notices soon.
        while (!mIsStatusThreadExit) {
            Response response = getStatus();
            if (response != null) {
                response.setIsPolling(true);
                sendUnrNotify(response);
            }

            long sleepTime = 3000;
            try {
                if (mStatusCount < remoteSleepTimes.length) {
                    sleepTime = remoteSleepTimes[mStatusCount];
                    mStatusCount++;
                }

                Thread.sleep(sleepTime);
            } catch (InterruptedException ine) {
                DevLog.d(TAG, "sleep interrupted");
            }
        }
    }

    private void startNotificationThread() {
        // A new thread is made only when there is none or the last one has terminated; a running
        // thread is left alone.
        if (mNotificationThread == null ||
            mNotificationThread.getState() == Thread.State.TERMINATED) {
            mIsNotificationThreadExit = false;
            mNotificationThread = new Thread() {
                // Each notification thread owns its UDP server on the notification port; the
                // interrupt override below stops it.
                UdpServer server = new UdpServer(NOTIFICATION_PORT);

                public void run() {
                    DevLog.d(TAG, "##### Notification Thread Start #####");

                    WifiManager wifiMgr = mNetworkInterfaceMgr.getWifiMgr();
                    // The end log runs once startMulticastServer returns.
                    server.startMulticastServer(NOTIFICATION_ADDR, wifiMgr, new UdpServerHandler() {
                        public void onNotify(String address, String message) {
                            // Copies the field once so the null check and the address check see
                            // the same record.
                            DeviceRecord currentRecord = mCurrentDeviceRecord;
                            // Only messages from the current device's IP address are handled;
                            // everything else is ignored.
                            if (currentRecord != null && address.equals(currentRecord.getIpAddress())) {
                                TagItem root = XMLParser.parseXML(message);
                                // A "notification" root element triggers an immediate status poll
                                // through resetStatusPeriod; the sequence number is only logged
                                // and the payload is not read further.
                                if ("notification".equals(root.getName())){
                                    String sequenceNo = root.getAttribute("sequenceNo", "");
                                    if (sequenceNo != null) {
                                        DevLog.d(TAG, "Notification sequenceNo: " + sequenceNo);
                                    }
                                    resetStatusPeriod();
                                } else {
                                    DevLog.d(TAG, "invalid tag: " + root.getName());
                                }
                            }
                        }
                    });
                    DevLog.d(TAG, "##### Notification Thread End #####");
                }

                public void interrupt() {
                    super.interrupt();
                    // Stopping the server here means stopNotificationThread shuts the UDP server
                    // as well as interrupting the thread.
                    server.stop();
                }
            };
            mNotificationThread.start();
        } else {
            DevLog.d(TAG, "NotificationThread: Status " + mNotificationThread.getState());
        }
    }

    private void stopNotificationThread() {
        // Raises the exit flag and interrupts the thread, which through the override also stops
        // its UDP server.
        mIsNotificationThreadExit = true;
        if (mNotificationThread != null) {
            mNotificationThread.interrupt();
        }
    }

    private void startStatusThread() {
        // As with the notification thread, a new thread is made only when none exists or the last
        // one has terminated.
        if (mStatusThread == null ||
            mStatusThread.getState() == Thread.State.TERMINATED) {
            mIsStatusThreadExit = false;
            mStatusThread = new Thread() {
                public void run() {

                    DevLog.d(TAG, "##### Status Thread Start #####");
                    statusThreadRun();
                    DevLog.d(TAG, "##### Status Thread End #####");
                }
            };
            mStatusThread.start();
        } else {
            DevLog.d(TAG, "StatusThread: Status " + mStatusThread.getState());
        }
    }

    private void stopStatusThread() {
        // The interrupt ends the current sleep so the loop sees the flag without waiting out the
        // interval.
        mIsStatusThreadExit = true;
        if (mStatusThread != null) {
            mStatusThread.interrupt();
        }
    }

    public void pauseDeviceStatusMonitor() {
        // Stops both background threads and the current CERS client's thread;
        // resumeDeviceStatusMonitor restarts them.
        DevLog.d(TAG, "pauseMonitorDeviceStatus()");
        stopNotificationThread();
        stopStatusThread();
        if (mCurrentDeviceRecord != null && mCurrentDeviceRecord.getCersClient() != null){
            mCurrentDeviceRecord.getCersClient().stopThread();
        }
    }

    public void resumeDeviceStatusMonitor() {
        DevLog.d(TAG, "resumeMonitorDeviceStatus()");
        // Does nothing when there is no ready current device; the notification thread is restarted
        // only for devices with notification support.
        if (this.isCersReady()) {
            if (getCurrentDeviceRecord().isNotificationSupport()) {
                startNotificationThread();
            }
            startStatusThread();
            if (mCurrentDeviceRecord != null && mCurrentDeviceRecord.getCersClient() != null){
                mCurrentDeviceRecord.getCersClient().startThread();
            }
        }
    }

}
