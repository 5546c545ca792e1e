/*
 * Controls a device's RESTful control service over HTTP GET and POST, turning XML replies (parsed
 * by XMLParser into TagItem trees) into model objects such as CersSystemInformation,
 * WebServiceList, ContentInfo and Status. setActionList must run first: it fills mActionList and
 * the per-action ActionItem fields, and each method tied to an action returns null or false
 * without sending anything, and without touching its Response, while that field is still null.
 * getSystemInformation also sets isContainCersDeviceId, which decides whether later requests carry
 * the device-ID header. Key presses go through a bounded queue: sendKey enqueues a KeyData and
 * wakes the worker thread made by startThread, which issues the GET and reports the outcome to
 * every registered IrccNotify.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.http.HttpResponse;
import com.draratro.seconddisplay.common.ircc.Ircc;
import com.draratro.seconddisplay.common.ircc.IrccNotify;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.Response.ResultCode;
import com.draratro.seconddisplay.common.unr.UnrClient.Control;
import com.draratro.seconddisplay.common.unr.UnrClient.HistoryType;
import com.draratro.seconddisplay.common.unr.UnrClient.Key;
import com.draratro.seconddisplay.common.unr.UnrClient.RemoteType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.apache.commons.codec.binary.Base64;

/**
 * Control Enhancement RestFUL service(CERS)の規格に基づき、
 * RESTful serviceを提供するサービスを制御する機能を持つクラス<br>
 * UnrClient 内のCERS制御に関する処理を行う。
 */
public class CersClient implements Cloneable {

    /**
     * register compares the mode read from the action's "mode" attribute with
     * DIRECT_REGISTER_MODE. createActionList defaults that attribute to "1", so an action without
     * one is in NORMAL_REGISTER_MODE.
     */
    static final int NORMAL_REGISTER_MODE = 1;
    static final int DIRECT_REGISTER_MODE = 2;

    /**
     * All timeouts are in milliseconds and are passed to HttpClient. The 30 000 ms value is used
     * only for an initial registration in DIRECT_REGISTER_MODE, and a renewal always waits 4 000
     * ms. Some constants serve several methods: getRemoteCommandList and getBookmarkList use
     * GETSYSTEMINFORMATION_TIMEOUT, getHistoryList uses GETCONTENTINFO_TIMEOUT, and searchContents
     * uses GETSTATUS_TIMEOUT.
     */
    static final int REGISTER_TIMEOUT_MODE1 = 4 * 1000;
    static final int REGISTER_TIMEOUT_MODE2 = 30 * 1000;
    static final int GETTEXT_TIMEOUT = 4 * 1000;
    static final int SENDTEXT_TIMEOUT = 4 * 1000;
    static final int GETCONTENTINFO_TIMEOUT = 10 * 1000;
    static final int SENDCONTENT_TIMEOUT = 10 * 1000;
    static final int GETSTATUS_TIMEOUT = 4 * 1000;
    static final int ACTIONLIST_TIMEOUT = 4 * 1000;
    static final int OTHER_TIMEOUT = 4 * 1000;
    static final int GETSYSTEMINFORMATION_TIMEOUT = 4 * 1000;
    static final int GETWEBSERVICELIST_TIMEOUT = 4 * 1000;
    static final int GETCONTENTURL_TIMEOUT = 4 * 1000;
    static final int SENDCONTENTURL_TIMEOUT = 4 * 1000;

    /**
     * httpGet, sendContent and sendContentUrl send the device-ID header only while
     * isContainCersDeviceId is true, and they always send the device-info header. setActionList
     * sends neither header, because it uses a bare HttpClient.
     */
    static final String REQUEST_FIELD_CERS_DEVICE_ID = "X-CERS-DEVICE-ID";
    static final String REQUEST_FIELD_CERS_DEVICE_INFO = "X-CERS-DEVICE-INFO";

    /**
     * sendKey accepts a key only while fewer than CODE_QUEUE_CAPACITY - 1 entries are waiting.
     * With a capacity of 6, the fifth key is accepted at size 4 and a sixth is refused at size 5.
     * The queue therefore never fills through sendKey, and its put call never has to wait for
     * space.
     */
    static final int CODE_QUEUE_CAPACITY = 6;
    private static final String TAG = CersClient.class.getSimpleName();
    /**
     * Http リトライ回数
     */
    private static final int HTTP_RETRY_NUM = 2;

    /**
     * This is the base URL. It is used when an action has no URL of its own, and it is the direct
     * target of searchContents, playContent and stopContent, which append "?" to it
     * unconditionally.
     */
    String mCersUrl;
    /**
     * The constructor joins the three parts with "/", giving for example "os/app/device", and this
     * value is sent as the device-info header on every request built by httpGet or the two POST
     * methods.
     */
    String mCersDeviceInfo;
    String mDeviceId;
    /**
     * This flag starts out true, so the device-ID header is sent until getSystemInformation finds
     * a different actionHeader name and clears it.
     */
    boolean isContainCersDeviceId;
    /**
     * createActionList assigns these fields, one for each recognised action name. A null field
     * means the current list does not offer that action, and the matching request method returns
     * early.
     */
    ActionItem mRegisterAction;
    ActionItem mGetSystemInformationAction;
    ActionItem mGetRemoteCommandListAction;
    ActionItem mGetTextAction;
    ActionItem mSendTextAction;
    ActionItem mGetContentInformationAction;
    ActionItem mGetStatusAction;
    ActionItem mGetHistoryListAction;
    ActionItem mSendContentAction;
    ActionItem mGetContentUrlAction;
    ActionItem mSendContentUrlAction;
    ActionItem mGetWebServiceListAction;
    /**
     * setActionList clears this list and then replaces it with the result of createActionList.
     * isSupportAction and getActionMode search it and stop at the first entry with a matching
     * name.
     */
    ArrayList<ActionItem> mActionList;
    /**
     * This field stays null until the first successful getSystemInformation. After that, the same
     * list object is cleared and refilled on each call, and it is the object passed to
     * setSupportSourceList.
     */
    ArrayList<String> mSupportSourceList;
    /**
     * Maps a key name to a KeyData. getRemoteCommandList fills it from the server, setRemoteKeys
     * fills it from built-in tables, and getBookmarkList reads its "BrowserBookmarkList" entry.
     * Every fill clears the map first.
     */
    HashMap<String, KeyData> mKeyMap;
    /**
     * Maps the "type" attribute of a web-service image to an IconType. setIconTypeMap fills it
     * once in the constructor, and createWebServiceList skips images whose type is missing from
     * the map.
     */
    HashMap<String, WebServiceItem.IconType> mIconTypeMap;
    /**
     * The worker loop runs while this is false. stopThread sets it, and startThread clears it
     * before creating a new worker.
     */
    boolean mIsExit;

    /**
     * The worker loop also exits once it is no longer the thread stored here, so a later
     * startThread call makes any earlier worker leave its loop at its next check.
     */
    volatile Thread mCersThread;
    /**
     * These are the listeners that sendNotify calls, in the order they were added.
     */
    List<IrccNotify> mNotifies;
    /**
     * sendKey produces into this queue, CersThreadRun consumes from it, and stopThread empties it.
     */
    BlockingQueue<KeyData> mCodeQueue;

    public CersClient(String appUri, String deviceId, String deviceOS, String appName, String deviceName) {
        mCersUrl = appUri;
        mDeviceId = deviceId;
        mCersDeviceInfo = deviceOS + "/" + appName + "/" + deviceName;
        DevLog.d(TAG, "Device ID is >>>" + mDeviceId + "<<<");
        mActionList = new ArrayList<ActionItem>();
        mKeyMap = new HashMap<String, KeyData>();
        mIconTypeMap = new HashMap<String, WebServiceItem.IconType>();
        setIconTypeMap();
        // All action fields start out null, so before setActionList every action method returns
        // early.
        mRegisterAction = null;
        mGetSystemInformationAction = null;
        mGetTextAction = null;
        mSendTextAction = null;
        mGetContentInformationAction = null;
        mGetRemoteCommandListAction = null;
        mGetStatusAction = null;
        mGetHistoryListAction = null;
        mSendContentAction = null;
        mGetContentUrlAction = null;
        mSendContentUrlAction = null;
        // Until getSystemInformation reports otherwise, requests include the device-ID header.
        isContainCersDeviceId = true;
        mIsExit = false;
        mNotifies = new ArrayList<IrccNotify>();
        // The queue is bounded at CODE_QUEUE_CAPACITY. sendKey keeps one slot spare, so put never
        // waits for space.
        mCodeQueue = new ArrayBlockingQueue<KeyData>(CODE_QUEUE_CAPACITY);
    }

    @Override
    protected void finalize() throws Throwable {
        // release only stops the worker thread through stopThread. Stopping it here means an
        // abandoned client does not leave its worker looping.
        release();
        super.finalize();
    }

    /**
     * スレッド停止処理等を行う
     */
    public void release() {
        // Nothing happens if startThread was never called, because stopThread checks for a null
        // thread.
        stopThread();
    }

    /**
     * ActionListを返却するrestful serviceのActionList内容を保持する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。
     *
     * @param actionListUrl ActionList取得用URL
     * @return ActionListの内容が正常に取得出来た場合、true
     */
    public boolean setActionList(String actionListUrl, Response ret) {

        String str_url;
        String http_str;

        // The list is emptied before the request is made, so after any failure mActionList is
        // empty. The ActionItem fields are not reset, however, and keep whatever an earlier list
        // assigned to them.
        boolean result = false;
        mActionList.clear();
        // A bare HttpClient is used here instead of httpGet, so the action-list request carries
        // neither CERS header.
        HttpClient http = new HttpClient();

        str_url = actionListUrl;

        try {
            http_str = http.httpGet(str_url, null, 0, ACTIONLIST_TIMEOUT);

            DevLog.d(TAG, http_str);

            TagItem actionListItem = XMLParser.parseXML(http_str);
            // A reply that XMLParser cannot turn into a tag tree gives ApplicationException and
            // false.
            if (actionListItem == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return result;
            }

            // On success ret is not set to OK, so it keeps whatever code it held before the call.
            mActionList = createActionList(actionListItem);
            result = true;

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return result;
        }
        return result;
    }

    /**
     * xmlのactionList内容に基づきActionListを作成する
     *
     * @param actionList 所定のxmlを示すTagItem
     * @return 作成したActionList
     */
    public ArrayList<ActionItem> createActionList(TagItem actionList) {
        String name;

        // Each <action> child becomes one ActionItem in document order. A non-numeric "mode"
        // attribute throws NumberFormatException out of this method and out of setActionList,
        // which catches only HttpException.
        ArrayList<ActionItem> actionItemList = new ArrayList<ActionItem>();

        List<TagItem> lstItems = actionList.getChildList("action");
        for (TagItem actionItem : lstItems) {
            ActionItem action = new ActionItem();
            name = actionItem.getAttribute("name", "");
            action.setName(name);

            // When the mode attribute is absent it defaults to "1", which is NORMAL_REGISTER_MODE.
            int intValue = Integer.parseInt(actionItem.getAttribute("mode", "1"));
            action.setMode(intValue);

            // An absent url attribute is stored as "", and getActionUrl then builds the URL from
            // the base URL and the action name.
            action.setActionUrl(actionItem.getAttribute("url", ""));
            actionItemList.add(action);

            // Names are matched against the ActionType action names. If two entries share a name,
            // the later one wins the field, while both stay in the list. Names that match nothing
            // are still listed and can be queried with isSupportAction.
            if (ActionType.REGISTER.getActionName().equals(name)) {
                mRegisterAction = action;
            } else if (ActionType.GET_SYSTEM_INFORMATION.getActionName().equals(name)) {
                mGetSystemInformationAction = action;
            } else if (ActionType.GET_REMOTE_COMMAND_LIST.getActionName().equals(name)) {
                mGetRemoteCommandListAction = action;
            } else if (ActionType.GET_TEXT.getActionName().equals(name)) {
                mGetTextAction = action;
            } else if (ActionType.SEND_TEXT.getActionName().equals(name)) {
                mSendTextAction = action;
            } else if (ActionType.GET_CONTENT_INFORMATION.getActionName().equals(name)) {
                mGetContentInformationAction = action;
            } else if (ActionType.GET_STATUS.getActionName().equals(name)) {
                mGetStatusAction = action;
            } else if (ActionType.GET_HISTORY_LIST.getActionName().equals(name)) {
                mGetHistoryListAction = action;
            } else if (ActionType.GET_WEB_SERVICE_LIST.getActionName().equals(name)) {
                mGetWebServiceListAction = action;
            } else if (ActionType.SEND_CONTENT.getActionName().equals(name)) {
                mSendContentAction = action;
            } else if (ActionType.GET_CONTENT_URL.getActionName().equals(name)) {
                mGetContentUrlAction = action;
            } else if (ActionType.SEND_CONTENT_URL.getActionName().equals(name)) {
                mSendContentUrlAction = action;
            } else if (ActionType.GET_HISTORY_LIST.getActionName().equals(name)) {
                mGetHistoryListAction = action;
            }
        }
        return actionItemList;
    }

    /**
     * 指定したアクションをサポートしているか判定する
     *
     * @param name アクション名
     * @return サポートしているかの判断結果
     */
    public boolean isSupportAction(String name) {

        // This is a linear scan of mActionList by exact name, and a null name throws
        // NullPointerException.
        boolean result = false;
        for (ActionItem i : mActionList) {
            if (name.equals(i.getName())) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 指定したアクションのモード情報を返却する
     *
     * @param name アクション名
     * @return mode値
     */
    public int getActionMode(String name) {

        // The mode of the first entry with that name is returned, or -1 when no entry has it.
        int mode = -1;
        for (ActionItem i : mActionList) {
            if (name.equals(i.getName())) {
                mode = i.getMode();
                break;
            }
        }
        return mode;
    }

    /**
     * RESTfulServiceに対してサービス登録を行う
     *
     * @param user                 端末を使用するユーザ名等の名称
     * @param isInitRegist         サービス登録種別(初回登録(true)のか、更新(false)なのか)
     * @param ret                 このメッソドの処理結果を示すレスポンス
     * @return サービス登録の成否
     */
    public boolean register(String user, boolean isInitRegist, Response ret) {

        boolean result = false;
        if (mRegisterAction != null) {
            String str_url = mRegisterAction.getActionUrl(mCersUrl);

            str_url = addUrlParameter(str_url, "name", user);
            if (isInitRegist) {
                str_url = addUrlParameter(str_url, "registrationType", "initial");
            } else {
                str_url = addUrlParameter(str_url, "registrationType", "renewal");
            }

            str_url = addUrlParameter(str_url, "deviceId", mDeviceId);

            try {
                // The longer 30 000 ms wait applies only when both conditions hold, a direct-mode
                // action and an initial registration. Every other case uses 4 000 ms.
                int timeout = REGISTER_TIMEOUT_MODE1;
                if (mRegisterAction.getMode() == DIRECT_REGISTER_MODE && isInitRegist) {
                    timeout = REGISTER_TIMEOUT_MODE2;
                }
                // The response body is ignored, so any GET that completes without HttpException
                // counts as a successful registration.
                httpGet(str_url, timeout);
                ret.setErrorCode(ResultCode.OK);
                result = true;

            } catch (HttpException e) {
                ret.setErrorCodeFromHttpException(e);
            }
        }
        // If no register action exists, the result is false and ret is left untouched.
        return result;
    }

    /**
     * RESTfulServiceサーバーから接続するクライアント側のシステム情報を取得する<br>
     *
     * @param ret        このメッソドの処理結果を示すレスポンス
     * @return RestfulServiceのシステム情報
     */
    public CersSystemInformation getSystemInformation(Response ret) {

        // Without the action, null is returned and ret is left untouched.
        if (mGetSystemInformationAction == null) {
            return null;
        }

        CersSystemInformation systemInformation;
        String str_url = mGetSystemInformationAction.getActionUrl(mCersUrl);

        TagItem information;
        String http_str;

        try {
            http_str = httpGet(str_url, GETSYSTEMINFORMATION_TIMEOUT);

            TagItem source = XMLParser.parseXML(http_str);
            // The root element must be systemInformation; any other root, including a failed
            // parse, gives ApplicationException.
            if (!"systemInformation".equals(source.getName())) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            // ここからシステムインフォメーション取得
            information = source;
            systemInformation = new CersSystemInformation();
            systemInformation.setName(information.getChild("name").getBody());
            systemInformation.setGeneration(information.getChild("generation").getBody());
            systemInformation.setArea(information.getChild("area").getBody());
            systemInformation.setCountry(information.getChild("country").getBody());
            systemInformation.setLanguage(information.getChild("language").getBody());
            systemInformation.setCid(information.getChild("cid").getBody());
            systemInformation.setModelName(information.getChild("modelName").getBody());
            ArrayList<String> remoteTypeList = new ArrayList<String>();
            // Every remoteType body is collected. Those marked bundled="true" also set the bundled
            // type, and if several are marked, the last one wins.
            for (TagItem remoteTypeItem : information.getChildList("remoteType")) {
                remoteTypeList.add(remoteTypeItem.getBody());
                if ("true".equals(remoteTypeItem.getAttribute("bundled", "false"))) {
                    systemInformation.setBundlesRemoteType(remoteTypeItem.getBody());
                }
            }
            systemInformation.setRemoteTypeList(remoteTypeList);
            TagItem supportContentsClass = information.getChild("supportContentsClass");
            ArrayList<String> supportContentsClassList = new ArrayList<String>();
            Iterator<TagItem> iterator = supportContentsClass.getChildList("class").iterator();
            while (iterator.hasNext()) {
                TagItem classItem = iterator.next();
                supportContentsClassList.add(classItem.getBody());
            }
            systemInformation.setSupportContentsClassList(supportContentsClassList);

            // サポートしているソース名をメンバに保持
            TagItem supportSource = information.getChild("supportSource");
            // The list is created lazily and then reused. Clearing it drops the sources of any
            // earlier reply before this reply's sources are added.
            if (mSupportSourceList == null) {
                mSupportSourceList = new ArrayList<String>();
            } else {
                mSupportSourceList.clear();
            }

            iterator = supportSource.getChildList("source").iterator();
            while (iterator.hasNext()) {
                TagItem sourceItem = iterator.next();
                mSupportSourceList.add(sourceItem.getBody());
            }
            systemInformation.setSupportSourceList(mSupportSourceList);

            TagItem supportFunction = information.getChild("supportFunction");
            ArrayList<String> supportFunctionList = new ArrayList<String>();
            // Each function name is collected. Only the function named "WOL" is searched for a
            // "MAC" field, and the last such field's value becomes the MAC address.
            for (TagItem functionItem : supportFunction.getChildList("function")) {
                supportFunctionList.add(functionItem.getAttribute("name", ""));
                if ("WOL".equals(functionItem.getAttribute("name", ""))) {
                    for (TagItem fieldItem : functionItem.getChildList("functionItem")) {
                        if ("MAC".equals(fieldItem.getAttribute("field", ""))) {
                            systemInformation.setMacAddress(fieldItem.getAttribute("value", ""));
                        }
                    }
                }
            }
            systemInformation.setSupportFunctionList(supportFunctionList);

            TagItem actionHeader = information.getChild("actionHeader");
            // This decides the device-ID header for every later request made by httpGet,
            // sendContent and sendContentUrl. It stays true only when the actionHeader name is
            // exactly "CERS-DEVICE-ID".
            if ("CERS-DEVICE-ID".equals(actionHeader.getAttribute("name", ""))) {
                isContainCersDeviceId = true;
            } else {
                isContainCersDeviceId = false;
            }
            // OK is set only after all fields have been read, so a reply that returns early never
            // reports success.
            ret.setErrorCode(ResultCode.OK);

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }
        return systemInformation;
    }

    /**
     * サービスがサポートしている映像や音楽などのContentsを示す名称のリストを返す
     *
     * @return サポートしているContentsソース名一覧リスト
     */
    public ArrayList<String> getSupportSourceList() {
        return mSupportSourceList;
    }

    /**
     * 対象のクライアント(ディスク)のリモコン情報を取得する<br>
     *
     * @param ret        このメッソドの処理結果を示すレスポンス
     * @return 取得の成否
     */
    public boolean getRemoteCommandList(Response ret) {

        boolean result = false;

        // Without the action, false is returned, ret is left untouched, and mKeyMap keeps its
        // contents.
        if (mGetRemoteCommandListAction == null) {
            return false;
        }

        String str_url = mGetRemoteCommandListAction.getActionUrl(mCersUrl);

        TagItem actionListItem;
        String http_str;

        // The map is cleared before the request. An HTTP or parse failure therefore leaves it
        // empty, which also discards any table set by setRemoteKeys.
        mKeyMap.clear();

        try {
            http_str = httpGet(str_url, GETSYSTEMINFORMATION_TIMEOUT);

            actionListItem = XMLParser.parseXML(http_str);
            if (actionListItem == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return result;
            }

            String cmdType;
            List<TagItem> lstUrls = actionListItem.getChildList("command");
            for (TagItem cmdItem : lstUrls) {
                // A command with no type attribute is treated as "ircc". An ircc command needs a
                // non-empty value, which Ircc splits into format, category, data and frame. A
                // "url" command stores its value as the URL to fetch. Other types are skipped, and
                // a repeated name replaces the earlier entry.
                cmdType = cmdItem.getAttribute("type", "ircc");

                // リモコン種別アナライザ
                if ("ircc".equals(cmdType)) {
					/* IR-CCで送信する場合 */
                    String ircc = cmdItem.getAttribute("value", "");
                    if (!"".equals(ircc)) {
                        Ircc ircc2 = new Ircc();
                        ircc2.setIrcc(ircc);
                        mKeyMap.put(cmdItem.getAttribute("name", ""),
                                new KeyData(cmdItem.getAttribute("name", ""),
                                        ircc2.getFormat(),
                                        ircc2.getCategory(),
                                        ircc2.getData(),
                                        ircc2.getFrame()));
                    }
                } else if ("url".equals(cmdType)) {
					/* UserAction,UserCommand(httpget)で送信する場合 */
                    mKeyMap.put(cmdItem.getAttribute("name", ""),
                            new KeyData(cmdItem.getAttribute("name", ""),
                                    cmdItem.getAttribute("value", "")));
                }
            }
            ret.setErrorCode(ResultCode.OK);
            result = true;

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return result;
        }

        return result;
    }

    /**
     * WebServiceのリストを返却する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     *
     * @param displayLang  表示言語
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return RestfulService側にあるWebServiceのリスト
     */
    public WebServiceList getWebServiceList(String displayLang, Response ret) {

        if (mGetWebServiceListAction != null) {
            String str_url = mGetWebServiceListAction.getActionUrl(mCersUrl);
            // The display language is added as a URL-encoded "lang" parameter.
            str_url = addUrlParameter(str_url, "lang", displayLang);

            // http_str is assigned only when httpGet returns. An HttpException thrown from the
            // request itself therefore leaves it "", and the loop tries again. After two failed
            // attempts, null is returned with ret holding the second error.
            String http_str = "";
            for (int i = 0; i < HTTP_RETRY_NUM; i++) {
                try {
                    http_str = httpGet(str_url, GETWEBSERVICELIST_TIMEOUT);
                    TagItem actionListItem = XMLParser.parseXML(http_str);
                    // A wrong root element is not retried; the method stops at once with
                    // ApplicationException.
                    if (!"webServiceList".equals(actionListItem.getName())) {
                        ret.setErrorCode(ResultCode.ApplicationException);
                        return null;
                    }
                    WebServiceList webServiceItemList = createWebServiceList(actionListItem);
                    ret.setErrorCode(ResultCode.OK);

                    return webServiceItemList;

                } catch (HttpException e) {
                    ret.setErrorCodeFromHttpException(e);
                    // http リクエストが成功していなければリトライ
                    if ("".equals(http_str)) {
                        DevLog.d(TAG, "getting webserviceList from server failed, retry num = " + i);
                        continue;
                    }
                    return null;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * xmlのwebService内容に基づきWebServiceItemListを作成する
     *
     * @param actionList 所定のxmlを示すTagItem
     * @return 作成したwebServiceItemList
     */
    public WebServiceList createWebServiceList(TagItem actionList) {

        // Returns null unless the root is webServiceList. Each webService child becomes a
        // WebServiceItem, and defaultFocus comes from the child element of that name.
        WebServiceList webServiceItemList = null;
        TagItem information;

        if (!"webServiceList".equals(actionList.getName())) {
            return null;
        }
        webServiceItemList = new WebServiceList();
        webServiceItemList.setDefaultFocus(actionList.getChild("defaultFocus").getBody());

        List<TagItem> lstItems = actionList.getChildList("webService");
        for (TagItem actionItem : lstItems) {
            information = actionItem;
            WebServiceItem webServiceItem = new WebServiceItem();

            webServiceItem.setId(information.getChild("id").getBody());
            webServiceItem.setTitle(information.getChild("title").getBody());
            webServiceItem.setDescription(information.getChild("description").getBody());
            webServiceItem.setServiceUrl(information.getChild("serviceUrl").getBody());
            webServiceItem.setUserAgent(information.getChild("userAgent").getBody());
            // An empty priority becomes Integer.MAX_VALUE, the largest possible value. A
            // non-numeric priority throws NumberFormatException, which getWebServiceList does not
            // catch.
            if (!"".equals(information.getChild("priority").getBody())) {
                webServiceItem.setPriority(Integer.parseInt(information.getChild("priority").getBody()));
            } else {
                webServiceItem.setPriority(Integer.MAX_VALUE);
            }

            // Each image is mapped through mIconTypeMap, and unknown types are dropped. A missing
            // width or height counts as 0, for example an image with no size attributes is added
            // as 0 by 0.
            for (TagItem iconItem : actionItem.getChild("serviceImageUrl").getChildList("image")) {
                WebServiceItem.IconType type = mIconTypeMap.get(iconItem.getAttribute("type", ""));
                if (type != null) {
                    webServiceItem.addServiceIcon(iconItem.getBody(), type,
                            Integer.parseInt(iconItem.getAttribute("width", "0")),
                            Integer.parseInt(iconItem.getAttribute("height", "0")));
                }
            }
            webServiceItem.setSettingStyleUrl(information.getChild("settingStyleUrl").getBody());

            webServiceItemList.add(webServiceItem);
        }
        return webServiceItemList;
    }

    /**
     * テキストを取得する(サーバーからクライアントへの通知を取得)<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 入力テキスト
     */
    public String getText(Response ret) {
        String result;
        // Without the action, null is returned with ret untouched. A failed parse or HTTP error
        // returns "" instead, with ret holding the error.
        if (mGetTextAction == null) {
            return null;
        }
        String str_url = mGetTextAction.getActionUrl(mCersUrl);
        String http_str;

        try {
            http_str = httpGet(str_url, GETTEXT_TIMEOUT);
            TagItem tagItem = XMLParser.parseXML(http_str);
            if (tagItem == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return "";
            }
            ret.setErrorCode(ResultCode.OK);
            // The text is the body of the root element of the reply.
            result = tagItem.getBody();

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            result = "";
        }
        return result;
    }

    /**
     * テキストを送信する<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param text         送信するテキスト
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 送信の成否
     */
    public boolean sendText(String text, Response ret) {
        boolean result = false;
        if (mSendTextAction != null) {
            String str_url = mSendTextAction.getActionUrl(mCersUrl);
            // The text is sent as a URL-encoded "text" query parameter on a GET, not in a request
            // body.
            str_url = addUrlParameter(str_url, "text", text);

            try {
                httpGet(str_url, SENDTEXT_TIMEOUT);
                ret.setErrorCode(ResultCode.OK);
                result = true;

            } catch (HttpException e) {
                ret.setErrorCodeFromHttpException(e);
            }
        }
        return result;
    }

    /**
     * コンテンツ情報を取得する。<br>
     * ソース単位で取得する場合、getContentInformationFromSourceを使用すること<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 現在再生中のコンテンツ情報
     */
    public ContentInfo getContentInformation(Response ret) {
        String str_url;

        // Without the action, null is returned with ret untouched. Otherwise the action URL, with
        // no parameters added, is passed to the URL-based overload.
        if (mGetContentInformationAction == null) {
            return null;
        }
        str_url = mGetContentInformationAction.getActionUrl(mCersUrl);
        return getContentInformation(str_url, ret);
    }

    /**
     * コンテンツ情報をソース単位で取得する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param source       取得するコンテンツを分類するソース名
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return ソース単位のコンテンツ情報
     */
    public ContentInfo getContentInformationFromSource(String source, Response ret) {
        // Without the action, null is returned with ret untouched, just as in the parameterless
        // variant.
        if (mGetContentInformationAction == null) {
            return null;
        }

        String str_url = mGetContentInformationAction.getActionUrl(mCersUrl);

        // The source is URL-encoded and joined with "?" or "&" as the action URL requires.
        str_url = addUrlParameter(str_url, "source", source);
        return getContentInformation(str_url, ret);
    }

    /**
     * コンテンツ情報を取得する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param url          コンテンツ情報取得用URL
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 現在再生中のコンテンツ情報
     */
    public ContentInfo getContentInformation(String url, Response ret) {
        // Both public content-information variants end here, and this method also reads the reply
        // with GETCONTENTINFO_TIMEOUT.
        ContentInfo contentInfo;
        try {
            String http_str = httpGet(url, GETCONTENTINFO_TIMEOUT);
            TagItem tagItem = XMLParser.parseXML(http_str);
            // A reply that cannot be parsed gives ApplicationException and null.
            if (tagItem == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            } else {

                contentInfo = createContentInfo(tagItem);
                if (contentInfo == null) {
                    ret.setErrorCode(ResultCode.ApplicationException);
                    return null;
                }
                ret.setErrorCode(ResultCode.OK);
            }

        } catch (HttpException e) {
            // A 404 is reported as ResultCode.NotFound, so callers can tell it apart from the
            // general HTTP error mapping.
            if (e.getResponse().equals(HttpResponse.NotFound)) {
                // Not Found の場合はそのまま NotFound として返す
                ret.setErrorCode(ResultCode.NotFound);
            } else {
                ret.setErrorCodeFromHttpException(e);
            }
            return null;
        }
        return contentInfo;
    }

    /**
     * ディスクの再生履歴を取得する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     *
     * @param type         履歴の種類を固定値から指定 nullの場合は全ての履歴を取得
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 再生履歴リスト
     */
    public List<ContentInfo> getHistoryList(HistoryType type, Response ret) {

        // Without the action, null is returned with ret untouched.
        if (mGetHistoryListAction == null) {
            return null;
        }

        String str_url = mGetHistoryListAction.getActionUrl(mCersUrl);

        // The constant is on the left of equals, so a null type is allowed. Null, or any type
        // other than Video and Music, adds no "class" parameter, which the method documentation
        // describes as requesting all history.
        if (HistoryType.Video.equals(type)) {
            str_url = addUrlParameter(str_url, "class", "video");
        } else if (HistoryType.Music.equals(type)) {
            str_url = addUrlParameter(str_url, "class", "music");
        }

        List<ContentInfo> historyList;

        try {
            String http_str = httpGet(str_url, GETCONTENTINFO_TIMEOUT);
            TagItem source = XMLParser.parseXML(http_str);

            DevLog.d(TAG, ">>>>>>  CersClient  getDiscHistory [" + type + "] : " + http_str);

            if (source == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            // createHistoryList builds the list from the reply's contentInformation children, and
            // a reply without them yields an empty list with OK.
            historyList = createHistoryList(source);
            if (historyList == null) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            ret.setErrorCode(ResultCode.OK);

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }
        return historyList;
    }

    /**
     * ブックマークのリストを取得する。<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     *
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return ブックマークリスト
     */
    public BookmarkList getBookmarkList(Response ret) {

        // The bookmark URL is not an action. It comes from the "BrowserBookmarkList" entry that
        // getRemoteCommandList stores from a url-type command, so that call has to have succeeded
        // first, or ApplicationException is returned.
        KeyData command = getKeyMap().get("BrowserBookmarkList");

        if (command == null) {
            ret.setErrorCode(ResultCode.ApplicationException);
            return null;
        }

        String str_url = command.getUrl();

        BookmarkList bookmarkList;

        try {
            // This request uses GETSYSTEMINFORMATION_TIMEOUT, 4 000 ms.
            String http_str = httpGet(str_url, GETSYSTEMINFORMATION_TIMEOUT);
            TagItem source = XMLParser.parseXML(http_str);

            DevLog.d(TAG, ">>>>>>  CersClient  getBookmarkList");

            if (source == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            bookmarkList = createBookmarkList(source);
            if (bookmarkList == null) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            ret.setErrorCode(ResultCode.OK);

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }
        return bookmarkList;
    }

    /**
     * コンテンツを送信する<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param content_data コンテンツデータ
     * @param ctype        コンテンツデータのcontent-type,一般的にtext/xml
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 成否
     */
    public boolean sendContent(String content_data, String ctype,
                               Response ret) {

        // Without the action, false is returned with ret untouched.
        boolean result = false;

        if (mSendContentAction == null) {
            return result;
        }

        String str_url = mSendContentAction.getActionUrl(mCersUrl);

        try {
            HttpClient http = new HttpClient();

            // This request is built by hand instead of through httpGet, so the same header rule is
            // repeated here.
            if (isContainCersDeviceId) {
                http.addRequestField(REQUEST_FIELD_CERS_DEVICE_ID, mDeviceId);
            }

            byte[] bt;
            try {
                // If the UTF-8 lookup fails, false is returned without ret being set. Java
                // requires every platform to support UTF-8.
                bt = content_data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return result;
            }

            // This length is the UTF-8 byte count of content_data, sent as given by the caller.
            http.addRequestField("Content-Length", Integer.toString(bt.length));
            http.addRequestField(REQUEST_FIELD_CERS_DEVICE_INFO, mCersDeviceInfo);

            // content_data is posted as given. Success depends only on the POST completing without
            // HttpException.
            http.httpPost(str_url, content_data, SENDCONTENT_TIMEOUT);
            ret.setErrorCode(ResultCode.OK);
            result = true;

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
        }
        return result;
    }

    /**
     * コンテンツ情報を取得する<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return コンテンツ情報
     */
    public ContentUrlInfo getContentUrl(Response ret) {
        String str_url;
        // Without the action, null is returned with ret untouched.
        if (mGetContentUrlAction == null) {
            return null;
        }
        str_url = mGetContentUrlAction.getActionUrl(mCersUrl);
        ContentUrlInfo contentUrlInfo;

        try {
            String http_str = httpGet(str_url, GETCONTENTURL_TIMEOUT);
            TagItem contentUrl = XMLParser.parseXML(http_str);

            // ret is set to OK even when createContentUrlInfo returns null for a root other than
            // contentUrl, so callers have to check the returned object as well as ret.
            contentUrlInfo = createContentUrlInfo(contentUrl);

            ret.setErrorCode(ResultCode.OK);

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }
        return contentUrlInfo;
    }

    /**
     * コンテンツ情報を設定する<br>
     * 
     * @param tagItem      コンテンツ情報
     * @return ContentUrlInfo
     */
    public ContentUrlInfo createContentUrlInfo(TagItem tagItem) {
        // Returns null unless the root is contentUrl. The URL is read from the url child, and the
        // title and icon from the infoItem entries under contentInformation.
        if (!"contentUrl".equals(tagItem.getName())) {
            return null;
        }
        ContentUrlInfo out = new ContentUrlInfo();

        out.setUrl(tagItem.getChild("url").getBody());

        for (TagItem informationItem : tagItem.getChild("contentInformation").getChildList("infoItem")) {
            if ("title".equals(informationItem.getAttribute("field", ""))) {
                out.setTitle(informationItem.getAttribute("value", ""));

            } else if ("iconData".equals(informationItem.getAttribute("field", ""))) {

                // An empty iconData value is skipped, leaving the favicon data and type unset.
                if (!"".equals(informationItem.getAttribute("value", ""))) {
                    // getBytes() uses the platform default charset. Base64 text is plain ASCII, so
                    // the bytes match on any ASCII-compatible default before decodeBase64 turns
                    // them into the icon bytes.
                    byte[] bt = informationItem.getAttribute("value", "").getBytes();
                    out.setFaviconData(Base64.decodeBase64(bt));
                    out.setFaviconType(informationItem.getAttribute("type", ""));
                }
            }
        }
        return out;
    }

    /**
     * コンテンツを送信する<br>
     * 同期処理、例外はresponseのErrorCodeに格納される。<br>
     * 
     * @param urlInfo      送信する情報
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 成否
     */
    public boolean sendContentUrl(ContentUrlInfo urlInfo, Response ret) {
        boolean result = false;
        // Without the action, false is returned with ret untouched.
        if (mSendContentUrlAction == null) {
            return result;
        }

        String str_url = mSendContentUrlAction.getActionUrl(mCersUrl);

        // The URL and title are XML-escaped because they are embedded in element text and in a
        // double-quoted attribute. Both must be non-null, since transHtmlEscape calls replace on
        // its argument.
        String contentUrl = transHtmlEscape(urlInfo.getUrl());
        String title = transHtmlEscape(urlInfo.getTitle());
        String iconData = "";
        if (urlInfo.getFaviconData() != null) {
            // Base64 output uses only letters, digits, "+", "/" and "=", so it can go into the
            // attribute without escaping.
            iconData = new String(Base64.encodeBase64(urlInfo.getFaviconData()));
        }
        String type = urlInfo.getFaviconType();
        // The XML body is built by string concatenation. For a URL "a&b" and title "T", the url
        // element reads a&amp;b and the title item reads value="T". The iconData item is added
        // only when a favicon is present.
        String data = "<contentUrl>\n"
                + "  <url>" + contentUrl + "</url>\n"
                + "  <contentInformation>\n"
                + "    <infoItem field=\"title\" value=\"" + title + "\"/>\n";
        if (!("".equals(iconData))) {
            data = data
                    + "    <infoItem field=\"iconData\" value=\"" + iconData + "\" type=\"" + type
                    + "\" note=\"favicon\" />\n";
        }
        data = data
                + "  </contentInformation>\n"
                + "</contentUrl>";

        try {
            HttpClient http = new HttpClient();
            if (isContainCersDeviceId) {
                http.addRequestField(REQUEST_FIELD_CERS_DEVICE_ID, mDeviceId);
            }
            http.addRequestField(REQUEST_FIELD_CERS_DEVICE_INFO, mCersDeviceInfo);
            byte[] bt;
            try {
                bt = data.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                return result;
            }

            // Content-Length is the UTF-8 byte count of the XML, so non-ASCII titles are counted
            // in bytes rather than characters.
            http.addRequestField("Content-Length", Integer.toString(bt.length));
            // The content type is text/xml here, whereas sendContent sets no content type header
            // of its own.
            http.addRequestField("content-type", "text/xml");
            DevLog.d(TAG, data);

            http.httpPost(str_url, data, SENDCONTENTURL_TIMEOUT);
            ret.setErrorCode(ResultCode.OK);
            result = true;

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
        }
        return result;
    }

    /**
     * 各IrCCリモコンキーのコードテーブルを取得する.<br>
     *
     * @return KeyDataマップ
     */
    public HashMap<String, KeyData> getKeyMap() {
        // This returns the live map, not a copy, so callers see later clears and refills, and
        // changes they make affect sendKey lookups done through it.
        return mKeyMap;
    }

    /**
     * 各IrCCリモコンキーのコードテーブルを設定する
     *
     * @param keyMap KeyDataマップ
     */
    public void setKeyMap(HashMap<String, KeyData> keyMap) {
        // The given map becomes the instance used from now on. Later getRemoteCommandList or
        // setRemoteKeys calls clear and refill that same map.
        mKeyMap = keyMap;
    }

    /**
     * IR-CCコマンドにてキー操作を実行する
     *
     * @param code     コマンド
     * @param click    クリック種別(本APIは非サポートのため、固定でno_holdを指定すること)
     * @param click_ms WebAPIは非サポート
     * @param ret      このメッソドの処理結果を示すレスポンス
     * @return 成否
     */
    public boolean sendKey(KeyData code, Control click, int click_ms,
                           Response ret) {
        boolean result = false;

        // A key is accepted only while fewer than 5 are waiting. With 5 queued, the condition 5 <
        // 5 fails and false is returned without any notification. click, click_ms and ret are not
        // used, and startThread must have run first, because mCersThread is interrupted below.
        if (mCodeQueue.size() < CODE_QUEUE_CAPACITY - 1) {
            try {
                // If the calling thread is interrupted while putting, listeners get
                // ApplicationException with the key name, and false is returned.
                mCodeQueue.put(code);
            } catch (InterruptedException e) {
                sendNotify(HttpResponse.ApplicationException, code.getName());
                return false;
            }
            // The interrupt cuts short the worker's one-second idle sleep, so it takes the new key
            // at once. If instead it lands while the worker waits in take(), the worker just loops
            // back to take().
            mCersThread.interrupt();
            result = true;
        }
        return result;
    }

    /**
     * ステータスを取得する
     *
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return ステータス情報一覧
     */
    public List<Status> getStatus(Response ret) {
        // Without the action, null is returned with ret untouched.
        if (mGetStatusAction == null) {
            return null;
        }

        String str_url = mGetStatusAction.getActionUrl(mCersUrl);
        List<Status> statusList = new ArrayList<Status>();
        try {
            String http_str = httpGet(str_url, GETSTATUS_TIMEOUT);
            TagItem statusListItem = XMLParser.parseXML(http_str);
            // A root other than statusList still yields OK, but with an empty list. Each status
            // element contributes its name and its field/value pairs, in document order.
            if ("statusList".equals(statusListItem.getName())) {
                List<TagItem> lstItems = statusListItem.getChildList("status");
                Status status;
                for (TagItem statusItem : lstItems) {
                    status = new Status();
                    status.setName(statusItem.getAttribute("name", ""));
                    for (TagItem item : statusItem.getChildList("statusItem")) {
                        status.addStatusITem(item.getAttribute("field", ""), item.getAttribute("value", ""));
                    }
                    statusList.add(status);
                }
            }
            ret.setErrorCode(ResultCode.OK);

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }

        return statusList;
    }

    /**
     * コンテンツを検索する.
     *
     * @param user         Contentsを参照するクライアント/ユーザProfile名
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return サーバーに保存しているコンテントのリストを取得する
     */
    public ContentsList searchContents(String user, Response ret) {

        // This request uses mCersUrl directly, not an action. The user value is appended verbatim,
        // without URL encoding, so it has to be valid in a query string already.
        ContentsList contentsList = new ContentsList();

        String str_url = mCersUrl;
        str_url += "?";
        str_url += "action=searchContents";
        // A null or empty user omits the parameter, leaving "base?action=searchContents".
        if (user != null && !user.equals("")) {
            str_url += "&";
            str_url += "user=" + user;
        }

        try {
            String http_str = httpGet(str_url, GETSTATUS_TIMEOUT);
            TagItem resultItem = XMLParser.parseXML(http_str);

            if (resultItem == TagItem.NULL_TAG) {
                ret.setErrorCode(ResultCode.ApplicationException);
                return null;
            }

            // Each contentInformation child is converted by createContentInfo and added in
            // document order.
            List<TagItem> lstItems = resultItem.getChildList("contentInformation");
            for (TagItem contentItem : lstItems) {
                ContentInfo contentInfo = createContentInfo(contentItem);
                contentsList.add(contentInfo);
            }

            ret.setErrorCode(ResultCode.OK);
        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
            return null;
        }
        return contentsList;
    }

    /**
     * コンテンツを再生する.
     *
     * @param id          サーバーに保存しているコンテントのIDを取得する
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 成否
     */
    public boolean playContent(String id, Response ret) {

        boolean result = false;

        // The id is appended verbatim, giving "base?action=playContent&id=<id>". Success requires
        // only a completed GET that returned a non-null body.
        String str_url = mCersUrl;
        str_url += "?";
        str_url += "action=playContent";
        str_url += "&";
        str_url += "id=" + id;

        try {
            String http_str = httpGet(str_url, OTHER_TIMEOUT);

            if (http_str != null) {
                ret.setErrorCode(ResultCode.OK);
                result = true;
            }

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
        }
        return result;
    }

    /**
     * コンテンツの再生を停止する.
     *
     * @param id          サーバーに保存しているコンテントのIDを取得する
     * @param ret          このメッソドの処理結果を示すレスポンス
     * @return 成否
     */
    public boolean stopContent(String id, Response ret) {

        boolean result = false;

        // This builds the same request shape as playContent with action=stopContent, and it judges
        // success the same way.
        String str_url = mCersUrl;
        str_url += "?";
        str_url += "action=stopContent";
        str_url += "&";
        str_url += "id=" + id;

        try {
            String http_str = httpGet(str_url, OTHER_TIMEOUT);
            if (http_str != null) {
                ret.setErrorCode(ResultCode.OK);
                result = true;
            }

        } catch (HttpException e) {
            ret.setErrorCodeFromHttpException(e);
        }
        return result;
    }

    /**
     * 所定のxmlフォーマットを{@link TagItem}に格納したものから<br>
     * ContentInfoを生成する。<br>
     *
     * @param tagItem xmlフォーマットを{@link TagItem}に格納したもの
     * @return 生成されたContentInfoインスタンス
     */
    public ContentInfo createContentInfo(TagItem tagItem) {
        // A missing id attribute becomes "0". Each infoItem is dispatched on its field attribute.
        // Single-valued fields are overwritten by later items, list fields such as actors,
        // directors, producers, screen writers, artists and tracks grow in document order, and
        // unknown fields are ignored.
        ContentInfo out = new ContentInfo();

        // ID の取得
        String id = tagItem.getAttribute("id", "0");
        out.setId(id);

        // 各情報の取得
        for (TagItem informationItem : tagItem.getChildList("infoItem")) {
            String field = informationItem.getAttribute("field", "");
            // Both "source" and "category" set the category, so the one that appears later in the
            // reply wins.
            if ("source".equals(field)) {
                out.setCategory(informationItem.getAttribute("value", ""));
            } else if ("category".equals(field)) {
                out.setCategory(informationItem.getAttribute("value", ""));

            } else if ("title".equals(field)) {
                out.setTitle(informationItem.getAttribute("value", ""));
            } else if ("edition".equals(field)) {
                out.setEdition(informationItem.getAttribute("value", ""));
            } else if ("description".equals(field)) {
                out.setDescription(informationItem.getAttribute("value", ""));

            } else if ("genre".equals(field)) {
                out.setGenre(informationItem.getAttribute("value", ""));

            } else if ("icon".equals(field)) {
                out.setIconUrl(informationItem.getAttribute("value", ""));
            } else if ("iconData".equals(field)) {
                out.setIconData(informationItem.getAttribute("value", ""));
            } else if ("serviceName".equals(field)) {
                out.setServiceName(informationItem.getAttribute("value", ""));
            } else if ("serviceId".equals(field)) {
                out.setServiceId(informationItem.getAttribute("value", ""));
            } else if ("originalNetworkId".equals(field)) {
                out.setOriginalNetworkId(informationItem.getAttribute("value", ""));
            } else if ("transportStreamId".equals(field)) {
                out.setTransportStreamId(informationItem.getAttribute("value", ""));
            } else if ("displayNumber".equals(field)) {
                out.setDisplayNumber(informationItem.getAttribute("value", ""));
            } else if ("inputType".equals(field)) {
                out.setInputType(informationItem.getAttribute("value", ""));
            } else if ("id".equals(field)) {
                out.setIptvId(informationItem.getAttribute("value", ""));
            } else if ("mediaType".equals(field)) {
                out.setMediaType(informationItem.getAttribute("value", ""));

            } else if ("actor".equals(field)) {
                CastInfo actorInfo = new CastInfo();
                actorInfo.setName(informationItem.getAttribute("value", ""));
                actorInfo.setRole(informationItem.getAttribute("note", ""));
                actorInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addActor(actorInfo);

            } else if ("director".equals(field)) {
                // 監督情報追加
                CastInfo directorInfo = new CastInfo();
                directorInfo.setRole(informationItem.getAttribute("note", ""));
                directorInfo.setName(informationItem.getAttribute("value", ""));
                directorInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addDirector(directorInfo);

            } else if ("producer".equals(field)) {
                CastInfo producerInfo = new CastInfo();
                producerInfo.setRole(informationItem.getAttribute("note", ""));
                producerInfo.setName(informationItem.getAttribute("value", ""));
                producerInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addProducer(producerInfo);

            } else if ("director".equals(field)) {
                CastInfo directorInfo = new CastInfo();
                directorInfo.setRole(informationItem.getAttribute("note", ""));
                directorInfo.setName(informationItem.getAttribute("value", ""));
                directorInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addDirector(directorInfo);

            } else if ("screenWriter".equals(field)) {
                CastInfo screenWriterInfo = new CastInfo();
                screenWriterInfo.setRole(informationItem.getAttribute("note", ""));
                screenWriterInfo.setName(informationItem.getAttribute("value", ""));
                screenWriterInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addScreenWriter(screenWriterInfo);

            } else if ("rating".equals(field)) {
                out.setFilmRating(informationItem.getAttribute("value", ""));

            } else if ("dateRelease".equals(field)) {
                out.setDateRelease(informationItem.getAttribute("value", ""));

            } else if ("duration".equals(field)) {
                // A missing value counts as "0", and a non-numeric one is caught and kept as 0.
                // For example, "5400" gives 5400 seconds and "abc" gives 0.
                String value = informationItem.getAttribute("value", "0");
                int durationSec = 0;
                try {
                    durationSec = Integer.parseInt(value);

                } catch (NumberFormatException e) {
                    // 無視
                }
                out.setDurationSec(durationSec);

            } else if ("artist".equals(field)) {
                CastInfo artistInfo = new CastInfo();
                artistInfo.setRole(informationItem.getAttribute("note", ""));
                artistInfo.setName(informationItem.getAttribute("value", ""));
                artistInfo.setIconUrl(informationItem.getAttribute("icon", ""));
                out.addArtist(artistInfo);

            } else if ("track".equals(field)) {
                TrackInfo infoTrack = new TrackInfo();
                // For a track, the note attribute holds the artist and value holds the track name.
                infoTrack.setArtist(informationItem.getAttribute("note", ""));
                infoTrack.setName(informationItem.getAttribute("value", ""));
                out.addTrack(infoTrack);
            }
        }
        return out;
    }

    /**
     * Builds one ContentInfo for each contentInformation child, reading only the title and infoUrl
     * items. An entry without an id attribute gets its 1-based position, so the third entry
     * without one gets the id "3".
     */
    public List<ContentInfo> createHistoryList(TagItem tagItem) {

        List<ContentInfo> historyList = new ArrayList<ContentInfo>();

        int pos = 1;

        List<TagItem> contentInfoList = tagItem.getChildList("contentInformation");
        for (TagItem contentInfoItem : contentInfoList) {

            ContentInfo out = new ContentInfo();
            // ID
            String cid = contentInfoItem.getAttribute("id", String.valueOf(pos));
            out.setId(cid);

            // 各情報の取得
            List<TagItem> infoItemList = contentInfoItem.getChildList("infoItem");
            for (TagItem infoItem : infoItemList) {

                String field = infoItem.getAttribute("field", "");

                if ("title".equals(field)) {
                    // <infoItem field="title" value="タイトル" />
                    out.setTitle(infoItem.getAttribute("value", ""));
                } else if ("infoUrl".equals(field)) {
                    // <infoItem field="infoUrl" value="http://hogehoge/" />
                    out.setUrl(infoItem.getAttribute("value", ""));
                }
            }
            historyList.add(out);
            pos++;
        }

        return historyList;
    }

    /**
     * Builds one BookmarkInfo for each bookmark child, taking the bodies of its title and url
     * children, and returns an empty list when there are none.
     */
    public BookmarkList createBookmarkList(TagItem tagItem) {

        BookmarkList bookmarkList = new BookmarkList();

        List<TagItem> bookmarkListItem = tagItem.getChildList("bookmark");
        for (TagItem bookmarkItem : bookmarkListItem) {
            BookmarkInfo info = new BookmarkInfo();
            // <bookmark>
            // <title>___</title>
            // <url>___</url>
            // </bookmark>

            info.setTitle(bookmarkItem.getChild("title").getBody());
            info.setUrl(bookmarkItem.getChild("url").getBody());

            bookmarkList.addBookmarkInfo(info);
        }
        return bookmarkList;
    }

    public boolean setRemoteKeys(RemoteType remoteType) {

        // BDPlayer2010 and BDPlayer2011 share one table. An unlisted type returns false and leaves
        // mKeyMap as it was, while every listed type clears the map before filling it.
        switch (remoteType) {
            case BDPlayer2010:
            case BDPlayer2011:
                setRemoteKeysBdPlayer2010();
                break;

            case BDTheatreSystem2010:
                setRemoteKeysBdTheatreSystem2010();
                break;

            case MediaPlayer2010:
                setRemoteKeysNetBox2010();
                break;

            default:
                return false;
        }
        return true;
    }

    public void stopThread() {
        // The queue is cleared first, so keys not yet taken are never sent. The interrupt then
        // breaks the worker out of take() or sleep so it can see mIsExit. The thread is neither
        // joined nor set to null here.
        if (mCersThread != null) {
            mCodeQueue.clear();
            mIsExit = true;
            mCersThread.interrupt();
        }
    }

    public void startThread() {
        // mIsExit is reset before the new worker is published, so the new loop does not exit
        // immediately after an earlier stopThread.
        mIsExit = false;
        mCersThread = new Thread() {
            @Override
            public void run() {
                DevLog.d(TAG, "##### CERS Thread Start #####");
                CersThreadRun();
                DevLog.d(TAG, "##### CERS Thread End #####");
            }
        };
        mCersThread.start();
    }

    void CersThreadRun() {
        // The loop ends on stopThread, or when another startThread has replaced mCersThread with a
        // newer thread.
        while (!mIsExit && Thread.currentThread() == mCersThread) {
            KeyData code;
            try {
                // take() blocks until sendKey queues a key. An interrupt here goes to the outer
                // catch and the loop re-checks its condition.
                code = mCodeQueue.take();
                try {
                    // The key's URL is sent through httpGet with the CERS headers, and listeners
                    // are then told OK with the key name, on this worker thread.
                    httpGet(code.getUrl(), OTHER_TIMEOUT);
                    sendNotify(HttpResponse.OK, code.getName());
                    // After each key, the worker waits in 1 000 ms steps while the queue stays
                    // empty. A key queued by sendKey ends the wait at the next check, or at once
                    // through the interrupt.
                    while (!mIsExit && Thread.currentThread() == mCersThread && mCodeQueue.size() == 0) {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            DevLog.d(TAG, "Cers Thread sleep interrupted");
                        }
                    }
                } catch (HttpException e) {
                    DevLog.d(TAG, "HttpException");
                    // A failed GET is reported with the HttpResponse carried by the exception, and
                    // the loop carries on with the next key.
                    sendNotify(e.getResponse(), code.getName());
                }

            } catch (InterruptedException e) {
                // Normal
                DevLog.d(TAG, "mCodeQueue interrupted");
            }
        }
    }

    public void addNotify(IrccNotify listener) {
        // Listeners are kept in an ArrayList, so adding the same listener twice makes it notified
        // twice.
        mNotifies.add(listener);
    }

    public boolean removeNotify(IrccNotify listener) {
        // Only the first equal entry is removed, and the result tells whether one was found.
        return mNotifies.remove(listener);
    }

    void sendNotify(HttpResponse response, String code) {
        // This runs on the worker thread after each key, and on the caller's thread when sendKey
        // is interrupted.
        for (IrccNotify notify : mNotifies) {
            notify.onNotify(response, code);
        }
    }

    /**
     * BDプレイヤー用のリモコンキーを設定する
     */
    public void setRemoteKeysBdPlayer2010() {

        // The map is cleared and then filled under Key names. Each KeyData holds a name, an IR-CC
        // category and a command number, and every entry here uses the BD1 category.
        mKeyMap.clear();
        //--<ボタン>--------------------------------------------------------------
        //実行ボタンリスト
        mKeyMap.put(Key.PLAY.getName(), new KeyData("play", KeyData.Category.BD1, 26));
        mKeyMap.put(Key.STOP.getName(), new KeyData("stop", KeyData.Category.BD1, 24));
        mKeyMap.put(Key.PAUSE.getName(), new KeyData("pause", KeyData.Category.BD1, 25));
        mKeyMap.put(Key.FF.getName(), new KeyData("ff", KeyData.Category.BD1, 28));
        mKeyMap.put(Key.FR.getName(), new KeyData("fr", KeyData.Category.BD1, 27));
        mKeyMap.put(Key.NEXT.getName(), new KeyData("next", KeyData.Category.BD1, 86));
        mKeyMap.put(Key.PREV.getName(), new KeyData("prev", KeyData.Category.BD1, 87));
        mKeyMap.put(Key.FLASHF.getName(), new KeyData("flashf", KeyData.Category.BD1, 117));
        mKeyMap.put(Key.FLASHR.getName(), new KeyData("flashr", KeyData.Category.BD1, 118));
        mKeyMap.put(Key.DISPLAY.getName(), new KeyData("display", KeyData.Category.BD1, 65));
        mKeyMap.put(Key.OPEN.getName(), new KeyData("open", KeyData.Category.BD1, 22));
        mKeyMap.put(Key.FAVORITES.getName(), new KeyData("favorites", KeyData.Category.BD1, 94));
        mKeyMap.put(Key.ANGLE.getName(), new KeyData("angle", KeyData.Category.BD1, 101));
        mKeyMap.put(Key.AUDIO.getName(), new KeyData("audio", KeyData.Category.BD1, 100));
        mKeyMap.put(Key.SUBTITLE.getName(), new KeyData("subtitle", KeyData.Category.BD1, 99));
        mKeyMap.put(Key.YELLOW.getName(), new KeyData("yellow", KeyData.Category.BD1, 105));
        mKeyMap.put(Key.BLUE.getName(), new KeyData("blue", KeyData.Category.BD1, 102));
        mKeyMap.put(Key.RED.getName(), new KeyData("red", KeyData.Category.BD1, 103));
        mKeyMap.put(Key.GREEN.getName(), new KeyData("green", KeyData.Category.BD1, 104));
        mKeyMap.put(Key.NUM1.getName(), new KeyData("num1", KeyData.Category.BD1, 0));
        mKeyMap.put(Key.NUM2.getName(), new KeyData("num2", KeyData.Category.BD1, 1));
        mKeyMap.put(Key.NUM3.getName(), new KeyData("num3", KeyData.Category.BD1, 2));
        mKeyMap.put(Key.NUM4.getName(), new KeyData("num4", KeyData.Category.BD1, 3));
        mKeyMap.put(Key.NUM5.getName(), new KeyData("num5", KeyData.Category.BD1, 4));
        mKeyMap.put(Key.NUM6.getName(), new KeyData("num6", KeyData.Category.BD1, 5));
        mKeyMap.put(Key.NUM7.getName(), new KeyData("num7", KeyData.Category.BD1, 6));
        mKeyMap.put(Key.NUM8.getName(), new KeyData("num8", KeyData.Category.BD1, 7));
        mKeyMap.put(Key.NUM9.getName(), new KeyData("num9", KeyData.Category.BD1, 8));
        mKeyMap.put(Key.NUM0.getName(), new KeyData("num0", KeyData.Category.BD1, 9));
        mKeyMap.put(Key.UP.getName(), new KeyData("up", KeyData.Category.BD1, 57));
        mKeyMap.put(Key.DOWN.getName(), new KeyData("down", KeyData.Category.BD1, 58));
        mKeyMap.put(Key.LEFT.getName(), new KeyData("left", KeyData.Category.BD1, 59));
        mKeyMap.put(Key.RIGHT.getName(), new KeyData("right", KeyData.Category.BD1, 60));
        mKeyMap.put(Key.CONFIRM.getName(), new KeyData("confirm", KeyData.Category.BD1, 61));
        mKeyMap.put(Key.CANCEL.getName(), new KeyData("cancel", KeyData.Category.BD1, 67));
        mKeyMap.put(Key.OPTION.getName(), new KeyData("option", KeyData.Category.BD1, 63));
        mKeyMap.put(Key.HOME.getName(), new KeyData("home", KeyData.Category.BD1, 66));
        mKeyMap.put(Key.TOPMENU.getName(), new KeyData("topmenu", KeyData.Category.BD1, 44));
        mKeyMap.put(Key.POPUP.getName(), new KeyData("popup", KeyData.Category.BD1, 41));
    }

    /**
     * BDTS用のリモコンキーを設定する
     */
    public void setRemoteKeysBdTheatreSystem2010() {

        // This table mixes several AUSYS3 categories, so each key's category has to be kept
        // together with its number. FUNCTION and SOUNDMODE appear only in this table.
        mKeyMap.clear();
        //--<ボタン>--------------------------------------------------------------
        //実行ボタンリスト
        mKeyMap.put(Key.PREV.getName(), new KeyData("prev", KeyData.Category.AUSYS3SE, 48));
        mKeyMap.put(Key.NEXT.getName(), new KeyData("next", KeyData.Category.AUSYS3SE, 49));
        mKeyMap.put(Key.FLASHR.getName(), new KeyData("flashr", KeyData.Category.AUSYS3SE, 33));
        mKeyMap.put(Key.FLASHF.getName(), new KeyData("flashf", KeyData.Category.AUSYS3SE, 32));
        mKeyMap.put(Key.PLAY.getName(), new KeyData("play", KeyData.Category.AUSYS3E, 2));
        mKeyMap.put(Key.FR.getName(), new KeyData("fr", KeyData.Category.AUSYS3SE, 51));
        mKeyMap.put(Key.FF.getName(), new KeyData("ff", KeyData.Category.AUSYS3SE, 52));
        mKeyMap.put(Key.DISPLAY.getName(), new KeyData("display", KeyData.Category.AUSYS3SE, 24));
        mKeyMap.put(Key.PAUSE.getName(), new KeyData("pause", KeyData.Category.AUSYS3E, 1));
        mKeyMap.put(Key.STOP.getName(), new KeyData("stop", KeyData.Category.AUSYS3E, 0));
        mKeyMap.put(Key.VOLPLUS.getName(), new KeyData("volplus", KeyData.Category.AUSYS3, 18));
        mKeyMap.put(Key.VOLMINUS.getName(), new KeyData("volminus", KeyData.Category.AUSYS3, 19));
        mKeyMap.put(Key.MUTING.getName(), new KeyData("muting", KeyData.Category.AUSYS3, 20));
        //接続されたスピーカーシステムの再生モードおよび入力を切り替えるために使用します。
        mKeyMap.put(Key.SOUNDMODE.getName(), new KeyData("soundmode", KeyData.Category.AUSYS3E, 75));
        mKeyMap.put(Key.OPEN.getName(), new KeyData("open", KeyData.Category.AUSYS3SE, 60));
        mKeyMap.put(Key.FAVORITES.getName(), new KeyData("favorites", KeyData.Category.AUSYS3EE, 75));
        mKeyMap.put(Key.AUDIO.getName(), new KeyData("audio", KeyData.Category.AUSYS3SE, 18));
        mKeyMap.put(Key.SUBTITLE.getName(), new KeyData("subtitle", KeyData.Category.AUSYS3SE, 17));
        mKeyMap.put(Key.YELLOW.getName(), new KeyData("yellow", KeyData.Category.AUSYS3EE, 7));
        mKeyMap.put(Key.BLUE.getName(), new KeyData("blue", KeyData.Category.AUSYS3EE, 4));
        mKeyMap.put(Key.RED.getName(), new KeyData("red", KeyData.Category.AUSYS3EE, 5));
        mKeyMap.put(Key.GREEN.getName(), new KeyData("green", KeyData.Category.AUSYS3EE, 6));
        //FUNCTIONボタン
        mKeyMap.put(Key.FUNCTION.getName(), new KeyData("function", KeyData.Category.AUSYS3E, 105));
        mKeyMap.put(Key.NUM1.getName(), new KeyData("num1", KeyData.Category.AUSYS3SE, 0));
        mKeyMap.put(Key.NUM2.getName(), new KeyData("num2", KeyData.Category.AUSYS3SE, 1));
        mKeyMap.put(Key.NUM3.getName(), new KeyData("num3", KeyData.Category.AUSYS3SE, 2));
        mKeyMap.put(Key.NUM4.getName(), new KeyData("num4", KeyData.Category.AUSYS3SE, 3));
        mKeyMap.put(Key.NUM5.getName(), new KeyData("num5", KeyData.Category.AUSYS3SE, 4));
        mKeyMap.put(Key.NUM6.getName(), new KeyData("num6", KeyData.Category.AUSYS3SE, 5));
        mKeyMap.put(Key.NUM7.getName(), new KeyData("num7", KeyData.Category.AUSYS3SE, 6));
        mKeyMap.put(Key.NUM8.getName(), new KeyData("num8", KeyData.Category.AUSYS3SE, 7));
        mKeyMap.put(Key.NUM9.getName(), new KeyData("num9", KeyData.Category.AUSYS3SE, 8));
        mKeyMap.put(Key.NUM0.getName(), new KeyData("num0", KeyData.Category.AUSYS3SE, 9));
        mKeyMap.put(Key.TOPMENU.getName(), new KeyData("topmenu", KeyData.Category.AUSYS3SE, 25));
        mKeyMap.put(Key.POPUP.getName(), new KeyData("popup", KeyData.Category.AUSYS3SE, 26));
        mKeyMap.put(Key.HOME.getName(), new KeyData("home", KeyData.Category.AUSYS3E, 7));

        mKeyMap.put(Key.OPTION.getName(), new KeyData("option", KeyData.Category.AUSYS3SE, 115));

        mKeyMap.put(Key.CANCEL.getName(), new KeyData("cancel", KeyData.Category.AUSYS3SE, 125));

        mKeyMap.put(Key.UP.getName(), new KeyData("up", KeyData.Category.AUSYS3SE, 120));
        mKeyMap.put(Key.DOWN.getName(), new KeyData("down", KeyData.Category.AUSYS3SE, 121));
        mKeyMap.put(Key.RIGHT.getName(), new KeyData("right", KeyData.Category.AUSYS3SE, 123));
        mKeyMap.put(Key.LEFT.getName(), new KeyData("left", KeyData.Category.AUSYS3SE, 122));
        mKeyMap.put(Key.CONFIRM.getName(), new KeyData("confirm", KeyData.Category.AUSYS3SE, 124));
    }

    /**
     * NetBox用のリモコンキーを設定する
     */
    public void setRemoteKeysNetBox2010() {

        // Most keys use DVD4 or DVD4E. The volume and mute keys use the TV1 category, so they are
        // sent as a different category from the playback keys.
        mKeyMap.clear();
        //--<ボタン>--------------------------------------------------------------
        //実行ボタンリスト
        mKeyMap.put(Key.PREV.getName(), new KeyData("prev", KeyData.Category.DVD4, 48));
        mKeyMap.put(Key.NEXT.getName(), new KeyData("next", KeyData.Category.DVD4, 49));
        mKeyMap.put(Key.FLASHR.getName(), new KeyData("flashr", KeyData.Category.DVD4, 92));
        mKeyMap.put(Key.FLASHF.getName(), new KeyData("flashf", KeyData.Category.DVD4E, 20));
        mKeyMap.put(Key.PLAY.getName(), new KeyData("play", KeyData.Category.DVD4, 50));
        mKeyMap.put(Key.FR.getName(), new KeyData("fr", KeyData.Category.DVD4, 34));
        mKeyMap.put(Key.FF.getName(), new KeyData("ff", KeyData.Category.DVD4, 35));
        mKeyMap.put(Key.DISPLAY.getName(), new KeyData("display", KeyData.Category.DVD4, 84));
        mKeyMap.put(Key.PAUSE.getName(), new KeyData("pause", KeyData.Category.DVD4, 57));
        mKeyMap.put(Key.STOP.getName(), new KeyData("stop", KeyData.Category.DVD4, 56));
        mKeyMap.put(Key.VOLPLUS.getName(), new KeyData("volplus", KeyData.Category.TV1, 18));
        mKeyMap.put(Key.VOLMINUS.getName(), new KeyData("volminus", KeyData.Category.TV1, 19));
        mKeyMap.put(Key.MUTING.getName(), new KeyData("muting", KeyData.Category.TV1, 20));
        mKeyMap.put(Key.FAVORITES.getName(), new KeyData("favorites", KeyData.Category.DVD4E, 94));
        mKeyMap.put(Key.AUDIO.getName(), new KeyData("audio", KeyData.Category.DVD4, 100));
        mKeyMap.put(Key.SUBTITLE.getName(), new KeyData("subtitle", KeyData.Category.DVD4, 99));
        mKeyMap.put(Key.YELLOW.getName(), new KeyData("yellow", KeyData.Category.DVD4E, 105));
        mKeyMap.put(Key.BLUE.getName(), new KeyData("blue", KeyData.Category.DVD4E, 102));
        mKeyMap.put(Key.RED.getName(), new KeyData("red", KeyData.Category.DVD4E, 103));
        mKeyMap.put(Key.GREEN.getName(), new KeyData("green", KeyData.Category.DVD4E, 104));
        mKeyMap.put(Key.NUM1.getName(), new KeyData("num1", KeyData.Category.DVD4, 0));
        mKeyMap.put(Key.NUM2.getName(), new KeyData("num2", KeyData.Category.DVD4, 1));
        mKeyMap.put(Key.NUM3.getName(), new KeyData("num3", KeyData.Category.DVD4, 2));
        mKeyMap.put(Key.NUM4.getName(), new KeyData("num4", KeyData.Category.DVD4, 3));
        mKeyMap.put(Key.NUM5.getName(), new KeyData("num5", KeyData.Category.DVD4, 4));
        mKeyMap.put(Key.NUM6.getName(), new KeyData("num6", KeyData.Category.DVD4, 5));
        mKeyMap.put(Key.NUM7.getName(), new KeyData("num7", KeyData.Category.DVD4, 6));
        mKeyMap.put(Key.NUM8.getName(), new KeyData("num8", KeyData.Category.DVD4, 7));
        mKeyMap.put(Key.NUM9.getName(), new KeyData("num9", KeyData.Category.DVD4, 8));
        mKeyMap.put(Key.NUM0.getName(), new KeyData("num0", KeyData.Category.DVD4, 9));
        mKeyMap.put(Key.HOME.getName(), new KeyData("home", KeyData.Category.DVD4, 83));
        mKeyMap.put(Key.OPTION.getName(), new KeyData("option", KeyData.Category.DVD4E, 23));
        mKeyMap.put(Key.CANCEL.getName(), new KeyData("cancel", KeyData.Category.DVD4, 14));
        mKeyMap.put(Key.UP.getName(), new KeyData("up", KeyData.Category.DVD4, 121));
        mKeyMap.put(Key.DOWN.getName(), new KeyData("down", KeyData.Category.DVD4, 122));
        mKeyMap.put(Key.RIGHT.getName(), new KeyData("right", KeyData.Category.DVD4, 124));
        mKeyMap.put(Key.LEFT.getName(), new KeyData("left", KeyData.Category.DVD4, 123));
        mKeyMap.put(Key.CONFIRM.getName(), new KeyData("confirm", KeyData.Category.DVD4, 11));
    }

    /**
     * KeyDataのアイコンタイプ名とIconTypeのマップを生成する
     */
    private void setIconTypeMap() {
        // The keys are the image "type" attribute values that createWebServiceList looks up. Any
        // other type is ignored there.
        mIconTypeMap.clear();
        mIconTypeMap.put("icon", WebServiceItem.IconType.NORMAL);
        mIconTypeMap.put("iconPressed", WebServiceItem.IconType.PRESSED);
        mIconTypeMap.put("iconDisabled", WebServiceItem.IconType.DISABLED);
        mIconTypeMap.put("iconFocused", WebServiceItem.IconType.FOCUSED);
        mIconTypeMap.put("iconSelected", WebServiceItem.IconType.SELECTED);
    }

    public CersClient clone() {
        CersClient cers = null;
        try {
            // Object.clone copies the fields, so the copy shares the key map, action list,
            // listener list, queue and worker thread with the original. The class implements
            // Cloneable, so the exception branch, which would return null, does not occur.
            cers = (CersClient) super.clone();
        } catch (CloneNotSupportedException e) {
            //nothing
        }
        return cers;
    }


    //--<内部クラス>-----------------------------------------------------------------------
    /**
     * ActionItem情報を管理するクラス
     *
     */
    public class ActionItem {
        /**
         * This is an inner class, so each ActionItem holds a reference to its CersClient.
         * createActionList sets all three fields.
         */
        String mName;
        String mActionUrl;
        int mMode;

        public String getName() {
            return mName;
        }

        public String getActionUrl(String detectorUrl) {

            if (!"".equals(mActionUrl)) return mActionUrl;
            return detectorUrl + "?action=" + getName();
        }

        public int getMode() {
            return mMode;
        }

        public void setName(String name) {
            this.mName = name;
        }

        public void setActionUrl(String actionurl) {
            this.mActionUrl = actionurl;
        }

        public void setMode(int mode) {
            this.mMode = mode;
        }

    }

    /**
     * URLにパラメータを追加します.
     *
     * @param url        URLの文字列
     * @param paramName  パラメータ名
     * @param paramValue パラメータの値
     * @return URL文字列
     */
    String addUrlParameter(String url, String paramName, String paramValue) {
        String base_delimiter = "&";
        String fist_delimiter = "?";

        if (url.indexOf("?") == -1) {
            url = url + fist_delimiter;
        } else {
            url = url + base_delimiter;
        }

        return url + paramName + "=" + URLEncoder.encode(paramValue);

    }

    /**
     * HTML形式のエスケープに変換します.
     *
     * @param src 対象の文字列
     * @return エスケープ後の文字列
     */
    String transHtmlEscape(String src) {

        String dst = src;
        // "&" must be replaced first. Otherwise the "&" of the entities added on the following
        // lines would be escaped a second time. For example, a<b&c becomes a&lt;b&amp;c. Single
        // quotes are left as they are, so the result suits attribute values quoted with double
        // quotes, as in sendContentUrl.
        dst = dst.replace("&", "&amp;");
        dst = dst.replace("<", "&lt;");
        dst = dst.replace(">", "&gt;");
        dst = dst.replace("\"", "&quot;");

        return dst;
    }

    /**
     * HTTP GET
     *
     * @param url           URL
     * @param timeout_msec タイムアウト時間
     * @throws HttpException
     */
    String httpGet(String url, int timeout_msec) throws HttpException {
        // A new HttpClient is built for every call, so headers never carry over between requests.
        // The device-ID header follows isContainCersDeviceId, the device-info header is always
        // added, and every method here except setActionList makes its GETs through this helper.
        HttpClient http = new HttpClient();
        if (isContainCersDeviceId) {
            http.addRequestField(REQUEST_FIELD_CERS_DEVICE_ID, mDeviceId);
        }
        http.addRequestField(REQUEST_FIELD_CERS_DEVICE_INFO, mCersDeviceInfo);
        String str = http.httpGet(url, null, 0, timeout_msec);
        // The whole response body is logged before it is returned to the caller for parsing.
        DevLog.d(TAG, str);

        return str;
    }

}
