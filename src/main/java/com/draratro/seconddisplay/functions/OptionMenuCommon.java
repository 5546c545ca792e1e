/*
 * Static helpers behind the shared options menu: they inflate it and dispatch a selected item to a
 * nickname dialog, a sound-effect dialog or the help screen. Each selection first records the
 * client's current device record in StoreCommonInfo. The help screen reads a help type kept in a
 * static field, and setHelpType changes it for every later launch until it is set again.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.connect.StoreCommonInfo;
import com.draratro.seconddisplay.functions.settings.SoundEffect;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.HelpDialogActivity;

public class OptionMenuCommon {

    private static final String LOG_TAG = OptionMenuCommon.class.getSimpleName();

    /**
     * Process-wide state shared by every caller. OTHER means no help-type extra is sent.
     */
    private static HelpDialogActivity.HelpType sHelpType = HelpDialogActivity.HelpType.OTHER;

    /**
     * Create Common OptionMenu
     *
     * @param menu
     * @param menuInflater
     * @return true
     */
    public static boolean onCreateOptionsMenu(final Menu menu,
            final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.common_options, menu);
        return true;
    }

    /**
     * On OptionMenuItem selected Execute each processing
     *
     * @param activity
     * @param item
     * @return true if the item was handled
     */
    public static boolean onOptionsItemSelected(final Activity activity,
            final MenuItem item) {
        final UnrClient unrClient = ((MediaRemote) activity.getApplication()).getUnrClient();
        // Runs before the switch, so even unknown item ids update the stored device record.
        StoreCommonInfo.setDeviceRecord(unrClient.getCurrentDeviceRecord());

        switch (item.getItemId()) {
        case R.id.nickname_menu:
            // -------------------------------------------------------------
            // AlertDialogを生成して表示する。
            // -------------------------------------------------------------
            showNickNameEditDialog(activity, unrClient);
            break;

        case R.id.sound_effect_menu:
            // -------------------------------------------------------------
            // AlertDialogを生成して表示する。
            // -------------------------------------------------------------
            showSoundEffectEditDialog(activity, unrClient);
            break;

        case R.id.help_menu:
            launchActivity(activity, HelpDialogActivity.class);
            break;

        // Returning false reports the item as unhandled to the caller.
        default:
            DevLog.e(LOG_TAG, "unknown optionmenu id");
            return false;
        }
        return true;
    }


    /**
     * Affects only help launches made after this call. Nothing here resets the value, so it
     * persists across activities.
     */
    public static void setHelpType(final HelpDialogActivity.HelpType helpType) {
        DevLog.d(">> setHelpType : " + helpType);
        sHelpType = helpType;
    }

    /**
     * Show device editing Dialog.
     * @param activity
     * @param unrClient
     */
    private static void showNickNameEditDialog(final Activity activity,
            final UnrClient unrClient)  {

        // Input is limited to 32 characters on one line, and the hint shows the device model while
        // the field is empty.
        final EditText editText = new EditText(activity);
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[] {
            new InputFilter.LengthFilter(32)
        });
        editText.setHint(Build.MODEL);
        editText.setText(unrClient.getName());

        final AlertDialog alertDialog =
            new AlertDialog.Builder(activity)
            .setTitle(R.string.IDMR_TEXT_SETTINGS_TITLE_NICKNAME_STRING)
            .setView(editText)
            .setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING,
                    new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog,
                                final int id) {
                            // Saves whatever text is present, including an empty string. Nothing
                            // is saved on Cancel or dismissal.
                            unrClient.setName(editText.getText().toString());
                        }
                    })
            .setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, null)
            .create();

        // Makes the dialog window show the soft keyboard whenever the field gains focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(final View v, final boolean hasFocus) {
                if (hasFocus) {
                    alertDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Show SoundEffect set Dialog.
     * @param activity
     * @param unrClient
     */
    private static void showSoundEffectEditDialog(final Activity activity,
            final UnrClient unrClient) {

        // There is a single checkbox, and the two arrays line up by index, so which in the
        // listener is always 0.
        final String[] items = new String[1];
        items[0] = activity.getString(R.string.IDMR_TEXT_SETTINGS_TITLE_SOUND_EFFECT_STRING);

        final boolean[] flags = new boolean[1];
        flags[0] = unrClient.getPreferencesStorage().getSoundEnable();

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        alertDialogBuilder.setMultiChoiceItems(items, flags,
                new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog,
                            final int which, final boolean isChecked) {
                        // Updates only the local copy; nothing is stored until OK is pressed.
                        flags[which] = isChecked;
                    }
                });

        alertDialogBuilder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Persists the choice and applies it to SoundEffect immediately. Cancel
                        // leaves both unchanged.
                        unrClient.getPreferencesStorage().setSoundEnable(flags[0]);
                        SoundEffect.setSoundEffect(flags[0]);
                    }
                });

        alertDialogBuilder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int which) {
                        /* Cancel */
                    }
                });

        alertDialogBuilder.create().show();
    }

    private static void launchActivity(final Context context,
            final Class<?> cls) {
         Intent intent = new Intent(context, cls);
         // Only a non-OTHER type adds an extra, keyed by HelpDialogActivity's simple class name
         // with the enum's string form as the value. The extra is added whichever class is
         // launched.
         if (!HelpDialogActivity.HelpType.OTHER.equals(sHelpType)) {
             intent.putExtra(HelpDialogActivity.class.getSimpleName(), sHelpType.toString());
         }
         // onOptionsItemSelected calls this only with an Activity, so no new-task flag is added.
         context.startActivity(intent);
     }

}
