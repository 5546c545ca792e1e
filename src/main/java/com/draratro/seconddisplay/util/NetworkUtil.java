package com.draratro.seconddisplay.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draratro.seconddisplay.common.log.DevLog;

/**
 * Network helpers.
 */
public class NetworkUtil {
    private static final String TAG = NetworkUtil.class.getSimpleName();

    /**
     * Opens the URL in the browser.
     *
     * @param context the caller's context
     * @param url the page to open
     */
    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed when the context is not an Activity, since the browser then starts outside any
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a browser the failure is only logged; the caller is not told.
            DevLog.e(TAG, "no browser for " + url);
        }
    }
}
