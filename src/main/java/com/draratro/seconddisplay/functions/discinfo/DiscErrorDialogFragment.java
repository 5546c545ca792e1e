/*
 * Base class for error dialogs that show one message and then act on it. Callers put the message's
 * string resource ID in the arguments under "message". onCreateDialog shows that message with an
 * OK button. onDismiss reads the same ID and passes it to the subclass's transaction, which can
 * call disconnectDevice or backPrev. A static disable flag is shared by all subclasses, and both
 * helpers reset it to false.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Display connect error.
 *
 */
public abstract class DiscErrorDialogFragment extends DialogFragment {
	private static String TAG = DiscErrorDialogFragment.class.getSimpleName();
	private static boolean isDisable = false;
	
	/**
	 * Set disable status.
	 * @param flag if true,disabled.
	 */
	protected static void setDisableFlag(boolean flag) {
		isDisable = flag;
	}
	
	/**
	 * Get disable status.
	 * @return
	 * 		isDisable status.
	 */
	protected static boolean isDisable() {
		return isDisable;
	}
	
	/**
	 * Function to disconnect device in connect function.
	 */
	protected void disconnectDevice() {
		final UnrClient unrClient =
				((MediaRemote) getActivity().getApplication()).getUnrClient();
		// The record is deleted before the current device is cleared, because deleteDevice is
		// given the record read from the current-device slot.
		unrClient.deleteDevice(unrClient.getCurrentDeviceRecord());
		unrClient.clearCurrentDevice();
    	MainActivity.startConnectWithClear(getActivity());

		setDisableFlag(false);
	}
	
	/**
	 * Go back to the previous screen.
	 */
	protected void backPrev() {
		((LauncherActivity) getActivity()).onBackPressed();

		setDisableFlag(false);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		DevLog.l(TAG, "onCreateDialog");
		final int stringId = getArguments().getInt("message");

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(stringId);

		// A null listener still closes the dialog on OK, which leads to onDismiss.
		builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, null);

		AlertDialog dialog = builder.create();
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DevLog.l(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		DevLog.l(TAG, "onDismiss");
		super.onDismiss(dialog);
		// Any dismissal, not only the OK button, runs the subclass action with the message ID.
		final int stringId = getArguments().getInt("message");
		transaction(stringId);
		dialog.dismiss();
	}
	
	protected abstract void transaction(int stringId);
	
	@Override
	public void onDestroy() {
		DevLog.l(TAG, "onDestroy");
		super.onDestroy();
	}
}
