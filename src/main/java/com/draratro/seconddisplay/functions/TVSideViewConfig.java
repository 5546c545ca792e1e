/*
 * Holds the fixed package and activity class names of an external app and supplies an
 * ExternalAppSetter that targets them. getSetter returns a new setter on each call.
 */
package com.draratro.seconddisplay.functions;

import android.content.Intent;

public class TVSideViewConfig {
    private static final String TAG = TVSideViewConfig.class.getSimpleName();

    public static final String PACKAGE_NAME = "com.draratro.tvsideview.phone";
    public static final String CLASS_NAME = "com.draratro.tvsideview.MainActivity";
    public static String getPackageName() {
        return PACKAGE_NAME;
    }

    public static ExternalAppSetter getSetter() {
        return new TVSideViewAppSetter();
    }

    private static class TVSideViewAppSetter implements ExternalAppSetter {

        public TVSideViewAppSetter() {
        }

        @Override
        public Intent getSettings() {
            // Builds an explicit component intent from the package and class names, with no action
            // or extras.
            Intent intent = new Intent();
            intent.setClassName(PACKAGE_NAME, CLASS_NAME);
            return intent;
        }

        @Override
        public String getPackageName() {
            return PACKAGE_NAME.toString();
        }
    }
}
