/*
 * Base for function screens that host one child fragment at a time inside a frame given by view
 * id. selectFragment hides the current child, then adds or shows the requested one, and records it
 * as current only when that succeeds. Selecting the current child again calls the reselectFragment
 * hook instead. The navigation bar helpers cast the host activity to LauncherActivity, so
 * subclasses must live in that activity.
 */
package com.draratro.seconddisplay.functions;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.view.View;
import android.view.View.OnClickListener;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

public abstract class ContainerFragment extends FunctionFragment {
    /**
     * Id of the container view that children are added into; the no-argument constructor leaves it
     * at 0.
     */
    private int mFrameId;
    /**
     * Child that is currently shown, or null when none is selected or the last switch failed.
     */
    private Fragment mCurrentFragment;

    public ContainerFragment() {
    }

    public ContainerFragment(int frame_id) {
        mFrameId = frame_id;
        mCurrentFragment = null;
    }

    /**
     * Called when the current child is selected again; does nothing here, so subclasses override
     * it to react.
     */
    protected void reselectFragment(Fragment frag) {
    }

    /**
     * Returns true only when a transaction was committed: the first time a fragment is added to
     * the frame, and later when a hidden one is shown again. A fragment that is already added and
     * visible yields false and nothing is committed.
     */
    private boolean showFragment(Fragment frag, boolean useTransition) {
        boolean result = true;
        FragmentTransaction fragTrans = getFragmentManager().beginTransaction();

        if (useTransition) {
            fragTrans.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        if (!frag.isAdded()) {
            fragTrans.add(mFrameId, frag).commit();
        } else if (frag.isHidden()) {
            fragTrans.show(frag).commit();
        } else {
            result = false;
        }
        return result;
    }

    private boolean hideFragment(Fragment frag, boolean useTransition) {
        boolean result = true;
        FragmentTransaction fragTrans;

        // A fragment that is already hidden yields false and no transaction is started.
        if (frag.isHidden()) {
            result = false;
        } else {
            fragTrans = getFragmentManager().beginTransaction();
            fragTrans.hide(frag).commit();
        }
        return result;
    }

    /**
     * Returns true only if frag became current. Trace: with A current and B requested, A is
     * hidden, current is cleared, B is added or shown and becomes current. If A is already hidden,
     * the method returns false and A stays current; if B is already visible, no child is current
     * afterwards.
     */
    protected boolean selectFragment(Fragment frag, boolean useTransition) {
        boolean result = false;

        if (frag != null) {
            DevLog.d(ContainerFragment.class.getSimpleName(),
                    "**********   frag : " + frag + "  current : " + mCurrentFragment);
            // Reselecting the current child returns false, since no switch took place.
            if (frag.equals(mCurrentFragment)) {
                reselectFragment(frag);
            } else {
                if (mCurrentFragment != null) {
                    if (hideFragment(mCurrentFragment, useTransition)) {
                        // Cleared before showing the new child, so a failed show leaves no stale
                        // fragment recorded as current.
                        mCurrentFragment = null;
                    } else {
                        return result;
                    }
                }
                if (showFragment(frag, useTransition)) {
                    mCurrentFragment = frag;
                    result = true;
                }
            }
        }
        return result;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    protected void setNavigationBarTitle(int resourceId) {
        // getActivity is null while the fragment is detached, so the title is then left unchanged.
        if (getActivity() != null) {
            NavigationBar bar = ((LauncherActivity)getActivity()).getNavigationBar();
            bar.setTitle(getString(resourceId), true);
        }
    }

    protected void setNavigationBarButton(NavigationButtonType type) {
        if (getActivity() != null) {
            NavigationBar bar = ((LauncherActivity)getActivity()).getNavigationBar();

            // FUNCTIONS puts a right-side button that opens the function list, and BACK puts one
            // that forwards to the activity's onBackPressed.
            switch (type) {
            case FUNCTIONS:
                bar.setButton(NavigationBar.ButtonPlace.RIGHT,
                        getString(R.string.IDMR_TEXT_COMMON_FUNC_FUNCTIONS),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LauncherActivity)getActivity()).showFunctionList(true);
                            }
                        }, true);
                break;
            case BACK:
                bar.setButton(NavigationBar.ButtonPlace.RIGHT,
                        getString(R.string.IDMR_TEXT_COMMON_BACK_STRING),
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((LauncherActivity)getActivity()).onBackPressed();
                            }
                        }, true);
                break;
            }
        }
    }

    public enum NavigationButtonType {
        FUNCTIONS, BACK,
    }
}
