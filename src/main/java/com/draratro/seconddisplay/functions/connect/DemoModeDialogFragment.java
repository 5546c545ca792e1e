/*
 * Shows the demo-mode confirmation as an AlertDialog with OK and Cancel buttons. showDialog
 * creates a fresh fragment and adds it under the tag "demo_dialog", and onCreateDialog builds the
 * dialog from string resources. OK forwards to the hosting ConnectActivity's
 * onPositiveButtonClick, while Cancel only logs; either button closes the dialog.
 */
package com.draratro.seconddisplay.functions.connect;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Demo mode fragment.
 *
 */
public class DemoModeDialogFragment extends DialogFragment {
	private static final String TAG = DemoModeDialogFragment.class.getSimpleName();

	/**
	 * Show demo mode dialog.
	 * @param fm
	 *            FragmentManager
	 */
	public static void showDialog(FragmentManager fm) {
		DemoModeDialogFragment fragment = new DemoModeDialogFragment();
		// Each call adds a new instance, and nothing checks whether a dialog with this tag is
		// already showing.
		fragment.show(fm, "demo_dialog");
	}

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setMessage(R.string.IDMR_TEXT_DIALOG_DEMO_MODE_STRING);
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DevLog.d(TAG, "click ok");
                // The click can arrive after the fragment is detached, when getActivity() returns
                // null. Otherwise the host must be a ConnectActivity, or the cast fails.
                if (getActivity() != null) {
                    ((ConnectActivity)getActivity()).onPositiveButtonClick();
                }
            }
        });

        builder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DevLog.d(TAG, "click cancel");
            }
        });

        AlertDialog dialog = builder.create();
        return dialog;
    }

	@Override
	public void onDismiss(DialogInterface dialog) {
		DevLog.l(TAG, "onDismiss");
		super.onDismiss(dialog);
		dialog.dismiss();
	}

	@Override
	public void onDestroy() {
		DevLog.l(TAG, "onDestroy");
		super.onDestroy();
	}

    public interface OnDemoModeSelectedListener {
        /**
         * Called when the positive button is clicked.
         */
        void onPositiveButtonClick();
    }
}
