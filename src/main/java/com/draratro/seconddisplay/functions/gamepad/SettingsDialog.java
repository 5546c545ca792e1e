/*
 * Shows the gamepad settings dialog. Its rows open the joystick and key-assignment dialogs on top
 * of it and toggle haptic feedback. The haptic checkbox is loaded from Registry when the dialog is
 * built and saved back only when the dialog is cancelled, which then notifies the OnCloseListener.
 * On devices without a vibrator the row is disabled and greyed out. A fragment recreated from
 * saved state dismisses itself instead of showing.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class SettingsDialog extends DialogFragment {
    public static final String FRAGMENT_TAG = "gamepad_dialog_root";
    /**
     * Saved state always stores true under this key, so it only signals that the fragment is being
     * restored.
     */
    private static final String REBOOT_FLAG = "rebood_flag";
    
    private Dialog mDialog = null;

    public static interface OnCloseListener {
        void onClose();
    }
    private OnCloseListener mListener = null;
    public void setCloseListener(OnCloseListener listener) {
        mListener = listener;
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Dismisses a restored instance; mListener lives only in the field and is not part of the
        // saved state.
        if(savedInstanceState != null) {
            boolean flag = savedInstanceState.getBoolean(REBOOT_FLAG);
            if (flag && isAdded()) {
                dismiss();
            }
        }
    }
    
    @Override 
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REBOOT_FLAG, true);        
    }    

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before super.onCreateDialog builds the Dialog, so the no-action-bar
        // Holo theme is used for it.
        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Holo_Dialog_NoActionBar;
        setStyle(style, theme);

        mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.setContentView(R.layout.gamepad_dialog_settings);

        mDialog.findViewById(R.id.gamepad_joystick_settings).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes any copy already shown under the same tag and puts the
                        // transaction on the back stack, so only one joystick dialog exists and
                        // Back returns to this dialog.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_joystick");
                        if (prev != null && prev.isAdded()) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        // Create and show the dialog.
                        DialogFragment newFragment = new JoystickSettings();
                        newFragment.show(ft, "gamepad_dialog_joystick");
                    }
                });

        mDialog.findViewById(R.id.gamepad_assign_keys).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same single-instance pattern as the joystick row, keyed by the
                        // assign-keys tag.
                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_assign_keys");
                        if (prev != null && prev.isAdded()) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);

                        // Create and show the dialog.
                        DialogFragment newFragment = new AssignKeysSettings();
                        newFragment.show(ft, "gamepad_dialog_assign_keys");
                    }
                });

        mDialog.findViewById(R.id.gamepad_haptic_feedback).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping anywhere on the row flips the checkbox; the new value is
                        // persisted only in onCancel.
                        CheckBox hf = ((CheckBox)mDialog.findViewById(R.id.gamepad_haptic_feedback_checkbox));
                        if (hf != null) {
                            hf.setChecked(!hf.isChecked());
                        }
                    }
                });

        // With a vibrator, the stored VIBRARTION value wins, and the layout's initial checked
        // state is only the fallback. Without one, the box is forced off and both views are
        // disabled.
        CheckBox cb = (CheckBox)mDialog.findViewById(R.id.gamepad_haptic_feedback_checkbox);
        Vibrator vibrate  = (Vibrator)this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if(vibrate.hasVibrator()) {
            boolean isChecked = Registry.getBoolean(getActivity(), Registry.ID.VIBRARTION, cb.isChecked());
            cb.setChecked(isChecked);
        } else {
            cb.setChecked(false);
            mDialog.findViewById(R.id.gamepad_haptic_feedback).setEnabled(false);
            mDialog.findViewById(R.id.gamepad_haptic_feedback_checkbox).setEnabled(false);
            // 0xFF888888 is opaque grey, marking the title and the summary as unavailable.
            setTextColor(R.id.gamepad_haptic_feedback_titile, 0xFF888888);
            setTextColor(R.id.gamepad_haptic_feedback_summary, 0xFF888888);
        }

        return mDialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Saves the checkbox even when it was forced off, so cancelling on a device without a
        // vibrator stores false.
        CheckBox cb = (CheckBox)mDialog.findViewById(R.id.gamepad_haptic_feedback_checkbox);
        boolean isVibration = cb.isChecked();
        Registry.putBoolean(getActivity(), Registry.ID.VIBRARTION, isVibration);
        if (mListener != null) {
            mListener.onClose();
        }
        // After this, mDialog is null, so setTextColor and the click handlers would throw if they
        // ran again.
        mDialog = null;
    }

    private void setTextColor(int resId, int color) {
        TextView tv = (TextView)mDialog.findViewById(resId);
        tv.setTextColor(color);
    }
}
