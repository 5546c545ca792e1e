package com.draratro.seconddisplay.functions.catchthrow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Warns about a page's certificate problem and lets the user go on loading it or stop.
 */
public class SslWarningFragment extends DialogFragment {

    private static final String TAG = SslWarningFragment.class.getSimpleName();

    private SslErrorHandler mHandler;
    private SslError mError;

    /**
     * Shows the warning; the page goes on loading only if the user chooses to continue.
     *
     * @param fm fragment manager to show the dialog in
     * @param view the WebView loading the page
     * @param handler handler of the certificate error
     * @param error the certificate error
     */
    public static void showDialog(FragmentManager fm, WebView view, SslErrorHandler handler, SslError error) {
        DevLog.w(TAG, "ssl error " + error + " at " + view.getUrl());
        SslWarningFragment fragment = new SslWarningFragment();
        fragment.mHandler = handler;
        fragment.mError = error;
        fragment.show(fm, TAG);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A warning restored after its activity was recreated has lost its handler and error, so
        // it closes without showing.
        if (mHandler == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int messageId;
        switch (mError.getPrimaryError()) {
            case SslError.SSL_EXPIRED:
                messageId = R.string.ssl_expired;
                break;
            case SslError.SSL_IDMISMATCH:
                messageId = R.string.ssl_mismatch;
                break;
            case SslError.SSL_NOTYETVALID:
                messageId = R.string.ssl_not_yet_valid;
                break;
            default:
                messageId = R.string.ssl_untrusted;
                break;
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ssl_warnings_header)
                .setMessage(messageId)
                .setPositiveButton(R.string.ssl_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.proceed();
                    }
                })
                .setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.cancel();
                    }
                })
                .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mHandler.cancel();
    }
}
