/*
 * Shows an OK-only message saying that shortcut editing failed. When the message is dismissed, the
 * fragment calls onDismiss on the hosting EditShortcutActivity, which then backs out of the edit
 * screen.
 */
package com.draratro.seconddisplay.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

public class EditErrorDialogFragment extends DialogFragment {
    private static final String TAG = EditErrorDialogFragment.class.getSimpleName();

    public static void show(FragmentManager fm) {
        EditErrorDialogFragment fragment = new EditErrorDialogFragment();
        // Uses the fixed tag "edit_error" for this dialog.
        fragment.show(fm, "edit_error");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(TAG, "onCreateDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.IDMR_TEXT_CAUTION_CANNOT_EDIT_FAIL_STRING);
        // With a null listener OK just closes the dialog, which leads to onDismiss below.
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);
        AlertDialog dialog = builder.create();

        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DevLog.l(TAG, "onDismiss");

        super.onDismiss(dialog);
        // The host activity is then cast to EditShortcutActivity, so this dialog must only be
        // shown from that activity.
        dialog.dismiss();

        ((EditShortcutActivity)getActivity()).onDismiss();
    }

    @Override
    public void onDestroy() {
        DevLog.l(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * EditShortcutActivity implements this, and the fragment reaches it through a cast to that
     * class.
     */
    public interface OnEditErrorListener {
        void onDismiss();
    }
}
