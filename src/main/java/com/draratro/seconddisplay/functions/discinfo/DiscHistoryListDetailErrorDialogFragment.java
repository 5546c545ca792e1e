package com.draratro.seconddisplay.functions.discinfo;

import android.os.Bundle;

import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.tabletview.R;

import java.util.Arrays;

/**
 * A dialog fragment for showing error messages in history of disc function.
 *
 */
public class DiscHistoryListDetailErrorDialogFragment extends DiscErrorDialogFragment {

    /**
     * OK and NotFound do not count as errors for detail requests.
     */
    private static final Response.ResultCode[] ALLOW_ERROR = {
                                                        Response.ResultCode.OK,
                                                        Response.ResultCode.NotFound
                                                    };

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
     * Create fragment instance.
     * @param errorCode Parameters that define the error contents.
     * @return Generated fragment instance.
     */
    public static DiscHistoryListDetailErrorDialogFragment newInstance(Response.ResultCode errorCode) {
        DiscHistoryListDetailErrorDialogFragment frag =
            new DiscHistoryListDetailErrorDialogFragment();
        // The message id is stored in the arguments, so it is still available when the dialog is
        // recreated.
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
            case ServerError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_STRING;
                break;
            case NotAcceptable:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_BUSY_STRING;
                break;
            // Any code not listed above, including OK, falls back to the client message.
            default:
                stringId = R.string.IDMR_TEXT_CAUTION_CLIENT_STRING;
                break;
        }

        return (stringId);
    }

    @Override
    protected void transaction(int stringId) {
        // An access error disconnects the device; every other message returns to the previous
        // screen.
        switch (stringId) {

        case R.string.IDMR_TEXT_CAUTION_ACCESS_STRING:
            disconnectDevice();
            break;
        default:
            backPrev();
            break;
        }
    }
}
