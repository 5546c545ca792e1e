/*
 * Shows a dialog for setting up joystick input: one row picks analog or digital steering and four
 * rows map the up, down, left and right directions to key codes. onCreateDialog wires each row to
 * open a picker fragment (SteeringSelection or KeySelection) through the fragment manager, then
 * fills the row summaries from values stored through Registry, with the D-pad key codes as
 * defaults. Each picker's listener writes the chosen value back to that row's summary and to
 * Registry. A steering change also greys out or re-enables the direction rows. The view helpers
 * reach their views through mDialog, so they rely on onCreateDialog having set it.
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

public class JoystickSettings extends DialogFragment {
	public static final String	FRAGMENT_TAG		= "gamepad_dialog_joystick";
	/**
	 * Key for the flag written on every save; finding it on restore marks the fragment as
	 * recreated.
	 */
	private static final String	REBOOT_FLAG = "rebood_flag";

	/**
	 * The dialog built in onCreateDialog; every summary, colour and enable helper looks up its
	 * views through it, and onCancel sets it back to null.
	 */
	private Dialog mDialog = null;

	@Override
	public void onCreate(Bundle state) {
		super.onCreate(state);
		// Close the dialog when it is being restored from a saved state
		if (state != null) {
			// onSaveInstanceState writes only this flag and always as true, so any saved state
			// yields true here and the recreated dialog is dismissed rather than shown again.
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
		// Only the flag goes in the bundle; steering mode and key codes are read from Registry
		// again whenever the dialog is built.
		outState.putBoolean(REBOOT_FLAG, true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The style is set before super.onCreateDialog so that the base dialog is created with the
		// Holo no-action-bar theme.
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);

		mDialog = super.onCreateDialog(savedInstanceState);
		// The layout must be in place before the findViewById calls below, which look up the rows
		// inside it.
		mDialog.setContentView(R.layout.gamepad_dialog_settings_joystick);

		mDialog.findViewById(R.id.gamepad_button_is_analog_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// This tag literal must match the one passed to show() below, so that a steering
				// picker already on screen is found and removed before a new one is added.
				Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_steering_selection");
				if (prev != null) {
					if (prev.isAdded()) {
						ft.remove(prev);
					}
				}
				// Putting the transaction on the back stack lets Back reverse it, taking the new
				// picker off again.
				ft.addToBackStack(null);
				SteeringSelection newFragment = new SteeringSelection();
				// The picker opens with the currently stored mode marked.
				newFragment.setCurrentIsAnalog(getSteeringIsAnalog());
				newFragment.setListener(new SteeringSelection.OnSelectListener() {
					public void onSelectAnalogMode(boolean mode) {
						// On a pick, the summary text, the stored ANALOG_MODE value and the
						// enabled state of the direction rows are all updated from the same mode.
						setSummarySteering(mode);
						saveSteering(mode);
						setEnableBySterringMode(mode);
					}
				});
				newFragment.show(ft, "gamepad_dialog_steering_selection");
			}
		});
		// The four direction rows share one pattern: open KeySelection with the key name list,
		// preselect the position of the stored key code (falling back to the matching D-pad code),
		// and on a pick update that row's summary and its Registry entry.
		mDialog.findViewById(R.id.gamepad_button_up_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag(KeySelection.FRAGMENT_TAG);
				if (prev != null) {
					if (prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DPADUP));
				// KeySelection shows this list and turns the chosen position back into a key code
				// with searchKeyCodeFromIndex, so its positions are the same ones
				// getIndexofKeyCode returns.
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_UP, KeyEvent.KEYCODE_DPAD_UP));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					public void onSelectKey(int keycode) {
						setSummary(R.id.gamepad_button_up_param, keycode);
						saveKeyConfig(Registry.ID.BUTTON_UP, keycode);
					}
				});
				newFragment.show(ft, KeySelection.FRAGMENT_TAG);
			}
		});
		mDialog.findViewById(R.id.gamepad_button_down_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag(KeySelection.FRAGMENT_TAG);
				if (prev != null) {
					if (prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DPADDOWN));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					public void onSelectKey(int keycode) {
						setSummary(R.id.gamepad_button_down_param, keycode);
						saveKeyConfig(Registry.ID.BUTTON_DOWN, keycode);
					}
				});
				newFragment.show(ft, KeySelection.FRAGMENT_TAG);
			}
		});
		mDialog.findViewById(R.id.gamepad_button_left_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag(KeySelection.FRAGMENT_TAG);
				if (prev != null) {
					if (prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DPADLEFT));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_LEFT, KeyEvent.KEYCODE_DPAD_LEFT));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					public void onSelectKey(int keycode) {
						setSummary(R.id.gamepad_button_left_param, keycode);
						saveKeyConfig(Registry.ID.BUTTON_LEFT, keycode);
					}
				});
				newFragment.show(ft, KeySelection.FRAGMENT_TAG);
			}
		});
		mDialog.findViewById(R.id.gamepad_button_right_id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				Fragment prev = getFragmentManager().findFragmentByTag(KeySelection.FRAGMENT_TAG);
				if (prev != null) {
					if (prev.isAdded()) {
						ft.remove(prev);
					}
				}
				ft.addToBackStack(null);
				KeySelection newFragment = new KeySelection();
				newFragment.setTitle(getString(R.string.IDMR_TEXT_MP_KEYCFG_DPADRIGHT));
				newFragment.setKeyCodes(RDISClient.getKeyCodes());
				newFragment.setCurrentItem(getIndexofKeyCode(Registry.ID.BUTTON_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT));
				newFragment.setListener(new KeySelection.OnSelectListener() {
					public void onSelectKey(int keycode) {
						setSummary(R.id.gamepad_button_right_param, keycode);
						saveKeyConfig(Registry.ID.BUTTON_RIGHT, keycode);
					}
				});
				newFragment.show(ft, KeySelection.FRAGMENT_TAG);
			}
		});

		// Initial summaries come from Registry, and each direction falls back to its own D-pad key
		// code when no value is stored under its id.
		boolean isAnalog = getSteeringIsAnalog();
		setSummarySteering(isAnalog);
		int keyCode;
		keyCode = Registry.getInt(getActivity(),Registry.ID.BUTTON_UP, KeyEvent.KEYCODE_DPAD_UP);
		setSummary(R.id.gamepad_button_up_param, keyCode);
		keyCode = Registry.getInt(getActivity(),Registry.ID.BUTTON_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		setSummary(R.id.gamepad_button_down_param, keyCode);
		keyCode = Registry.getInt(getActivity(),Registry.ID.BUTTON_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
		setSummary(R.id.gamepad_button_left_param, keyCode);
		keyCode = Registry.getInt(getActivity(),Registry.ID.BUTTON_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
		setSummary(R.id.gamepad_button_right_param, keyCode);

		// Runs last so that the enabled state and colours match the stored mode before the dialog
		// is returned.
		setEnableBySterringMode(isAnalog);

		return mDialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Drops the reference to the cancelled dialog; the view helpers need it non-null.
		mDialog = null;
	}

	// The direction keys are only configurable in digital steering mode
	private void setEnableBySterringMode(boolean isAnalog) {
		// Analog mode disables the four rows and greys both their titles and their key names;
		// digital mode enables them again with white text.
		if (isAnalog) {
			mDialog.findViewById(R.id.gamepad_button_up_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_down_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_left_id).setEnabled(false);
			mDialog.findViewById(R.id.gamepad_button_right_id).setEnabled(false);
			setTextColor(R.id.gamepad_button_up_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_down_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_left_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_right_title, Color.GRAY);
			setTextColor(R.id.gamepad_button_up_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_down_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_left_param, Color.GRAY);
			setTextColor(R.id.gamepad_button_right_param, Color.GRAY);
		}
		else {
			mDialog.findViewById(R.id.gamepad_button_up_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_down_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_left_id).setEnabled(true);
			mDialog.findViewById(R.id.gamepad_button_right_id).setEnabled(true);
			setTextColor(R.id.gamepad_button_up_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_down_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_left_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_right_title, Color.WHITE);
			setTextColor(R.id.gamepad_button_up_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_down_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_left_param, Color.WHITE);
			setTextColor(R.id.gamepad_button_right_param, Color.WHITE);
		}
	}

	private void setTextColor(int resId, int color) {
	    // The id must name a TextView in the dialog layout, or the cast fails.
	    TextView tv          = (TextView) mDialog.findViewById(resId);
	    tv.setTextColor(color);
	}

	private void setSummarySteering(boolean isAnalog) {
		String text;
		if (isAnalog) {
			// Picks the analog or digital label for the steering row's summary.
			text = new String(getString(R.string.IDMR_TEXT_MP_MENUITEM_SMODEA));
		}
		else {
			text = new String(getString(R.string.IDMR_TEXT_MP_MENUITEM_SMODED));
		}
		TextView tv = (TextView) mDialog.findViewById(R.id.gamepad_button_is_analog_param);
		tv.setText(text);
	}

	private void setSummary(int resId, int keyCode) {
		// The key code is mapped to a position in the gamepad_key_codes string array; a position
		// outside that array, such as a negative one, leaves the row's text unchanged, while for
		// example position 2 in a 10-entry array shows strs[2].
		int index = RDISClient.searchIndexFromKeyCode(keyCode);
		String[] strs = getResources().getStringArray(R.array.gamepad_key_codes);
		if (strs != null && strs.length >0 && index >=0 && index < strs.length) {
			String text = strs[index];
			TextView tv = (TextView) mDialog.findViewById(resId);
			tv.setText(text);
		}
	}

	private int getIndexofKeyCode(Registry.ID id, int defaultKeyCode) {
		// Returns the picker position of the key code stored under id, or of defaultKeyCode when
		// nothing is stored there.
		int keyCode = Registry.getInt(getActivity(),id, defaultKeyCode);
		int index = RDISClient.searchIndexFromKeyCode(keyCode);
		return index;
	}

	private void saveKeyConfig(Registry.ID id, int keyCode) {
		Registry.putInt(getActivity(), id, keyCode);
	}
	
	private boolean getSteeringIsAnalog() {
		// With no stored value, steering is digital.
		boolean isAnalog = Registry.getBoolean(getActivity(), Registry.ID.ANALOG_MODE, false);
		return isAnalog;
	}
	
	private void saveSteering(boolean isAnalog) {
		Registry.putBoolean(getActivity(), Registry.ID.ANALOG_MODE, isAnalog);
	}
}
