package com.draratro.seconddisplay.functions.catchthrow;

import android.app.Fragment;

import com.draratro.seconddisplay.functions.LauncherActivity;

/**
 * Selecting the catch and throw function again while it shows catches the device's page anew.
 */
public class CatchThrowFragmentListener extends LauncherActivity.FragmentFunctionListener {

    /**
     * Constructor
     *
     * @param activity LauncherActivity
     * @param fragment the CatchThrowFragment
     * @param title title
     */
    public CatchThrowFragmentListener(LauncherActivity activity, Fragment fragment, CharSequence title) {
        super(activity, fragment, title);
    }

    @Override
    protected void onFunctionReselected() {
        // The base handling runs first, then the device's page is caught anew. The cast needs this
        // listener's fragment to be a CatchThrowFragment.
        super.onFunctionReselected();
        ((CatchThrowFragment) getFragment()).catchUrl();
    }
}
