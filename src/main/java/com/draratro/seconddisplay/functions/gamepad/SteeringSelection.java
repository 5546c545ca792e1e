/*
 * Single-choice dialog that asks for one of two steering modes and reports the choice to an
 * OnSelectListener as a boolean. The caller sets the listener and the current mode before the
 * dialog is created. Picking an item notifies the listener and cancels the dialog, and cancelling
 * by any route drops the listener. An instance restored from saved state dismisses itself.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.tabletview.R;

public class SteeringSelection extends DialogFragment {
    public static final String FRAGMENT_TAG = "gamepad_dialog_steering_selection";
    private static final String REBOOT_FLAG = "rebood_flag";

    private OnSelectListener mListener = null;
    /**
     * Checked position: 0 maps to false and 1 to true. It stays -1, meaning no item is checked,
     * until setCurrentIsAnalog is called.
     */
    private int mItem = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    public static interface OnSelectListener {
        void onSelectAnalogMode(boolean isAnalog);
    }

    public void setListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Must be called before the dialog is created, because mItem is read only in onCreateDialog.
     */
    public void setCurrentIsAnalog(boolean isAnalog) {
        if (isAnalog) {
            mItem = 1;
        } else {
            mItem = 0;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int style = DialogFragment.STYLE_NORMAL;
        int theme = android.R.style.Theme_Holo_Light_Dialog_NoActionBar;
        setStyle(style, theme);

        final String[] steringModes = {
                getString(R.string.IDMR_TEXT_MP_MENUITEM_SMODED),
                getString(R.string.IDMR_TEXT_MP_MENUITEM_SMODEA),
        };

        return new AlertDialog.Builder(getActivity())
            .setCancelable(true)
            .setTitle(getString(R.string.IDMR_TEXT_MP_MENUITEM_STEERING))
            .setSingleChoiceItems(
                    steringModes, mItem,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            // Position 0 reports false and position 1 reports true, matching the
                            // order of steringModes and of mItem.
                            if (mListener != null) {
                                if (item == 0) {
                                    mListener.onSelectAnalogMode(false);
                                } else if (item == 1) {
                                    mListener.onSelectAnalogMode(true);
                                }
                            }
                            // cancel runs this fragment's onCancel, which clears the listener
                            // after this single report.
                            dialog.cancel();
                        }
                    })
            .setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    })
            .create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // With the listener null, any later selection from this instance reaches no one.
        mListener = null;
    }
}
