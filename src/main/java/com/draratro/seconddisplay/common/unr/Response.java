/*
 * Holds the outcome of one remote request: a result code that starts as OK, a list of named status
 * entries, and a few flags and values that the caller sets. Callers add statuses and set fields,
 * then look statuses up by name. setErrorCodeFromHttpException maps an HTTP failure onto
 * ResultCode, and clone makes a shallow copy.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.http.HttpException;
import com.draratro.seconddisplay.common.http.HttpResponse;

import java.util.ArrayList;

public class Response implements Cloneable {

    public enum ResultCode {
        OK,
        Unknown,
        WiFiError,
        NetworkError,
        SsdpError,
        ApplicationException,
        AccessError,
        ServerError,
        UnavailableError,
        NotAcceptable,
        NotFound,
        IrccError
    }

    /**
     * Fields are package-visible and keep Java defaults (null or false) until set; the constructor
     * initialises only the list and the error code.
     */
    ArrayList<NotifyStatus> mStatusList;
    String mKeyName;
    ResultCode mError;
    boolean mIsTextInputEnable;
    ViewingStatus mViewingStatus;
    boolean mIsPartySupport;
    boolean mIsPolling;

    public Response() {
        mStatusList = new ArrayList<NotifyStatus>();
        mError = ResultCode.OK;
    }

    /**
     * Null statuses are dropped, so lookups never see a null entry; duplicates are kept.
     */
    public void addStatusList(NotifyStatus status) {
        if (status != null) {
            mStatusList.add(status);
        }
    }

    /**
     * Returns the first entry with the given name in insertion order, or null if none matches.
     */
    public NotifyStatus getStatus(NotifyStatus.StatusName status) {

        for(NotifyStatus tempStatus: mStatusList) {
            if (tempStatus.getStatusName().equals(status)) {
                return tempStatus;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made by callers affect this response.
     */
    public ArrayList<NotifyStatus> getStatusList() {
        return mStatusList;
    }

    /**
     * Works like getStatus but returns only the value, or null when no entry matches.
     */
    public String getValueByStatusName(NotifyStatus.StatusName status) {

        for(NotifyStatus tempStatus: mStatusList) {
            if (tempStatus.getStatusName().equals(status)) {
                return tempStatus.getValue();
            }
        }
        return null;
    }

    public ResultCode getErrorCode() {
        return mError;
    }

    public String getKeyName() {
        return mKeyName;
    }

    public boolean isTextInputEnable() {
        return mIsTextInputEnable;
    }

    public ViewingStatus getViewingStatus() {
        return mViewingStatus;
    }

    public boolean isPartySupport() {
        return mIsPartySupport;
    }

    public boolean isPolling() {
        return mIsPolling;
    }

    public void setErrorCode(ResultCode error) {
        mError = error;
    }

    public void setTextInputEnable(boolean isEnable) {
        mIsTextInputEnable = isEnable;
    }

    public void setViewingStatus(ViewingStatus status) {
        mViewingStatus = status;
    }

    public void setPartySupport(boolean isPartySupport) {
        mIsPartySupport = isPartySupport;
    }

    public void setIsPolling(boolean isPolling) {
        mIsPolling = isPolling;        
    }

    public void setKeyName(String keyName) {
        mKeyName = keyName;
    }

    /**
     * Request timeout is grouped with internal server error as ServerError, while socket timeouts
     * count as NetworkError. A response not listed here falls through to ApplicationException.
     */
    public void setErrorCodeFromHttpException(HttpException e) {
        if(e.getResponse().equals(HttpResponse.OK)) {
            setErrorCode(ResultCode.OK);
        } else if(e.getResponse().equals(HttpResponse.Forbidden)) {
            setErrorCode(ResultCode.AccessError);
        } else if(e.getResponse().equals(HttpResponse.NotAcceptable)) {
            setErrorCode(ResultCode.NotAcceptable);
        } else if(e.getResponse().equals(HttpResponse.RequestTimeout)
                || e.getResponse().equals(HttpResponse.InternalServerError)) {
            setErrorCode(ResultCode.ServerError);
        } else if(e.getResponse().equals(HttpResponse.ServiceUnavailable)) {
            setErrorCode(ResultCode.UnavailableError);
        } else if(e.getResponse().equals(HttpResponse.NetworkError) 
                || e.getResponse().equals(HttpResponse.SocketTimeoutError)) {
            setErrorCode(ResultCode.NetworkError);
        } else {
            setErrorCode(ResultCode.ApplicationException);
        }
    }

    /**
     * Shallow copy through Object.clone: the copy shares the same status list and ViewingStatus
     * object, so adding a status to one shows in both. The null return on
     * CloneNotSupportedException cannot occur, because the class implements Cloneable.
     */
    @Override
    public Response clone() {
        Response response = null;
        try {
            response = (Response) super.clone();
        } catch(CloneNotSupportedException cnse) {
            return response;
        }

        return response;
    }

}
