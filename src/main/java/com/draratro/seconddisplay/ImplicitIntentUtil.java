package com.draratro.seconddisplay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ToastUtil;

import java.util.List;

/**
 * Helpers that start an implicit intent only when some app can handle it.
 */
public class ImplicitIntentUtil {

    /**
     * Starts the activity for the intent, or shows a toast if no app can handle it.
     *
     * @param activity the calling activity
     * @param intent the intent to start
     */
    public static void startActivity(final Activity activity, final Intent intent) {
        // Checked first because startActivity would throw when no activity matches the intent.
        if (existResolvableApps(activity, intent) == false) {
            showAppNotFoundToast(activity);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Checks whether at least one activity can resolve the given intent.
     *
     * @param activity the calling activity
     * @param intent the intent to resolve
     * @return true if a resolvable activity exists, false otherwise
     */
    public static boolean existResolvableApps(Activity activity, Intent intent) {
        boolean result = false;
        // A null activity or package manager counts as no resolvable app.
        if (activity != null) {
            PackageManager pm = activity.getPackageManager();
            if (pm != null) {
                List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
                // Both a null and an empty result mean no app can handle the intent.
                result = (apps != null && apps.size() != 0);
            }
        }
        return result;
    }

    private static void showAppNotFoundToast(final Activity activity) {
        if (activity != null) {
            // Posted to the UI thread so the toast can be shown when this is called from a worker
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(activity, R.string.IDMR_CAUTION_NOT_FOUND_APPLICATION, Toast.LENGTH_SHORT);
                }});
        }
    }
}
