package com.draratro.seconddisplay.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one replaces the one still showing.
 */
public class ToastUtil {
    /**
     * One toast for the whole app, shared by every caller.
     */
    private static Toast sToast;

    /**
     * Shows the text as a toast, replacing the previous toast.
     *
     * @param context the caller's context
     * @param resId the text's string resource; 0 shows nothing
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showToast(Context context, int resId, int duration) {
        // A zero resource leaves any toast already showing as it is.
        if (resId == 0) {
            return;
        }
        cancelToast();
        // The application context keeps the static field from holding an Activity.
        sToast = Toast.makeText(context.getApplicationContext(), resId, duration);
        sToast.show();
    }

    /** Hides the toast showing, if any. */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            // Cleared so a second cancel does nothing.
            sToast = null;
        }
    }
}
