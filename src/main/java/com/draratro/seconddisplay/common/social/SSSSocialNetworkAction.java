/*
 * Base for one request to the social-network gateway. A subclass supplies the action name, the
 * URL, the timeout, the parser and the extraction step. exec calls getXMLSource, which builds the
 * URL and does an HTTP GET, and then either maps a transport failure to a status code or runs the
 * subclass parser and extractInfo. Finally it records the code in the caller's SNResponse. Callers
 * set the base URL and device fields first, and read the subclass result after exec.
 * mCurrentHTTPResponse carries any HTTP failure from getXMLSource to exec.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.http.HttpResponse;
import com.draratro.seconddisplay.common.log.DevLog;

import java.net.URLEncoder;
import java.util.ArrayList;

public abstract class SSSSocialNetworkAction {
	private static final String TAG = SSSSocialNetworkAction.class.getSimpleName();
    /**
     * Stays null until setBaseUrl is called; getBaseUrl then returns "", and the URL becomes the
     * bare query string.
     */
    private String mBaseUrl = null;

    /**
     * Concatenates the parts directly, so the base must end with its own separator. For example,
     * base "B/" with action "X" gives "B/X/?". The trailing "?" lets subclasses append the joined
     * query string directly.
     */
    protected String getBaseUrl() {
        if (mBaseUrl != null) {
            return mBaseUrl + getActionName() + "/?";
        } else {
            return "";
        }
    }
    
    public void setBaseUrl(String baseUrl) {
        mBaseUrl = baseUrl;
    }

    /**
     * Device and client fields that getQueryStringList sends. Each one is sent only when it is
     * non-empty.
     */
    private String mWirelessMac;
    private String mModelName;
    private String mManufacturer;
    private String mSwVersion;
    private String mApiLevel;
    private String mLanguage;
    private String mDeviceType;
    private String mTimeStamp;

    /**
     * Set only when httpGet throws an HttpException. exec reads it to choose an error code and
     * clears it afterwards.
     */
    HttpResponse mCurrentHTTPResponse;

    // 1. Base URL: base + action name + "/?"
    protected abstract String getActionName();
    
    public String getWirelessMac() {
        return mWirelessMac;
    }
    public void setWirelessMac(String wirelessMac) {
        mWirelessMac = wirelessMac;
    }

    public String getModelName() {
        return mModelName;
    }
    public void setModelName(String modelName) {
        mModelName = modelName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }
    public void setManufacturer(String manufacturer) {
        mManufacturer = manufacturer;
    }

    public String getSwVersion() {
        return mSwVersion;
    }
    public void setSwVersion(String swVersion) {
        mSwVersion = swVersion;
    }

    public String getApiLevel() {
        return mApiLevel;
    }
    public void setApiLevel(String apiLevel) {
        mApiLevel = apiLevel;
    }

    public String getLanguage() {
        return mLanguage;
    }
    public void setLanguage(String language) {
        mLanguage = language;
    }

    public String getDeviceType() {
        return mDeviceType;
    }
    public void setDeviceType(String deviceType) {
        mDeviceType = deviceType;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }
    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }

    /**
     * Builds the common parameters in a fixed order, skipping any null or empty field and
     * URL-encoding each value. For example, model "A B" and language "en" give ["model_name=A+B",
     * "language=en"]. It always returns a new list, which subclasses extend.
     */
    protected ArrayList<String> getQueryStringList() {
        // 2. Common Query String
        ArrayList<String> queryStringList = new ArrayList<String>();
        if (!TextUtils.isEmpty(getWirelessMac())) {
            queryStringList.add("wireless_mac="
                    + URLEncoder.encode(getWirelessMac()));
        }
        if (!TextUtils.isEmpty(getModelName())) {
            queryStringList.add(SSSSocialNetworkConfig.MODEL_NAME + "="
                    + URLEncoder.encode(getModelName()));
        }
        if (!TextUtils.isEmpty(getManufacturer())) {
            queryStringList.add("manufacturer="
                    + URLEncoder.encode(getManufacturer()));
        }
        if (!TextUtils.isEmpty(getSwVersion())) {
            queryStringList.add("sw_ver="
                    + URLEncoder.encode(getSwVersion()));
        }
        if (!TextUtils.isEmpty(getApiLevel())) {
            queryStringList.add("api="
                    + URLEncoder.encode(getApiLevel()));
        }
        if (!TextUtils.isEmpty(getLanguage())) {
            queryStringList.add("language="
                    + URLEncoder.encode(getLanguage()));
        }
        if (!TextUtils.isEmpty(getDeviceType())) {
            queryStringList.add("device_type="
                    + URLEncoder.encode(getDeviceType()));
        }
        if (!TextUtils.isEmpty(getTimeStamp())) {
            queryStringList.add("ts="
                    + URLEncoder.encode(getTimeStamp()));
        }
        return queryStringList;
    }
    
    // 3. Individual Query String (added by subclasses)
    // 3.1 SSSgetSocialConfig
    //     - no individual query string
    // 3.2 SSSgetSocialNetworkInfo
    //     - Ex. "network_id=8"
    // 3.3 SSSgetSocialNetworkCredentials
    //     - Ex. "network_id=8&sncode=2345ABC"

    protected abstract String createUrl();
    
    /**
     * Passed as the timeout argument of httpGet on every request.
     */
    protected abstract int getTimeoutSec();
    
    /**
     * Returns the response body, or "" when httpGet throws HttpException. In that case the
     * exception's response is kept for exec. Other exceptions are not caught here.
     */
    protected String getXMLSource() {
        String url = createUrl();
        String source = "";
        DevLog.i(TAG, "URL = " + url);        
        HttpClient httpClient;
        try {
            httpClient = new HttpClient();
            source = httpClient.httpGet(url, null, 0, getTimeoutSec());
        } catch (HttpException e) {
        	DevLog.stackTrace(e);
            mCurrentHTTPResponse= e.getResponse();
        }
        return source;
    }
    
    /**
     * Must return the parser type that the subclass's extractInfo casts to.
     */
    protected abstract SNParser getParser(String response);
    
    /**
     * exec calls this only after parser.exec returned true, so it never sees an unparsed parser.
     */
    protected abstract void extractInfo(SNParser parser);
    
    /**
     * The given SNResponse always receives a code. The code is either derived from a transport
     * failure or taken from the parser.
     */
    public void exec(SNResponse snResponse) {
        String source = getXMLSource();
        DevLog.i(TAG, "Source length = " + (source == null ? 0 : source.length()));
        String resCode = "";
        // An empty source covers both a caught HttpException and an empty or null body;
        // mCurrentHTTPResponse tells them apart.
        if (TextUtils.isEmpty(source)) {
            if (mCurrentHTTPResponse == null) {
                DevLog.i(TAG, "mCurrentHTTPResponse is null");
                // An empty body with no recorded exception maps to "-1", which SNResponse turns
                // into Error.
                resCode = SNResponse.StatusCode.DEFAULT_ERROR;
                snResponse.setErrorCodeFromSNRequest(resCode);
            } else {
                // Switching on the value means HttpResponse is an enum. For example,
                // SocketTimeoutError gives "-2", which maps to SocetTimeoutError.
                switch (mCurrentHTTPResponse) {
                    case SocketTimeoutError:
                        DevLog.i(TAG, "SocketTimeout Exception is got");
                        resCode = SNResponse.StatusCode.SOCEKT_TIMEOUT_ERROR;
                        break;
                    case SSLException:
                        DevLog.i(TAG, "SSL Exception is got");
                        resCode = SNResponse.StatusCode.SSL_ERROR;
                        break;
                    default:
                        DevLog.i(TAG, "Other HTTP Exception is got");
                        resCode = SNResponse.StatusCode.DEFAULT_ERROR;
                        break;
                }
                DevLog.i(TAG, "souce is none");
                snResponse.setErrorCodeFromSNRequest(resCode);
                // Cleared so that a later exec on the same object does not report this failure
                // again.
                mCurrentHTTPResponse = null;
            }
        } else {
            SNParser parser = getParser(source);
            // When parsing fails, extractInfo is skipped, so the subclass getter keeps its
            // previous value, or null on a first call.
            if (parser.exec()) {
                DevLog.i(TAG, "parser OK");
                extractInfo(parser);
                // The server code is passed on even when it is not "0". For example, "9031" yields
                // TokenExpired even though extractInfo ran.
                resCode = parser.getResCode();
            } else {
                resCode = SNResponse.StatusCode.DEFAULT_ERROR;
                DevLog.i(TAG, "parser NG");
            }
            snResponse.setErrorCodeFromSNRequest(resCode);
        }
    }
}
