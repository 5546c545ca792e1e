/*
 * Builds an ACTION_SEND intent that shares plain text with one app package.
 */
package com.draratro.seconddisplay.functions;

import android.content.Intent;

public class ShareTextExternalAppSetter implements ExternalAppSetter {

    String mText;
    String mPackageName;

    public ShareTextExternalAppSetter(String text, String packageName) {
        mText = text;
        mPackageName = packageName;
    }

    @Override
    public Intent getSettings() {
        // The text goes in EXTRA_TEXT with type text/plain; the NEW_TASK flag allows a start from
        // a context that is not an Activity.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(mPackageName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, mText);
        return intent;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

}
