package com.draratro.seconddisplay.functions.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.functions.connect.ConnectDeviceWrapper.ConnectDeviceWrapperNotify.ErrorSequence;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Dialog telling why connecting a device (or its connected display) failed.
 */
public class ConnectDeviceError {

    private static final String TAG = ConnectDeviceError.class.getSimpleName();

    /**
     * Told whenever the error dialog is dismissed, however it is closed.
     */
    public interface OnErrorDialogDismissListener {
        /**
         * Called when the error dialog has been dismissed.
         */
        void onErrorDialogDismiss();
    }

    /**
     * Creates the error dialog; the caller shows it.
     *
     * @param context context
     * @param sequence the failed step; SUB names the connected display in the title
     * @param resultCode the error
     * @param listener told on dismissal
     * @return the dialog, not shown
     */
    public static Dialog createDialog(Context context, ErrorSequence sequence,
            Response.ResultCode resultCode, final OnErrorDialogDismissListener listener) {
        DevLog.d(TAG, "createDialog " + sequence + " " + resultCode);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Only a connected-display failure gets a title; MAIN and NONE show the message alone.
        if (ErrorSequence.SUB == sequence) {
            builder.setTitle(R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING);
        }
        builder.setMessage(getErrorStringId(resultCode));
        // No click listener: the button only dismisses, and the dismiss listener below does the
        // work.
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
        AlertDialog dialog = builder.create();
        // Fires on every way the dialog closes (button, Back, outside touch), so the listener runs
        // once per dismissal; listener must not be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onErrorDialogDismiss();
            }
        });
        return dialog;
    }

    private static int getErrorStringId(Response.ResultCode resultCode) {
        int stringId;
        switch (resultCode) {
            case WiFiError:
                stringId = R.string.IDMR_TEXT_CAUTION_WIFI_STRING;
                break;
            case NetworkError:
                stringId = R.string.IDMR_TEXT_CAUTION_NETWORK_STRING;
                break;
            case AccessError:
                stringId = R.string.IDMR_TEXT_CAUTION_ACCESS_STRING;
                break;
            case SsdpError:
                stringId = R.string.IDMR_TEXT_CAUTION_SSDP_STRING;
                break;
            case ServerError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_STRING;
                break;
            // Both codes share the server-busy message.
            case NotAcceptable:
            case UnavailableError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_BUSY_STRING;
                break;
            // Any other code, including OK, gets the client error message.
            default:
                stringId = R.string.IDMR_TEXT_CAUTION_CLIENT_STRING;
                break;
        }
        return stringId;
    }
}
