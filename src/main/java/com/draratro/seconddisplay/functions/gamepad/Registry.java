/*
 * Reads and writes gamepad settings in the app's default SharedPreferences. Each key is the
 * ordinal of an ID constant written as a decimal string. Each getter falls back to the given
 * default when the key is missing or holds a value of another type, and each setter commits
 * synchronously.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.draratro.seconddisplay.common.log.DevLog;

public class Registry {
    /**
     * Stored keys are ordinals, so VIBRARTION is key "0" and BUTTON_UP is key "2". Inserting or
     * reordering constants makes values already saved answer to different IDs.
     */
    public static enum ID {
        VIBRARTION, 
        ANALOG_MODE,
        BUTTON_UP, BUTTON_DOWN, BUTTON_LEFT, BUTTON_RIGHT,
        BUTTON_A_ANALOG, BUTTON_B_ANALOG, BUTTON_C_ANALOG, BUTTON_D_ANALOG,
        BUTTON_A_DIGITAL, BUTTON_B_DIGITAL, BUTTON_C_DIGITAL, BUTTON_D_DIGITAL,
    };

    private static final String LOGTAG = "GAMEPAD";

    public static int getInt(Context context, ID key, int default_value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int ret = default_value;
        try {
            // The catch covers a key last written with another type, for example a boolean stored
            // under the same ordinal.
            ret = sp.getInt(String.valueOf(key.ordinal()), default_value);
        } catch(ClassCastException e) {
            ret = default_value;
        }
        return ret;
    }

    public static void putInt(Context context, ID key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(String.valueOf(key.ordinal()), value);
        // commit blocks until the write finishes; its boolean result is not checked.
        editor.commit();
    }

    public static boolean getBoolean(Context context, ID key, boolean default_value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        boolean ret = default_value;
        try {
            ret = sp.getBoolean(String.valueOf(key.ordinal()), default_value);
        } catch(ClassCastException e) {
            ret = default_value;
        }
        return ret;
    }

    public static void putBoolean(Context context, ID key, boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(String.valueOf(key.ordinal()), value);
        editor.commit();
    }

    public static String getString(Context context, ID key, String default_value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String ret = default_value;
        try {
            ret = sp.getString(String.valueOf(key.ordinal()), default_value);
        } catch(ClassCastException e) {
            // ret still holds default_value, because the failed assignment never completed; unlike
            // the other getters, this one also logs.
            DevLog.w(LOGTAG, "ClassCastException error");
        }
        return ret;
    }

    public static void putString(Context context, ID key, String value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(String.valueOf(key.ordinal()), value);
        editor.commit();
    }

}
