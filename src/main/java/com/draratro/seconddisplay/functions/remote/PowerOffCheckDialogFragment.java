/*
 * Asks the user to confirm a power-off before any key is sent. show packs the IRCC command, the
 * RDIS key and the device-type flag into the fragment arguments, and onCreateDialog reads them
 * back into fields. OK sends either the IRCC command through UnrClient or the RDIS key through the
 * remote fragment's RdisClient; Cancel sends nothing. Because the values are kept in the
 * arguments, they are still there if the system recreates the fragment.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.tabletview.R;

/**
 * The dialog for power-off check.
 */
public class PowerOffCheckDialogFragment extends DialogFragment
implements
DialogInterface.OnClickListener {

    private static final String LOG_TAG = PowerOffCheckDialogFragment.class.getSimpleName();

    private static final String IRCC_COMMAND = "ircc_command";
    private static final String RDIS_KEY = "rdis_key";
    private static final String CHECK_IRCC = "ircc_device";

    /**
     * These defaults are replaced in onCreateDialog, so onClick depends on the dialog having been
     * created first.
     */
    private String mIrccCommand = "";
    private int mRdisKey = 0;
    private boolean mIsIrccDevice = true;

    /**
     * show dialog's fragment.
     * @param fm {@link FragmentManager}
     */
    public static void show(FragmentManager fm, String irccCommand, int rdisKey, boolean isIrccDevice) {
        PowerOffCheckDialogFragment powerOffDialog = new PowerOffCheckDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(IRCC_COMMAND, irccCommand);
        bundle.putInt(RDIS_KEY, rdisKey);
        bundle.putBoolean(CHECK_IRCC, isIrccDevice);
        powerOffDialog.setArguments(bundle);
        // Shown with an empty tag.
        powerOffDialog.show(fm, "");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreateDialog");
        final Bundle bundle = getArguments();
        mIrccCommand = bundle.getString(IRCC_COMMAND);
        mRdisKey = bundle.getInt(RDIS_KEY);
        mIsIrccDevice = bundle.getBoolean(CHECK_IRCC);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.IDMR_TEXT_CAUTION_POWER_OFF_STRING);
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING,
                PowerOffCheckDialogFragment.this);
        builder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,
                null);
        return builder.show();
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button sends anything.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (mIsIrccDevice) {
                final UnrClient unrClient = ((MediaRemote) getActivity().getApplication()).getUnrClient();
                // Sends the command to the current device as a single HIT.
                unrClient.sendKey(unrClient.getCurrentDeviceRecord(), mIrccCommand, UnrClient.Control.HIT, 0);
            } else {
                final FunctionFragment fragment = ((LauncherActivity) getActivity()).findFragmentById("service:sony.com:mediaremote:remote");
                // The instanceof check guards the cast; with no remote fragment, nothing is sent.
                if (null != fragment && fragment instanceof RemoteFragment) {
                    final RdisClient rdisClient = ((RemoteFragment) fragment).getRdisClient();
                    rdisClient.sendKeyEvent(mRdisKey);
                }
            }
        }
    }

}
