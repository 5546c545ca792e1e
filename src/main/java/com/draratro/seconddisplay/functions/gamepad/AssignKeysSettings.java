/*
 * Builds and runs a dialog where the user assigns a key code to each of eight gamepad buttons, A
 * to D in an analog group and A to D in a digital group. Each button row opens a KeySelection
 * picker preloaded with the stored code. The chosen code is written to Registry and shown in the
 * row's summary text. Codes and the steering mode are read through Registry with per-button
 * defaults. The steering mode decides which group is enabled. The helper methods work on mDialog,
 * so they are only usable after onCreateDialog has set it and before onCancel clears it.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class AssignKeysSettings extends DialogFragment {

	public static final String FRAGMENT_TAG = "gamepad_dialog_assign_keys";
	/**
	 * Bundle key used to mark that this fragment's state was saved; it is only ever written as
	 * true.
	 */
	private static final String REBOOT_FLAG = "rebood_flag";

	/**
	 * Built in onCreateDialog and cleared in onCancel; setSummary, setTextColor and
	 * setEnableBySterringMode dereference it, including from picker callbacks.
	 */
	private Dialog mDialog = null;

	/**
	 * Because onSaveInstanceState always stores true, any recreation from saved state finds the
	 * flag set and closes the dialog instead of restoring it; the isAdded check limits dismiss to
	 * a fragment that is already attached.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(null != savedInstanceState) {
			boolean flag = savedInstanceState.getBoolean(REBOOT_FLAG);

			if(flag && isAdded()) {
				dismiss();
			}
		}
	}

	/**
	 * Records only the flag, so nothing else about the dialog is carried across recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(REBOOT_FLAG, true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style must be set before super.onCreateDialog builds the Dialog, or the theme would
		// not apply to it.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
		mDialog = super.onCreateDialog(savedInstanceState);

		// The content view must be set before any findViewById call below, since every row lookup
		// resolves against this layout.
		mDialog.setContentView(R.layout.gamepad_dialog_settings_keys);

		// Each of the eight rows follows the same pattern: picker title, key list, stored code
		// with default, and summary plus Registry id. Analog rows offer the key list that includes
		// mouse buttons; digital rows use the plain list.
		mDialog.findViewById(R.id.gamepad_button_a_analog_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any picker already added under the shared tag is removed in the same
				// transaction, so at most one picker is attached at a time.
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				// Putting the transaction on the back stack lets the back key pop the picker.
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_AA));
				newFragment.setKeyCodes(RDISClient.getKeyCodesWithMouseButton());
				// This default must match the one used for the initial summary read further down;
				// otherwise an unset button would show one key in its row and preselect another in
				// the picker.
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_A_ANALOG, RDISClient.GAMEPAD_LEFT_MOUSE));
				// On selection the row text is updated directly from the chosen code rather than
				// re-read from Registry, then the code itself (not its list index) is persisted.
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_a_analog_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_A_ANALOG, keyCode);
					}
				});
	            // show adds the picker to ft and commits it, which also applies the removal queued
	            // above.
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_b_analog_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_AB));
				newFragment.setKeyCodes(RDISClient.getKeyCodesWithMouseButton());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_B_ANALOG, KeyEvent.KEYCODE_BACK));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_b_analog_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_B_ANALOG, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_c_analog_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_AC));
				newFragment.setKeyCodes(RDISClient.getKeyCodesWithMouseButton());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_C_ANALOG, KeyEvent.KEYCODE_MENU));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_c_analog_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_C_ANALOG, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_d_analog_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_AD));
				newFragment.setKeyCodes(RDISClient.getKeyCodesWithMouseButton());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_D_ANALOG, KeyEvent.KEYCODE_HOME));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_d_analog_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_D_ANALOG, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		// Digital rows differ from analog rows only in using RDISClient.getKeyCodes() and their
		// own defaults; for example, A defaults to KEYCODE_DPAD_CENTER here instead of the mouse
		// button.
		mDialog.findViewById(R.id.gamepad_button_a_digital_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DA));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_A_DIGITAL, KeyEvent.KEYCODE_DPAD_CENTER));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_a_digital_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_A_DIGITAL, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_b_digital_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DB));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_B_DIGITAL, KeyEvent.KEYCODE_BACK));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_b_digital_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_B_DIGITAL, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_c_digital_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DC));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_C_DIGITAL, KeyEvent.KEYCODE_MENU));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_c_digital_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_C_DIGITAL, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		mDialog.findViewById(R.id.gamepad_button_d_digital_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_key_selection");
				if (null != prev) {
					if(prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);

				// Create and show the dialog.
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DD));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_D_DIGITAL, KeyEvent.KEYCODE_HOME));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					@Override
					public void onSelectKey(int keyCode) {
						setSummary(R.id.gamepad_button_d_digital_param, keyCode);
						saveKeyConfig(Registry.ID.BUTTON_D_DIGITAL, keyCode);
					}
				});
	            newFragment.show(ft, "gamepad_dialog_key_selection");
			}
		});

		// Fills each row's summary from the stored code, with the same defaults the click handlers
		// use, so the dialog opens showing the current mapping.
		int keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_A_ANALOG, RDISClient.GAMEPAD_LEFT_MOUSE);
		setSummary(R.id.gamepad_button_a_analog_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_B_ANALOG, KeyEvent.KEYCODE_BACK);
		setSummary(R.id.gamepad_button_b_analog_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_C_ANALOG, KeyEvent.KEYCODE_MENU);
		setSummary(R.id.gamepad_button_c_analog_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_D_ANALOG, KeyEvent.KEYCODE_HOME);
		setSummary(R.id.gamepad_button_d_analog_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_A_DIGITAL, KeyEvent.KEYCODE_DPAD_CENTER);
		setSummary(R.id.gamepad_button_a_digital_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_B_DIGITAL, KeyEvent.KEYCODE_BACK);
		setSummary(R.id.gamepad_button_b_digital_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_C_DIGITAL, KeyEvent.KEYCODE_MENU);
		setSummary(R.id.gamepad_button_c_digital_param, keyCode);

		keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_D_DIGITAL, KeyEvent.KEYCODE_HOME);
		setSummary(R.id.gamepad_button_d_digital_param, keyCode);

		// Runs last, after every row exists in the content view, to enable one group and gray out
		// the other.
		setEnableBySterringMode();

		return mDialog;
	}

	/**
	 * Dropping the reference after cancel means any later setSummary or setTextColor call would
	 * have no dialog to work on.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mDialog = null;
	}

	/**
	 * Converts a key code to its display name. The code is mapped to a list index, and that index
	 * is looked up in the mouse-button key list for both analog and digital rows. If the list is
	 * null or empty, or the index falls outside it, the row text is left as it was.
	 */
	private void setSummary(int resId, int keyCode) {
		int index = RDISClient.searchIndexFromKeyCode(keyCode);
		String[] keys = RDISClient.getKeyCodesWithMouseButton();
		if(null != keys && keys.length > 0 && 0 <= index && index < keys.length) {
			String name = keys[index];
			TextView tv = (TextView)mDialog.findViewById(resId);
			tv.setText(name);
		}
	}
	/**
	 * Returns the picker position for the stored code, falling back to defaultValue when nothing
	 * is stored. For example, an unset BUTTON_B_ANALOG yields the index of KEYCODE_BACK.
	 */
	private int getIndexofKeyCode(Registry.ID key, int defaultValue) {
		int keyCode = Registry.getInt(getActivity(), key, defaultValue);
		int index = RDISClient.searchIndexFromKeyCode(keyCode);
		return index;
	}
	/**
	 * Stores the raw key code under the Registry id, which is the same value the getInt reads
	 * above return.
	 */
	private void saveKeyConfig(Registry.ID key, int value) {
		Registry.putInt(getActivity(), key, value);
	}

	/**
	 * Analog mode, as read from Registry.ID.ANALOG_MODE, enables the four analog rows and disables
	 * the digital ones, painting active titles and values white and inactive ones gray. Otherwise
	 * the opposite applies. Since the default is false, a device with no stored mode starts with
	 * the digital group active.
	 */
	private void setEnableBySterringMode() {
		if(getSteeringIsAnalog()) {
			mDialog.findViewById(R.id.gamepad_button_a_analog_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_b_analog_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_c_analog_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_d_analog_id).setEnabled(true);

			mDialog.findViewById(R.id.gamepad_button_a_digital_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_b_digital_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_c_digital_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_d_digital_id).setEnabled(false);

			setTextColor(R.id.gamepad_button_a_analog_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_b_analog_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_c_analog_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_d_analog_title, Color.WHITE);

			setTextColor(R.id.gamepad_button_a_analog_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_b_analog_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_c_analog_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_d_analog_param, Color.WHITE);

			setTextColor(R.id.gamepad_button_a_digital_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_b_digital_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_c_digital_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_d_digital_title, Color.GRAY);

			setTextColor(R.id.gamepad_button_a_digital_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_b_digital_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_c_digital_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_d_digital_param, Color.GRAY);
		} else {
			mDialog.findViewById(R.id.gamepad_button_a_analog_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_b_analog_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_c_analog_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_d_analog_id).setEnabled(false);

			mDialog.findViewById(R.id.gamepad_button_a_digital_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_b_digital_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_c_digital_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_d_digital_id).setEnabled(true);

			setTextColor(R.id.gamepad_button_a_analog_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_b_analog_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_c_analog_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_d_analog_title, Color.GRAY);

			setTextColor(R.id.gamepad_button_a_analog_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_b_analog_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_c_analog_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_d_analog_param, Color.GRAY);

			setTextColor(R.id.gamepad_button_a_digital_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_b_digital_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_c_digital_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_d_digital_title, Color.WHITE);

			setTextColor(R.id.gamepad_button_a_digital_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_b_digital_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_c_digital_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_d_digital_param, Color.WHITE);
		}
	}
	/**
	 * The id must refer to a TextView in the dialog layout, since the result is cast without a
	 * check.
	 */
	private void setTextColor(int resId, int color) {
		TextView tv = (TextView)mDialog.findViewById(resId);
		tv.setTextColor(color);
	}
	/**
	 * Reads the steering mode flag with false as the default.
	 */
	private boolean getSteeringIsAnalog() {
		boolean isAnalog = Registry.getBoolean(getActivity(), Registry.ID.ANALOG_MODE, false);
		return isAnalog;
	}
}
