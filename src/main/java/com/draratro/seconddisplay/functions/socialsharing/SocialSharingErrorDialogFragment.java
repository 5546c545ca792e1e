/*
 * Shows a one-button alert whose message comes from a string resource id stored in the fragment
 * arguments. Its dismissal finishes the hosting SocialSharingActivity.
 */
package com.draratro.seconddisplay.functions.socialsharing;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

class SocialSharingErrorDialogFragment extends DialogFragment {

    private static final String TAG = SocialSharingErrorDialogFragment.class.getSimpleName();

    /**
     * Each call adds a new fragment tagged "social_error", with the message id stored under
     * KEY_ERROR_STRING_ID so it survives re-creation.
     */
    public static void show(FragmentManager fm, int errorMgsId) {

        SocialSharingErrorDialogFragment dialog = new SocialSharingErrorDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_ERROR_STRING_ID, errorMgsId);
        dialog.setArguments(bundle);
        dialog.show(fm, "social_error");
    }

    private static final String KEY_ERROR_STRING_ID = "error_string_id";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(TAG, "onCreateDialog");

        final int errorStringId = getArguments().getInt(KEY_ERROR_STRING_ID);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(errorStringId);
        // The null listener means OK only closes the dialog, which leads into onDismiss below.
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);

        final AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DevLog.l(TAG, "onDismiss");
        super.onDismiss(dialog);
        dialog.dismiss();
        // getActivity is null once the fragment is detached; otherwise the host is cast to
        // SocialSharingActivity, whose onDismiss finishes it.
        if (getActivity() != null) {
            ((SocialSharingActivity) getActivity()).onDismiss();
        }

    }

    @Override
    public void onDestroy() {
        DevLog.l(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Implemented by SocialSharingActivity, which finishes itself when told the dialog closed.
     */
    public static interface OnSocialSharingErrorLisnter {

        /**
         * Called when SocialSharingErrorDialogFragment was dismissed.
         */
        public void onDismiss();
    }
}
