/*
 * Turns a send failure's ResultCode into a short caution string and shows it as a short toast;
 * unlisted codes get the generic client message.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.widget.Toast;

import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ToastUtil;

/**
 * Error information display when sending fails.
 */
public class IrccErrorToast {

    /**
     * @param context このメソッドを呼んだコンテキストを渡す.
     * @param error このメソッドを呼んだ時点のエラーを渡す.
     */
    public static void showIrccErrorToast(Context context, Response.ResultCode error) {
        int messageId = 0;
        // Comparing from the constant side means a null error matches no branch and falls through
        // to the client message.
        if (Response.ResultCode.WiFiError.equals(error)) {
            messageId = R.string.IDMR_TEXT_CAUTION_WIFI_SHORT_STRING;
        } else if (Response.ResultCode.NetworkError.equals(error)) {
            messageId = R.string.IDMR_TEXT_CAUTION_NETWORK_SHORT_STRING;
        } else if (Response.ResultCode.IrccError.equals(error)) {
            messageId = R.string.IDMR_TEXT_CAUTION_IRCC_SHORT_STRING;
        } else if (Response.ResultCode.NotAcceptable.equals(error)) {
        } else if (Response.ResultCode.UnavailableError.equals(error)) {
            messageId = R.string.IDMR_TEXT_COMMON_OPEARATION_FAIL_STRING;
        } else {
            messageId = R.string.IDMR_TEXT_CAUTION_CLIENT_SHORT_STRING;
        }
        ToastUtil.showToast(context, messageId, Toast.LENGTH_SHORT);
    }
}
