/*
 * Sends requests to a social network server. Each request method fills an SSS action with the
 * device parameters from setBaseQueryString and, when a base URL is available, runs it into the
 * single shared mResponse, then checks both the result code and the parsed payload. getSNConfig
 * must succeed before getSNList can work, because it stores the server base in mBaseUrl and
 * getSNList requires it. getSNInfo, getSNCredential and postSNStatus read their base URL from the
 * application's preference storage instead. Each callback overload runs the matching blocking
 * method on a MyThread registered with ThreadManager, delivers the result through a Handler and
 * then clears the thread's entry.
 */
package com.draratro.seconddisplay.common.social;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.thread.MyThread;
import com.draratro.seconddisplay.common.thread.ThreadManager;
import com.draratro.seconddisplay.common.unr.SocialServiceInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Client for the social network server: each blocking getter runs one request at a time into the
 * shared mResponse, and each overload with a notify callback runs that getter on a MyThread and
 * reports back through a Handler.
 */
public class SNClient {

    /**
     * Callback pair for the async getSNConfig: per request exactly one of the two is called, on
     * the thread whose Looper the Handler was built with.
     */
    public interface GetSNConfigNotify {
        void onGetSNConfigNotify(SNConfig snConfig);
        void onCancelNotify();
    }

    public interface GetSNListNotify {
        void onGetSNListNotify(SNListInfo snListInfo);
        void onCancelNotify();
    }

    public interface GetSNConnectInfoNotify {
        void onGetSNConnectInfoNotify(SNConnectInfo snConnectInfo);
        void onCancelNotify();
    }

    public interface GetSNInfoNotify {
        void onGetSNInfoNotify(SNInfo snInfo);
        void onCancelNotify();
    }

    public interface GetSNCredentialNotify {
        void onGetSNCredentialNotify(SNCredential snCredential);
        void onCancelNotify();
    }

    /**
     * onPostSNStatusNotify takes no argument, because the outcome of a post is only recorded in
     * mResponse.
     */
    public interface PostSNStatusNotify {
        void onPostSNStatusNotify();
        void onCancelNotify();
    }

    private static final String TAG = SNClient.class.getSimpleName();

    /**
     * Fallback values, used when the device string is empty or its URL-encoded form is longer than
     * the matching limit below.
     */
    private static final String DEFAULT_MODEL_NAME = "mediaremote_device";
    private static final String DEFAULT_MANUFACTURER_NAME = "null";
    /**
     * The limits are compared against the URL-encoded length, not the raw length of the string.
     */
    private static final int MODEL_MAX_LENGTH = 32;
    private static final int MANUFACTURER_MAX_LENGTH = 32;

    /**
     * Server base from the last successful getSNConfig; null before that, after any failed
     * getSNConfig, and after clearConnectionInfo.
     */
    private String mBaseUrl;
    private Context mContext;
    /**
     * One response object reused by every request, and each exec overwrites it; this is why the
     * blocking request methods synchronize on this client.
     */
    private SNResponse mResponse;

    /**
     * List from the last getSNList call that reached the server, stored whatever result code came
     * back.
     */
    private List<SNItem> mSNList;

    /**
     * Shared ThreadManager instance that tracks the async request threads, so cancelThread can
     * reach them later.
     */
    protected ThreadManager mThreadManager;

    public SNClient(Context context) {

        mContext = context;
        mResponse = new SNResponse();

        mThreadManager = ThreadManager.getInstance();
    }

    /**
     * Returns the live shared object, not a copy, so a later request changes what the caller sees;
     * getSNConnectInfo clones it for that reason.
     */
    public SNResponse getLastResponse() {
        return mResponse;
    }

    /**
     * Sets the base URL and every device parameter on the action; callers do this before their
     * base URL check, so the action is filled even when the request is then skipped.
     */
    private void setBaseQueryString(SSSSocialNetworkAction action, String url) {
        action.setBaseUrl(url);
        action.setWirelessMac(getMacAddress());
        action.setModelName(getModelName());
        action.setManufacturer(getManufacturer());
        action.setSwVersion(getSwVersion());
        action.setApiLevel(getApiLevel());
        action.setLanguage(getLangauge());
        action.setDeviceType(getDeviceType());
        action.setTimeStamp(getTimeStamp());
    }

    /**
     * Builds "key=value" pairs, encoding each value with the one-argument URLEncoder.encode
     * (platform default charset) and skipping empty values. getModelName and getManufacturer fall
     * back to non-empty defaults, and api, device_type and ts are fixed or computed, so those five
     * pairs are always present. wireless_mac, sw_ver, language and pim_version can be dropped.
     * Example: a model "A B" gives "model_name=A+B".
     */
    private ArrayList<String> getQueryStringList(String pimVersion) {
        ArrayList<String> strList = new ArrayList<String>();

        if (!TextUtils.isEmpty(getMacAddress())) {
            strList.add("wireless_mac=" + URLEncoder.encode(getMacAddress()));
        }
        if (!TextUtils.isEmpty(getModelName())) {
            strList.add("model_name=" + URLEncoder.encode(getModelName()));
        }
        if (!TextUtils.isEmpty(getManufacturer())) {
            strList.add("manufacturer=" + URLEncoder.encode(getManufacturer()));
        }
        if (!TextUtils.isEmpty(getSwVersion())) {
            strList.add("sw_ver=" + URLEncoder.encode(getSwVersion()));
        }
        if (!TextUtils.isEmpty(getApiLevel())) {
            strList.add("api=" + URLEncoder.encode(getApiLevel()));
        }
        if (!TextUtils.isEmpty(getLangauge())) {
            strList.add("language=" + URLEncoder.encode(getLangauge()));
        }
        if (!TextUtils.isEmpty(getDeviceType())) {
            strList.add("device_type=" + URLEncoder.encode(getDeviceType()));
        }
        if (!TextUtils.isEmpty(getTimeStamp())) {
            strList.add("ts=" + URLEncoder.encode(getTimeStamp()));
        }
        if (!TextUtils.isEmpty(pimVersion)) {
            strList.add("pim_version=" + URLEncoder.encode(pimVersion));
        }
        return strList;
    }

    /**
     * Joins the pairs with "&", e.g. "wireless_mac=AABBCCDDEEFF&model_name=...&ts=12345". The list
     * always holds the fixed pairs, so the result is never the empty string.
     */
    public String getQueryString(String pimVersion) {
        String query = "";

        ArrayList<String> queryStrList = getQueryStringList(pimVersion);

        if (queryStrList != null && queryStrList.size() != 0) {
            query += CommonFunction.join(queryStrList, "&");
        }

        return query;
    }

    private String getBaseUrl() {
        return mBaseUrl;
    }

    /**
     * Reads the SSS API URL kept in preference storage; only getSNInfo, getSNCredential and
     * postSNStatus use it.
     */
    private String getBaseUrlFromPrefrenceStorage() {
        String baseUrl = ((MediaRemote)mContext.getApplicationContext()).getUnrClient().getPreferencesStorage()
                .getSssApiUrl();
        return baseUrl;
    }

    /**
     * Resets the stored PIM expire time to 0; this runs whenever the stored base URL is empty or
     * is not an http URL.
     */
    private void clearPimExpireTime() {
        DevLog.i(TAG, "clear expire time");
        // clear expire time
        ((MediaRemote)mContext.getApplicationContext()).getUnrClient().getPreferencesStorage().setPimExpireTime(0L);
    }

    /**
     * Example: the connection MAC "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". With no connection
     * info or no MAC this returns "", and getQueryString then leaves out wireless_mac.
     */
    private String getMacAddress() {
        WifiManager wifiMgr = ((MediaRemote)mContext.getApplicationContext()).getNetworkInterfaceManager().getWifiMgr();
        String mac = (wifiMgr.getConnectionInfo() != null) ? wifiMgr.getConnectionInfo().getMacAddress() : null;
        if (mac == null) {
            return "";
        }
        return mac.replace(":", "").toUpperCase();
    }

    /**
     * Returns Build.MODEL unchanged when it is non-empty and its encoded form fits
     * MODEL_MAX_LENGTH, otherwise DEFAULT_MODEL_NAME.
     */
    private String getModelName() {
        String model = getLimitedStr(Build.MODEL, MODEL_MAX_LENGTH, DEFAULT_MODEL_NAME);
        return model;
    }

    /**
     * Same rule for Build.MANUFACTURER; the fallback is the literal four-letter string "null", not
     * a null reference.
     */
    private String getManufacturer() {
        String manufacturer = getLimitedStr(Build.MANUFACTURER, MANUFACTURER_MAX_LENGTH,
                DEFAULT_MANUFACTURER_NAME);
        return manufacturer;
    }

    /**
     * Version name of this application's own package, or "" when the lookup throws
     * NameNotFoundException.
     */
    private String getSwVersion() {
        String versionName = "";
        PackageManager manager = mContext.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DevLog.i(TAG, "media remote package is not foun.d");
        }

        return versionName;
    }

    private String getApiLevel() {
        return "1";
    }

    private String getLangauge() {
        return CommonFunction.getMainLangCode();
    }

    public String getDeviceType() {
        return "MediaRemote";
    }

    private String getTimeStamp() {
        // seconds since epoch
        long ms = System.currentTimeMillis();
        // Multiplying by 0.001 and casting truncates to whole seconds, e.g. 12345678 ms gives
        // "12345".
        ms = (long)(ms * 0.001);

        String currentMs = String.valueOf(ms);
        return currentMs;
    }

    /**
     * A null networkId gives "" without reading storage; otherwise this returns the user id saved
     * for that network in preference storage.
     */
    private String getUserId(String networkId) {
        String userId;
        if (networkId == null) {
            DevLog.d(TAG, "getUserId: social service null");
            userId = "";

        } else {
            SocialServiceInfo info = ((MediaRemote)mContext.getApplicationContext())
                    .getUnrClient().getPreferencesStorage().getSocialServiceInfo(networkId);
            userId = info.getUserId();
        }

        return userId;
    }

    /**
     * True only when getAccessToken returns a non-empty string, so a null networkId always gives
     * false.
     */
    public boolean hasAccessToken(String networkId) {
        boolean hasToken = true;

        String accessToken = getAccessToken(networkId);
        if (TextUtils.isEmpty(accessToken)) {
            hasToken = false;
        }

        return hasToken;
    }

    /**
     * Same lookup as getUserId, but for the stored token.
     */
    private String getAccessToken(String networkId) {
        String token;
        if (networkId == null) {
            DevLog.d(TAG, "getAccessToken: social service null");
            token = "";
        } else {
            SocialServiceInfo info = ((MediaRemote)mContext.getApplicationContext())
                    .getUnrClient().getPreferencesStorage().getSocialServiceInfo(networkId);
            token = info.getToken();
        }

        return token;
    }

    /**
     * Returns mSNList itself, cast to ArrayList; it is null until getSNList has reached the server
     * and again after clearConnectionInfo.
     */
    public ArrayList<SNItem> getEnableSocialServiceList() {
        return (ArrayList<SNItem>) mSNList;
    }

    /**
     * Empties the list object in place before dropping it, so a caller still holding it from
     * getSNList or getEnableSocialServiceList sees it empty. With mBaseUrl null, getSNList fails
     * until getSNConfig succeeds again.
     */
    public void clearConnectionInfo() {
        DevLog.i(TAG, "clear connection info");
        if (mSNList != null) {
            mSNList.clear();
        }
        mSNList = null;
        mBaseUrl = null;
    }

    /**
     * Requests the config with the current mBaseUrl. The config is accepted only when the code is
     * SUCCESS, a config was parsed, both server base and PIM URL are non-empty, and the server
     * base passes CommonFunction.isHttpUrl. Only that case stores the server base in mBaseUrl;
     * every failure clears it and returns null. On a non-SUCCESS code the server's code stays in
     * mResponse, while the other failures overwrite it through setDefaultError.
     */
    public synchronized SNConfig getSNConfig() {
        SSSgetSocialConfig action = new SSSgetSocialConfig();

        setBaseQueryString(action, getBaseUrl());

        action.exec(mResponse);
        SNConfig config = action.getSocialNetworkConfig();

        if (!mResponse.getErrorCode().equals(SNResponse.SNResultCode.SUCCESS)) {
            DevLog.i(TAG, "getSNConfig: not success");
            config = null;
            mBaseUrl =  null;
        } else if (config == null) {
            DevLog.i(TAG, "getSNConfig: config is null");
            mBaseUrl = null;
            setDefaultError();
            config = null;
        } else if (TextUtils.isEmpty(config.getSeverBase())
                || TextUtils.isEmpty(config.getPIMUrl())) {
            DevLog.i(TAG, "getSNConfig: base url or pim url is null");
            mBaseUrl = null;
            setDefaultError();
            config = null;
        } else {
            mBaseUrl = config.getSeverBase();
            if (CommonFunction.isHttpUrl(mBaseUrl) == false) {
                DevLog.i(TAG, "getSNConfig: base url isn't correct");
                mBaseUrl = null;
                setDefaultError();
                config = null;
            }
        }

        return config;
    }

    /**
     * Returns right away with ThreadManager.add's result for the new thread. The Handler uses the
     * no-argument constructor, so it binds to the calling thread's Looper: the caller must have
     * one, and the callback runs there.
     */
    public int getSNConfig(final GetSNConfigNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                // Cancel only selects onCancelNotify: the request has already run and its result
                // is dropped. arg1 carries the thread's getId() so ThreadManager.clear can release
                // the entry.
                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    SNConfig config = (SNConfig) msg.obj;
                    notify.onGetSNConfigNotify(config);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        // run blocks on the synchronized getSNConfig, so it waits behind any other request on this
        // client; the cancel flag is read only after the request returns.
        MyThread thread = new MyThread() {

            @Override
            public void run() {
                Message msg = Message.obtain();

                msg.obj = getSNConfig();
                msg.arg1 = (int)getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            // Only sets the flag: the thread is not interrupted and the request runs to
            // completion.
            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Needs mBaseUrl from a successful getSNConfig; without it no request is made and mResponse
     * gets the default error. When the request runs, mSNList is replaced by the parsed list
     * whatever the result code, but the list is returned only on SUCCESS and null otherwise.
     */
    public synchronized List<SNItem> getSNList() {

        List<SNItem> returnList = null;

        SSSgetSocialNetworkList action = new SSSgetSocialNetworkList();

        setBaseQueryString(action, getBaseUrl());

        // check baseUrl
        if (TextUtils.isEmpty(getBaseUrl())) {
            // cannot get base url
            setDefaultError();
        } else {
            action.exec(mResponse);
            mSNList = action.getList();
            if (!mResponse.getErrorCode().equals(SNResponse.SNResultCode.SUCCESS)) {
                DevLog.i(TAG, "getSNList: not success");
            } else {
                returnList = mSNList;
            }
        }

        return returnList;
    }

    /**
     * Wraps the result in SNListInfo, so the callback always gets a non-null holder whose list may
     * be null on failure.
     */
    public int getSNList(final GetSNListNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    SNListInfo info = (SNListInfo) msg.obj;
                    notify.onGetSNListNotify(info);
                }

                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {

            @Override
            public void run() {

                SNListInfo info = new SNListInfo();
                info.setSNList(getSNList());

                Message msg = Message.obtain();
                msg.obj = info;
                msg.arg1 = (int)getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Runs getSNConfig and then getSNList as one unit and sends an SNConnectInfo. It holds both
     * results plus a clone of the response taken after each, because the next request overwrites
     * mResponse. Example: if getSNConfig fails, mBaseUrl is null, so getSNList records the default
     * error and the config is dropped below.
     */
    public int getSNConnectInfo(final GetSNConnectInfoNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    SNConnectInfo info = (SNConnectInfo) msg.obj;
                    notify.onGetSNConnectInfoNotify(info);
                }

                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {

            @Override
            public void run() {

                SNConnectInfo info = new SNConnectInfo();
                // Held across both requests, so another request cannot change mResponse or
                // mBaseUrl between them.
                synchronized (SNClient.this) {
                    info.setSNConfig(getSNConfig());
                    info.setConfigResponse(getLastResponse().clone());
                    info.setSNList(getSNList());
                    info.setListResponse(getLastResponse().clone());
                }

                // A failed config always leaves mBaseUrl null and so fails the list request. A
                // non-null config in the callback therefore means both requests succeeded.
                if (!info.getListResponse().getErrorCode().equals(SNResponse.SNResultCode.SUCCESS)) {

                    DevLog.i(TAG, "getSNConnectInfo: not success");
                    info.setSNConfig(null);
                }

                Message msg = Message.obtain();
                msg.obj = info;
                msg.arg1 = (int)getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Reads the base URL from preference storage on every call, so unlike getSNList it does not
     * depend on mBaseUrl. An empty or non-http base URL skips the request, resets the PIM expire
     * time and sets the default error. A SUCCESS response is still rejected when no info was
     * parsed or its sncode is empty. Every failure returns null.
     */
    public synchronized SNInfo getSNInfo(String networkId) {
        SSSgetSocialNetworkInfo action = new SSSgetSocialNetworkInfo();
        SNInfo info = null;

        // in this case get base url
        String baseUrl = getBaseUrlFromPrefrenceStorage();
        setBaseQueryString(action, baseUrl);

        if (TextUtils.isEmpty(baseUrl)) {
            clearPimExpireTime();
            setDefaultError();
        }  else {
            if (CommonFunction.isHttpUrl(baseUrl) == false) {
                clearPimExpireTime();
                setDefaultError();
            } else {

                action.setNetworkId(networkId);

                action.exec(mResponse);
                info = action.getSocialNetworkInfo();

                if (!mResponse.getErrorCode().equals(SNResponse.SNResultCode.SUCCESS)) {

                    DevLog.i(TAG, "getSNInfo: not success");
                    info = null;
                } else if (info == null) {

                    DevLog.i(TAG, "getSNInfo: info is null");
                    setDefaultError();
                    info = null;
                } else if (TextUtils.isEmpty(info.getSncode())) {

                    DevLog.i(TAG, "getSNInfo: sncode is null");
                    setDefaultError();
                    info = null;
                }

            }
        }

        return info;
    }

    /**
     * Same async pattern as getSNConfig(notify); networkId is passed unchanged to the blocking
     * getSNInfo.
     */
    public int getSNInfo(final String networkId, final GetSNInfoNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    SNInfo info = (SNInfo) msg.obj;
                    notify.onGetSNInfoNotify(info);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {

            @Override
            public void run() {
                Message msg = Message.obtain();

                msg.obj = getSNInfo(networkId);
                msg.arg1 = (int)getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Same base URL handling as getSNInfo, sending networkId and sncode. A credential is returned
     * only when it carries a non-empty access token.
     */
    public synchronized SNCredential getSNCredential(String networkId, String sncode) {
        SSSgetSocialNetworkCredentials action = new SSSgetSocialNetworkCredentials();
        SNCredential credential = null;

        // in this case get base url
        String baseUrl = getBaseUrlFromPrefrenceStorage();
        setBaseQueryString(action, baseUrl);

        if (TextUtils.isEmpty(baseUrl)) {
            clearPimExpireTime();
            setDefaultError();
        } else {
            if (CommonFunction.isHttpUrl(baseUrl) == false) {
                clearPimExpireTime();
                setDefaultError();
            } else {

                action.setNetworkId(networkId);
                action.setSncode(sncode);

                action.exec(mResponse);
                credential = action.getSocialNetworkCredential();

                if (!mResponse.getErrorCode().equals(SNResponse.SNResultCode.SUCCESS)) {

                    DevLog.i(TAG, "getSNCredential: not success");
                    credential = null;
                } else if (credential == null) {

                    DevLog.i(TAG, "getSNCredential: credential is null");
                    setDefaultError();
                    credential = null;
                } else if (TextUtils.isEmpty(credential.getAccessToken())) {

                    DevLog.i(TAG, "getSNCredential: access token is null");
                    setDefaultError();
                    credential = null;
                }

            }
        }

        return credential;
    }

    public int getSNCredential(final String networkId, final String sncode, final GetSNCredentialNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    SNCredential info = (SNCredential) msg.obj;
                    notify.onGetSNCredentialNotify(info);
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {

            @Override
            public void run() {

                Message msg = Message.obtain();

                msg.obj = getSNCredential(networkId, sncode);
                msg.arg1 = (int)getId();
                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Posts a status with the user id and access token stored for networkId; both are "" when
     * networkId is null. Nothing is returned: the outcome is only in mResponse, and a skipped
     * request leaves the default error there.
     */
    public synchronized void postSNStatus(String networkId, String status,
            String title, String assetId, String provider) {

        SSSpostSocialNetworkStatus action = new SSSpostSocialNetworkStatus();

        // in this case get base url
        String baseUrl = getBaseUrlFromPrefrenceStorage();
        setBaseQueryString(action, baseUrl);

        if (TextUtils.isEmpty(baseUrl)) {
            clearPimExpireTime();
            setDefaultError();
        } else {
            if (CommonFunction.isHttpUrl(baseUrl) == false) {
                clearPimExpireTime();
                setDefaultError();
            } else {

                action.setNetworkId(networkId);
                action.setUserId(getUserId(networkId));
                action.setAccessToken(getAccessToken(networkId));
                action.setStatus(status);
                action.setTitle(title);
                action.setAssetId(assetId);
                action.setProvider(provider);

                action.exec(mResponse);

            }
        }
    }

    /**
     * onPostSNStatusNotify fires whether or not the post succeeded. The result must be read
     * through getLastResponse, which another request may already have replaced.
     */
    public int postSNStatus(final String networkId, final String status,
            final String title, final String assetId, final String provider, final PostSNStatusNotify notify) {

        final Handler handle = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                if (msg.what == ReturnType.CANCEL.toInt()) {
                    notify.onCancelNotify();
                } else {
                    notify.onPostSNStatusNotify();
                }
                mThreadManager.clear(msg.arg1);
            }
        };

        MyThread thread = new MyThread() {

            @Override
            public void run() {

                Message msg = Message.obtain();

                postSNStatus(networkId, status, title, assetId, provider);
                msg.arg1 = (int)getId();

                if (isCancel()) {
                    msg.what = ReturnType.CANCEL.toInt();
                } else {
                    msg.what = ReturnType.SUCCESS.toInt();
                }

                handle.sendMessage(msg);
            }

            @Override
            public boolean cancel() {
                setCancelFlag(true);
                return true;
            }
        };
        thread.start();

        return mThreadManager.add(thread);
    }

    /**
     * Returns false when no ThreadManager is set; otherwise it delegates to ThreadManager.cancel.
     */
    public boolean cancelThread(int threadId) {
        return (mThreadManager != null) ? mThreadManager.cancel(threadId) : false;
    }

    /**
     * Used wherever a call fails without a usable server error; it replaces the code in mResponse
     * with the one parsed from "-1".
     */
    private void setDefaultError() {
        DevLog.i(TAG, "url is null");

        String resCode = "-1";
        mResponse.setErrorCodeFromSNRequest(resCode);
    }

    /**
     * Returns str unchanged when it is non-empty and its URL-encoded form has at most maxLen
     * characters; otherwise it returns defaultStr, and the string is never shortened. Example:
     * with maxLen 32, a 20-letter name is kept, while a name whose encoding is 40 characters long
     * is replaced by the default.
     */
    private String getLimitedStr(String str, int maxLen, String defaultStr) {
        String limitedStr = defaultStr;

        DevLog.i(TAG, "hoge");
        // encode string
        if (!TextUtils.isEmpty(str)) {
            String encodedStr = URLEncoder.encode(str);

            if (!TextUtils.isEmpty(encodedStr)) {
                DevLog.i(TAG, "encoded str: " + encodedStr);
                DevLog.i(TAG, "encoded length: " + encodedStr.length());

                // check string length
                if (encodedStr.length() > maxLen) {

                    DevLog.i(TAG, "limit string");
                } else {
                    limitedStr = str;
                }
            }
        }

        return limitedStr;
    }

    /**
     * Values placed in Message.what so that each Handler can tell whether its thread was
     * cancelled.
     */
    private enum ReturnType {

        SUCCESS(0), CANCEL(1), ERROR(2);
        private int mIntValue;

        ReturnType(int value) {
            mIntValue = value;
        }

        public int toInt()
        {
            return mIntValue;
        }
    }
}
