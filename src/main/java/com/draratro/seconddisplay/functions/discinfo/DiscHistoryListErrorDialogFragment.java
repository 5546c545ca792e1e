package com.draratro.seconddisplay.functions.discinfo;

import android.os.Bundle;

import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Arrays;

/**
 * A dialog fragment for showing error messages in history of disc function.
 *
 */
public class DiscHistoryListErrorDialogFragment extends DiscErrorDialogFragment {

    /**
     * Here ServerError is allowed, and NotFound is treated as an error; this differs from the
     * detail dialog.
     */
    private static final Response.ResultCode[] ALLOW_ERROR = {
                                                        Response.ResultCode.OK,
                                                        Response.ResultCode.ServerError
                                                    };
    /**
     * May be null; transaction then only clears the disable flag.
     */
    private OnDiscHistoryListErrorListener mListener;

    /** 
     * A listener for receiving notifications from DiscHistoryListErrorDialogFragment
     */
    public static interface OnDiscHistoryListErrorListener {
        public void onNotAccessError();
    }

    /**
     * Set up some listener to handle interaction events.
     */
    public void setOnDiscHistoryListErrorListener(OnDiscHistoryListErrorListener listener) {
        mListener = listener;
    }

    /**
     * Checks whether or not the current error is allowed.
     * @param error Parameters that define the error contents.
     * @return result True if allowable error, otherwise false.
     */
    static public boolean isAllowedError(Response.ResultCode error) {
        // A null code is not in the list, so it is reported as not allowed.
        return Arrays.asList(ALLOW_ERROR).contains(error);
    }

    /**
     * Create a new instance of DiscHistoryListErrorDialogFragment, providing "stringId"
     * as an argument.
     * @param errorCode Parameters that define the error contents.
     * @return Generated fragment instance.
     */
    public static DiscHistoryListErrorDialogFragment newInstance(Response.ResultCode errorCode) {
        DiscHistoryListErrorDialogFragment frag =
            new DiscHistoryListErrorDialogFragment();
        int stringId = getErrorStringId(errorCode);
        Bundle data = new Bundle();
        data.putInt("message", stringId);
        frag.setArguments(data);
        return frag;
    }

    /**
     * Get the string ID from error code.
     * @param errorCode Parameters that define the error contents.
     * @return Identifier of the error message to be displayed.
     */
    private static int getErrorStringId(Response.ResultCode errorCode) {
        int stringId;
        // A null errorCode throws NullPointerException on this switch.
        switch (errorCode) {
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
            case UnavailableError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_BUSY_STRING;
                break;
            // Any code not listed above falls back to the client message.
            default:
                stringId = R.string.IDMR_TEXT_CAUTION_CLIENT_STRING;
                break;
        }

        return (stringId);
    }

    @Override
    protected void transaction(int stringId) {
        switch (stringId) {
        // An access error only disconnects and does not clear the disable flag.
        case R.string.IDMR_TEXT_CAUTION_ACCESS_STRING:
            disconnectDevice();
            break;
        default:
            if(mListener != null) {
                // Lets the host build the list despite the error.
                mListener.onNotAccessError();
            }
            // Re-enables error dialogs after a non-access error has been handled.
            setDisableFlag(false);
            break;
        }
    }
}
