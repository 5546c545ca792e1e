/*
 * Hosts several fragments in one container view and shows at most one of them at a time. Fragments
 * are registered under a function id, and selectFunction or a FragmentFunctionListener switches to
 * one through selectFragment, which removes the current fragment before putting the new one into
 * the container. mCurrentFragment tracks what is shown and changes only when the matching
 * transaction is committed.
 */
package com.draratro.seconddisplay.functions.socialsharing;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.FunctionFragment;

import java.util.HashMap;

/**
 * This abstract class provides basic functions and structures to support
 * multi-fragment UI in one activity.
 */
abstract class ContainerFragmentActivity extends Activity {
	private String TAG = ContainerFragmentActivity.class.getSimpleName();
	private final HashMap<String, FunctionFragment> mFragmentMap = new HashMap<String, FunctionFragment>();
	private Fragment mCurrentFragment = null;
	private int mFragmentFrameId;

	public ContainerFragmentActivity() {
		// This runs during the base constructor, before subclass fields are initialised, so
		// getFragmentFrameId must return a value that does not depend on them.
		mFragmentFrameId = getFragmentFrameId();
	}

	/**
	 * Sets fragment.
	 *
	 * @param fragment
	 *            selection fragment
	 * @param animate
	 *            true: use the default transition animation
	 * @return true if the fragment was shown
	 */
	protected boolean selectFragment(Fragment fragment, boolean animate) {

        boolean isTransited = false;
        DevLog.d(TAG, "select fragment");
        if(fragment==null || fragment.equals(mCurrentFragment)) {
			// no fragment or the fragment is selected
        } else {
		    // If the current fragment cannot be removed, the call returns false and keeps it as
		    // current; if removal succeeds but showing fails, no fragment is left current.
		    if(mCurrentFragment != null) {
			    if(hideFragment(mCurrentFragment, animate)) {
				    mCurrentFragment = null;
			    } else {
				    return isTransited;
			    }
		    }
		    if(showFragment(fragment, animate)) {
			    mCurrentFragment = fragment;
			    isTransited = true;
		    }
		}
		return isTransited;
	}

	private boolean showFragment(Fragment fragment, boolean animate) {
		if(fragment.isAdded()) {
			DevLog.d(TAG, "showFragment: fragment already added");
			return false;
		}

		FragmentTransaction ft = getFragmentManager().beginTransaction();
        // This setTransition only activates the default animation.
        if(animate) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        // replace removes anything else in the container; commitAllowingStateLoss lets the switch
        // run even after the activity state was saved, though that change can then be lost on
        // restore.
        ft.replace(mFragmentFrameId, fragment).commitAllowingStateLoss();
		return true;
	}

	private boolean hideFragment(Fragment fragment, boolean animate) {
		// Only a fragment that is added and still attached to an activity can be removed.
		if(fragment.isAdded() && (fragment.getActivity()!=null)) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if(animate) {
			    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
		    }
			ft.remove(fragment).commitAllowingStateLoss();
        } else {
            DevLog.d(TAG, "hideFragment: fragment not added");
			return false;
		}
		return true;
	}

	protected Fragment getCurrentFragment() {
		return mCurrentFragment;
	}

	/**
	 * An unregistered id yields null, which selectFragment ignores.
	 */
	protected void selectFunction(String function) {
		Fragment f = mFragmentMap.get(function);
		selectFragment(f, false);
	}

	/**
	 * A second registration under the same id replaces the first one in the map.
	 */
	protected FunctionFragment registerFragment(String functionId, FunctionFragment f) {
		f.setFunctionId(functionId);
		mFragmentMap.put(functionId, f);
		return f;
	}

	public FunctionFragment findFragmentById(String functionId) {
		return mFragmentMap.get(functionId);
	}


	/**
	 * Returns fragment container id
	 *
	 * @return fragment container view id
	 */
	public abstract int getFragmentFrameId();

	public static class FragmentFunctionListener {
		private final ContainerFragmentActivity mActivity;
		private final Fragment mFragment;
		final boolean prevTransited = false;
		final boolean nextTransited = false;

		public FragmentFunctionListener(ContainerFragmentActivity activity, Fragment fragment) {
			mActivity = activity;
			mFragment = fragment;
		}

		public void onFunctionSelected() {
			// Selecting the fragment already shown calls the overridable onFunctionReselected hook
			// instead of switching.
			if(mFragment.equals(mActivity.getCurrentFragment())) {
				onFunctionReselected();
			} else if(!mActivity.selectFragment(mFragment, false)) {
			}
		}

		protected void onFunctionReselected() {

		}
	}
}
