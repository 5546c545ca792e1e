/*
 * Adapts an IRCC HTTP completion into a Response for a SendKeyNotify listener, translating the
 * HTTP result into a result code and attaching the key name.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.http.HttpResponse;
import com.draratro.seconddisplay.common.ircc.IrccNotify;
import com.draratro.seconddisplay.common.log.DevLog;

/** implements Notify interface */
public class IrccNotifyImp implements IrccNotify  {
	private static final String TAG = IrccNotifyImp.class.getSimpleName();

    SendKeyNotify mSendKeyNotify;

    /**
     * The listener given here must be non-null before onNotify runs, because onNotify calls it
     * directly.
     */
    IrccNotifyImp(SendKeyNotify notify)  {
    	setSendKeyNotify(notify);
	}

	@Override
	public void onNotify(HttpResponse code, String keyName) {
		Response res = new Response();
		// Request timeout, network error and socket timeout all collapse into the single
		// NetworkError result.
		boolean timeout = (code == HttpResponse.RequestTimeout 
				|| code == HttpResponse.NetworkError
				|| code == HttpResponse.SocketTimeoutError);
		if(timeout) {
			res.setErrorCode(Response.ResultCode.NetworkError);
		} else if(code == HttpResponse.ApplicationException) {
			res.setErrorCode(Response.ResultCode.ApplicationException);
		} else if(code == HttpResponse.NotAcceptable) {
			res.setErrorCode(Response.ResultCode.NotAcceptable);
		} else if(code == HttpResponse.ServiceUnavailable) {
			res.setErrorCode(Response.ResultCode.UnavailableError);
		} else if(code == HttpResponse.OK){
			res.setErrorCode(Response.ResultCode.OK);
		} else {
			// Any HTTP result not listed above becomes IrccError.
			res.setErrorCode(Response.ResultCode.IrccError);
		}
		res.setKeyName(keyName);
		mSendKeyNotify.onSendKeyNotify(res);
		// This is logged only after the listener returns, so an exception thrown by the listener
		// skips this line.
		DevLog.d(TAG, "IrccNotifyImp Notify:"+ res.getErrorCode().toString() + ", " + res.getKeyName());
	}

	public void setSendKeyNotify(SendKeyNotify notify){
		mSendKeyNotify = notify;
	}
	public SendKeyNotify getSendKeyNotify(){
		return mSendKeyNotify;
	}
}
