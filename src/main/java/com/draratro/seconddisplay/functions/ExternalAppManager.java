/*
 * Launches an external app from the Intent an ExternalAppSetter supplies. The two-argument form
 * first asks the PackageManager whether any activity can handle that Intent, and if none can, it
 * shows AppInstallDialogFragment for the setter's package name. A null setter makes both start
 * methods do nothing.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.draratro.seconddisplay.common.log.DevLog;

import java.util.List;

/**
 * 外部アプリ起動ユーティリティ.
 */
public class ExternalAppManager {

    private ExternalAppSetter mSetter;


    private ExternalAppManager(ExternalAppSetter setter) {
        mSetter = setter;
    }

    /**
     * Creates a new instance on every call; no instance is cached or shared.
     */
    public static ExternalAppManager getInstance(
        ExternalAppSetter setter) {
        return new ExternalAppManager(setter);
    }

    /**
     * 外部アプリ起動.
     * @param context
     */
    public void start(Activity context) {
        if (mSetter != null) {
            Intent i = mSetter.getSettings();
            try {
                // A failed launch is only logged, so the caller gets no signal that nothing
                // opened.
                context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                DevLog.stackTrace(e);
            }
        }
    }

    /**
     * 外部アプリ起動.<br>
     * 外部アプリが無い場合、インストール推奨ダイアログを表示する.
     * @param context
     * @param fragmentManager インストール推奨ダイアログ用フラグメントマネージャ.
     */
    public void start(Activity context, FragmentManager fragmentManager) {
        if (mSetter != null) {
            Intent intent = mSetter.getSettings();
            String packageName = mSetter.getPackageName();
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> list = pm.queryIntentActivities(
                intent, 0);
            // An empty result means no installed activity matches the Intent, so the user is
            // offered the install dialog instead of a launch that would throw.
            if (list == null || list.size() == 0) {
                AppInstallDialogFragment.showDialog(
                    fragmentManager, packageName);
            } else {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    DevLog.stackTrace(e);
                }
            }
        }

    }

}
