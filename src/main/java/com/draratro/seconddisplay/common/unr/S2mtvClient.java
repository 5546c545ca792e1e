/*
 * Builds display-app URLs by fetching a referrer id over HTTP from the device-info endpoint,
 * parsing the XML reply with XMLParser, and then appending query parameters. The instance keeps
 * the last non-empty referrer id in mReferrerId, so a failed query can still produce a URL. The
 * demo variants make no network call and use a fixed referrer id.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.http.HttpClient;
import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.log.DevLog;

import java.net.URLEncoder;

public class S2mtvClient {

    private static final String TAG = S2mtvClient.class.getSimpleName();

    static final int SSDGETDEVICEINFO_TIMEOUT = 2000;
    /**
     * A system property can override this base URL; otherwise the built-in default is used.
     */
    static final String SDPDISPLAYAPP_URL = System.getProperty("mediaremote.s2mtv.displayapp.url", "https://internet.sony.tv/SDP/SDPdisplayApp/");
    static final String SDPDISPLAYAPP_DEMO_LOCAL_URL =
        "file:///android_asset/BivlDemo/index.html";
    static final String DEMO_REFERRER_ID = "demomode";
    static final String SSDgetDeviceInfo = "SSDgetDeviceInfo/";

    String mBaseUrl;
    String mReferrerId;

    public S2mtvClient(String url, String referrer) {
        mBaseUrl = url;
        mReferrerId = referrer;
    }

    public String getReferrerID() {
        return mReferrerId;
    }

    public String getDisplayAppUrl(String ssdid, Response errorCode) {
        return getCrossSearchUrl(ssdid, "", errorCode);
    }

    public String getCrossSearchUrl(String ssdid, String source, Response errorCode) {
        String appUrl = "";

        String referrerId = getReferrerId(errorCode);
        // Only a non-empty id replaces the stored one, so an id from the constructor or an earlier
        // query survives a failed query.
        if(!"".equals(referrerId)) {
            mReferrerId = referrerId;
        }

        // falls back to the previously known referrer id when the device query fails
        if(!"".equals(mReferrerId)) {
            appUrl = createDisplayAppUrl(ssdid, mReferrerId, source);
            // Overrides whatever code getReferrerId set, so a URL built from a stored id reports
            // OK even if the query failed; with no id at all, the query's error code stays and ""
            // is returned.
            errorCode.setErrorCode(Response.ResultCode.OK);
        }

        return appUrl;
    }

    public static String getDemoDisplayAppUrl(String ssdid) {
        return getDemoCrossSearchUrl(ssdid, "");
    }

    public String getDemoDisplayAppLocalUrl() {
        return SDPDISPLAYAPP_DEMO_LOCAL_URL;
    }

    public static String getDemoCrossSearchUrl(String ssdid, String source) {
        return createDisplayAppUrl(ssdid, DEMO_REFERRER_ID, source);
    }

    /**
     * ServerError is set first so that any path that reaches no later setErrorCode, such as an
     * unparseable reply, keeps that code.
     */
    protected String getReferrerId(Response errorCode) {
        String referrerId = "";
        errorCode.setErrorCode(Response.ResultCode.ServerError);

        String url;
        // Adds a slash only when the base lacks one, so "base" and "base/" both give
        // "base/SSDgetDeviceInfo/"; mBaseUrl must be non-empty.
        if(mBaseUrl.charAt(mBaseUrl.length() - 1) == '/') {
            url = mBaseUrl + S2mtvClient.SSDgetDeviceInfo;
        } else {
            url = mBaseUrl + "/" + S2mtvClient.SSDgetDeviceInfo;
        }

        try {
            HttpClient client = new HttpClient();
            String http_res = client.httpGet(url, null, 0, SSDGETDEVICEINFO_TIMEOUT);
            TagItem parent = XMLParser.parseXML(http_res);
            if (parent != TagItem.NULL_TAG) {
                // Missing tags resolve to TagItem.NULL_TAG, whose body is "", so an absent
                // referrer_id ends as UnavailableError instead of throwing.
                TagItem item = parent.getChild("sony").getChild("product")
                                    .getChild("referrer_id");
                referrerId = item.getBody();
                DevLog.d(TAG, "referrer_id : " + referrerId);
                if(!"".equals(referrerId)) {
                    errorCode.setErrorCode(Response.ResultCode.OK);
                } else {
                    errorCode.setErrorCode(Response.ResultCode.UnavailableError);
                }
            }
        } catch (HttpException e) {
            errorCode.setErrorCodeFromHttpException(e);
        }

        return referrerId;
    }

    /**
     * Only ssdid is URL-encoded ("a b" becomes "a+b"); refid and source are appended as given, and
     * the three search parameters are added only for a non-empty source.
     */
    protected static String createDisplayAppUrl(String ssdid, String refid, String source) {
        String url = SDPDISPLAYAPP_URL;

        url+= "?";
        url+= "referrer_id=";
        url+= refid;
        url+= "&";
        url+= "ui=1";
        url+= "&";
        url+= "ssd_id=";
        url+= URLEncoder.encode(ssdid);

        if(!"".equals(source)) {
            url+= "&";
            url+= "action_type=search";
            url+= "&";
            url+= "search_term=";
            url+= source;
            url+= "&";
            url+= "search_type=titles_and_descriptions";
        }

        DevLog.d(TAG, url);
        return url;
    }
}
