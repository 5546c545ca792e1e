/*
 * Error dialog for disc information: newInstance maps a Response result code to a message string
 * id and stores it in the arguments under "message". The overridden transaction gets that message
 * id and branches on it. An access error disconnects the device, and any other message notifies
 * the optional listener, then sets the disable flag to false.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.os.Bundle;

import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoErrorDialogFragment extends DiscErrorDialogFragment {

    /**
     * Optional; when null, non-access errors skip the notification.
     */
    private OnDiscInfoErrorListener mListener;

    public void setOnDiscInfoErrorListener(OnDiscInfoErrorListener listener) {
        mListener = listener;
    }

    public static interface OnDiscInfoErrorListener {
        public void onNotAccessError();
    }

    /**
     * Create new instance.
     *
     * @param errorCode error code.
     * @return DiscInfoErrorDialogFragment instance.
     */
    public static DiscInfoErrorDialogFragment newInstance(Response.ResultCode errorCode) {
        DiscInfoErrorDialogFragment frag = new DiscInfoErrorDialogFragment();
        // For example NetworkError maps to the network caution text, while any code not listed,
        // such as OK, maps to the client caution text.
        int stringId = getErrorStringId(errorCode);

        Bundle args = new Bundle();
        args.putInt("message", stringId);
        frag.setArguments(args);

        return frag;
    }

    private static int getErrorStringId(Response.ResultCode errorCode) {
        // The initial zero is always replaced, since every branch, including default, assigns an
        // id.
        int stringId = 0;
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
            case ServerError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_STRING;
                break;
            case NotAcceptable:
                stringId = R.string.IDMR_TEXT_CAUTION_GET_DISC_STRING;
                break;
            case UnavailableError:
                stringId = R.string.IDMR_TEXT_CAUTION_SERVER_BUSY_STRING;
                break;
            default:
                stringId = R.string.IDMR_TEXT_CAUTION_CLIENT_STRING;
                break;
        }
        return stringId;
    }

    @Override
    protected void transaction(int stringId) {
        // Branches on the message id chosen in newInstance, so only the access-error message
        // disconnects and the listener is never called for it.
        switch (stringId) {
            case R.string.IDMR_TEXT_CAUTION_ACCESS_STRING:
                disconnectDevice();
                break;

            default:
                if (mListener != null) {
                    mListener.onNotAccessError();
                }
                // Set after the listener runs, only on the non-access path.
                setDisableFlag(false);
                break;
        }
    }
}
