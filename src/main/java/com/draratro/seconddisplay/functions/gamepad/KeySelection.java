/*
 * A single-choice dialog listing key names, whose title, list, preselected position and listener
 * are set by the caller before show(). Picking a row turns its position into a key code, hands it
 * to the listener and closes the dialog. Cancelling clears the title and listener.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.tabletview.R;

public class KeySelection extends DialogFragment {
	public interface OnSelectListener {
		void onSelectKey(int keycode);
	}
	
	public static final String FRAGMENT_TAG	= "gamepad_dialog_key_selection";
	private static final String	REBOOT_FLAG = "rebood_flag";
	
	private String mTitle = null;
	private OnSelectListener mListener = null;
	/**
	 * -1 leaves no row checked in setSingleChoiceItems.
	 */
	private int mItem = -1;
	private String[] mKeyCodes = null;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Close the dialog when it is being restored from a saved state
		if (state != null) {
			// onSaveInstanceState always writes true, so any recreated instance closes itself; the
			// values passed to the setters are not kept in the bundle.
			boolean flag = state.getBoolean(REBOOT_FLAG);
			if (flag) {
				if (isAdded()) {
					dismiss();
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(REBOOT_FLAG, true);
	}

	public void setListener(OnSelectListener listener) {
		mListener = listener;
	}
	public void setKeyCodes(String[] KeyCodes) {
		mKeyCodes = KeyCodes;
	}
	public void setCurrentItem(int item) {
		mItem = item;
	}
	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
		// A missing title becomes empty text.
		if (mTitle == null) {
			mTitle = new String("");
		}
		AlertDialog dlg = new AlertDialog.Builder(getActivity())
				.setCancelable(true)

				// タイトルの設定
				.setTitle(mTitle)

				// アイテムの表示
				.setSingleChoiceItems(mKeyCodes, mItem,
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						if (mListener != null) {
							// The list position is turned back into a key code, so mKeyCodes must
							// be in the same order as that index mapping.
							int keycode = RDISClient.searchKeyCodeFromIndex(item);
							mListener.onSelectKey(keycode);
						}
						// cancel() from a pick or from the Cancel button ends in onCancel, which
						// drops the title and listener.
						dialog.cancel();
					}
				})
				.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
		return dlg;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mTitle = null;
		mListener = null;
	}
}
