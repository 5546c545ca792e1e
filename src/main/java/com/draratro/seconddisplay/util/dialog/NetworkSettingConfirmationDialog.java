package com.draratro.seconddisplay.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

/**
 * The dialog shows message and open the wifi setting if confirmed.
 */
public class NetworkSettingConfirmationDialog {

    private static final String TAG = NetworkSettingConfirmationDialog.class.getSimpleName();

    /**
     * The listener for this class.
     */
    public interface OnNetworkSettingConfirmationDialogListener {

        /**
         * The method is called when dialog is accepted.
         */
        void onAccept();

        /**
         * The method is called when dialog is canceled.
         */
        void onCancel();

        /**
         * The method is called when dialog is dismissed.
         */
        void onDismiss();

    }

    /**
     * Below this API level the wireless settings screen is opened; from this level on, the general
     * settings screen is opened.
     */
    private static final int ICS_OS_VERSION_MIN = Build.VERSION_CODES.ICE_CREAM_SANDWICH;

    /**
     * Creates the network setting dialog.
     *
     * @param context Context
     * @param listener The listener for OnNetworkSettingConfirmationDialogListener
     */
    public static Dialog createDialog(
        final Context context,
        final OnNetworkSettingConfirmationDialogListener listener) {
        DevLog.l(TAG, "onCreateDialog");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.IDMR_TEXT_CAUTION_WIFI_SETTINS_STRING);
        builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING,
            new DialogInterface.OnClickListener() {

                /**
                 * Calls startSettingActivity.
                 */
                @Override
                public void onClick(final DialogInterface dialog,
                                    final int which) {
                    // Settings are opened before the listener is told of acceptance.
                    startSettingActivity(context);
                    listener.onAccept();
                }

            });
        builder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,
            new DialogInterface.OnClickListener() {

                /**
                 * Notifies the listener of the cancellation.
                 */
                @Override
                public void onClick(final DialogInterface dialog,
                                    final int which) {
                    listener.onCancel();
                }

            });
        final AlertDialog dialog = builder.create();
        // Back-key or outside-touch cancellation also reports onCancel, the same as the negative
        // button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            /**
             * Notifies the listener of the cancellation.
             */
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel();
            }

        });
        // Runs after every close, so onDismiss follows onAccept or onCancel. Calling dismiss on a
        // dialog that is already dismissed has no further effect.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DevLog.i(TAG, "call dismiss");
                listener.onDismiss();
                dialog.dismiss();
            }

        });
        return dialog;
    }

    /**
     * Opens a setting screen.
     *
     * @param context Context
     */
    private static void startSettingActivity(final Context context) {
        DevLog.i(TAG, "build version:" + Build.VERSION.SDK_INT);
        DevLog.i(TAG, "build release version:" + Build.VERSION.RELEASE);

        // Android's Settings.ACTION_WIRELESS_SETTINGS is used only on versions before
        // ICE_CREAM_SANDWICH.
        if (Build.VERSION.SDK_INT < ICS_OS_VERSION_MIN) {
            DevLog.i(TAG, "start wireless setting");
            context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));

        } else {
            DevLog.i(TAG, "start setting");
            // startActivity is called without checking for a handling activity and without adding
            // a new-task flag, so the context must be able to start activities directly.
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));

        }

    }

    /**
     * Listener to be used when not find a device.
     */
    public interface OnNetworkInterfaceUpdateListener {
        /**
         * This method will be called when not found network interface
         */
        void onNotFound();
    }
}
