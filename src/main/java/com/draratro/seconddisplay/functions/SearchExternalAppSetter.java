/*
 * Builds an ACTION_SEARCH intent aimed at one app package, with the keyword carried under the
 * "query" extra.
 */
package com.draratro.seconddisplay.functions;

import android.content.Intent;

public class SearchExternalAppSetter implements ExternalAppSetter {

    private static final String EXTRA_QUERY = "query";

    String mKeyword;
    String mPackageName;

    public SearchExternalAppSetter(String keyword, String packageName) {
        mKeyword = keyword;
        mPackageName = packageName;
    }

    @Override
    public Intent getSettings() {
        // FLAG_ACTIVITY_NEW_TASK allows the intent to be started from a context that is not an
        // Activity.
        Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage(mPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_QUERY, mKeyword);
        return intent;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }
}
