/*
 * Records the outcome of one social-network request as the raw code string and a mapped
 * SNResultCode. SSSSocialNetworkAction.exec feeds it either the server's header code or a locally
 * chosen code for transport failures, and setErrorCodeFromSNRequest turns that code into the enum.
 * clone gives callers an independent copy.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.log.DevLog;

/**
 * Social Network execution result is stored here.
 */
public class SNResponse implements Cloneable {
    public enum SNResultCode {
        SUCCESS, TokenExpired, NotAcceptableTimeStamp, SocetTimeoutError, SSLError, Error
    };

    /**
     * Reads SUCCESS until setErrorCodeFromSNRequest or setErrorCode is called, so a fresh object
     * looks successful.
     */
    SNResultCode mError = SNResultCode.SUCCESS;
    /**
     * Raw code string, which starts as the default-error value "-1".
     */
    String mErrorCodeNum = "-1";

    /**
     * Package-private code strings. "0", "9031" and "9070" come from the response header. exec
     * substitutes "-2", "40" and "-1" for timeouts, SSL failures and any other failure, and
     * SNParser also uses "-1" as its no-code sentinel.
     */
    static class StatusCode {
        public static final String SUCCESS = "0";
        public static final String INVALID_ACCESS_TOKEN = "9031";
        public static final String TIMESTAMP_NOT_ACCEPTABLE = "9070";
        public static final String SOCEKT_TIMEOUT_ERROR = "-2";
        public static final String SSL_ERROR = "40";
        public static final String DEFAULT_ERROR = "-1";
    }

    private static final String TAG = SNResponse.class.getSimpleName();

    public SNResultCode getErrorCode() {
        return mError;
    }

    public String getErrorCodeNum() {
        return mErrorCodeNum;
    }

    public void setErrorCode(SNResultCode error) {
        mError = error;
    }

    /**
     * Keeps the raw string and maps it by exact match. For example, "9031" maps to TokenExpired
     * and "40" to SSLError. Null or "" maps to Error, as does any unlisted code such as "-1" or
     * "500".
     */
    public void setErrorCodeFromSNRequest(String errorCode) {
        DevLog.i(TAG, "Social Network API Error Code: " + errorCode);
        mErrorCodeNum = errorCode;
        if (TextUtils.isEmpty(mErrorCodeNum)) {
            mError = SNResultCode.Error;
            DevLog.i(TAG, "Social Network API Response: Empty");
        } else if (mErrorCodeNum.equals(StatusCode.SUCCESS)) {
            mError = SNResultCode.SUCCESS;
            DevLog.i(TAG, "Social Network API Response: SUCCESS");
        } else if (mErrorCodeNum.equals(StatusCode.INVALID_ACCESS_TOKEN)) {
            mError = SNResultCode.TokenExpired;
            DevLog.i(TAG, "Social Network API Response: TokenExpired");
        } else if (mErrorCodeNum.equals(StatusCode.TIMESTAMP_NOT_ACCEPTABLE)) {
            mError = SNResultCode.NotAcceptableTimeStamp;
            DevLog.i(TAG, "Social Network API Response: NotAcceptableTimeStamp");
        } else if (mErrorCodeNum.equals(StatusCode.SOCEKT_TIMEOUT_ERROR)) {
            mError = SNResultCode.SocetTimeoutError;
            DevLog.i(TAG, "Social Network API Response: SocetTimeoutError");
        } else if (mErrorCodeNum.equals(StatusCode.SSL_ERROR)) {
            mError = SNResultCode.SSLError;
            DevLog.i(TAG, "Social Network API Response: SSLError");
        } else {
            mError = SNResultCode.Error;
            DevLog.i(TAG, "Social Network API Response: Default");
        }
    }

    /**
     * A shallow copy is enough because both fields are an enum constant and an immutable String.
     * The catch cannot be reached while the class implements Cloneable.
     */
    public SNResponse clone() {
        SNResponse clone = null;
        try {
            clone = (SNResponse) super.clone();
        } catch (CloneNotSupportedException e) {
            clone = null;
        }
        return clone;
    }
}
