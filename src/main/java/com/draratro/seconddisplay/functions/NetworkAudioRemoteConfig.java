/*
 * Holds fixed identifiers for an external app and the check that it is installed in a new enough
 * version. A setter is built on each request and hands callers the package name and an intent that
 * carries only the action. The check reads the installed versionCode through the package manager
 * and compares it against a minimum.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.draratro.seconddisplay.common.log.DevLog;

/**
 * The settings for Network Audio Remote.
 *
 */
public class NetworkAudioRemoteConfig {
	private static final String PACKAGE_NAME = "com.draratro.nar.app";
	private static final String ACTION_NAME = "com.draratro.nar.app";
	/**
	 * Minimum accepted versionCode; the comparison in isSupported is inclusive, so exactly this
	 * value passes.
	 */
	private static final int LIMITED_VERSION_CODE = 20120713;
	private static final String TAG = NetworkAudioRemoteConfig.class.getSimpleName();

	public static String getPackageName() {
		return PACKAGE_NAME;
	}

	public static ExternalAppSetter getSetter() {
		return new NetworkAudioRemoteAppSetter();
	}

	private static class NetworkAudioRemoteAppSetter implements ExternalAppSetter {
		public NetworkAudioRemoteAppSetter() {
		}

		@Override
		public Intent getSettings() {
			// No data is passed; the intent only carries the action.
			Intent intent = new Intent();
			intent.setAction(ACTION_NAME.toString());
			return intent;
		}

		@Override
		public String getPackageName() {
			return PACKAGE_NAME.toString();
		}
	}

	/**
	 * Is version of installed Network Audio Remote older than the supporting
	 * version.
	 * @return false if installed older NetworkAudioRemote
	 */
	public static boolean isSupported(Activity activity) {
		// Stays false unless the installed version reaches the minimum, so both an old install and
		// no install give false.
		boolean result = false;
		PackageManager pm = activity.getPackageManager();
        try {
        	PackageInfo targetPackageInfo =
        		pm.getPackageInfo(PACKAGE_NAME, PackageManager.GET_META_DATA);
            int version = targetPackageInfo.versionCode;
            DevLog.i(TAG, "version=" + String.valueOf(version));
            // For example, a versionCode of 20120712 leaves the result false, while 20120713 or
            // higher sets it true.
            if (version >= LIMITED_VERSION_CODE) result = true;
        } catch (PackageManager.NameNotFoundException e) {
        	DevLog.i(TAG, PACKAGE_NAME + " is not installed");
        }
        return result;
	}
}
