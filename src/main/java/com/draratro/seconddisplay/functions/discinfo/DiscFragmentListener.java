/*
 * Listener for the disc function. When the function is reselected, it runs the base handling and
 * then makes the container fragment reload through showDiscInfo. The fragment given must be a
 * DiscContainerFragment, or the constructor's cast fails.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.app.Fragment;

import com.draratro.seconddisplay.functions.LauncherActivity;

public class DiscFragmentListener extends LauncherActivity.FragmentFunctionListener {
    DiscContainerFragment mDiscFragment;

    public DiscFragmentListener(LauncherActivity activity, Fragment fragment,
            CharSequence title) {
        super(activity, fragment, title);
        mDiscFragment = (DiscContainerFragment)getFragment();
    }

    @Override
    protected void onFunctionReselected() {
        super.onFunctionReselected();
        mDiscFragment.showDiscInfo();
    }
}
