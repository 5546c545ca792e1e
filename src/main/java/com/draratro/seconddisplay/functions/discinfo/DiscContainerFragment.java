/*
 * Hosts the disc screens as two child fragments, a history list and a disc-info panel, chosen by
 * the ID string given to the constructor. The disc-info ID shows only the info panel, and the
 * disc-history ID, the default, shows both. Children are added on the first resume, and later
 * reloads go through showDiscInfo, which starts with showLoading. showLoading hides the panels
 * behind a progress bar, and the children's onLoadDiscHistory or onLoadDiscInfo callbacks reveal
 * them through hideLoading. onNotDiscHistory makes the next hideLoading leave the info panel
 * hidden.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Disc container fragment.
 *
 */
public class DiscContainerFragment extends FunctionFragment 
	implements DiscHistoryFragment.OnDiscHistoryEventListener,
		DiscInfoFragment.OnDiscInfoEventListener {

	private static final String TAG = DiscContainerFragment.class.getSimpleName();
	
	private DiscHistoryFragment mDiscHistoryFragment;
	private DiscInfoFragment mDiscInfoFragment;
	private final String mFragmentId;
	/**
	 * Cleared in onCreate and set at the end of the onResume work, so that work runs once per
	 * fragment creation, not on every resume.
	 */
	private boolean mIsViewSaved = false;
	/**
	 * Set by showLoading and cleared by onNotDiscHistory; hideLoading shows the info panel only
	 * while this is true.
	 */
	private boolean mIsShowDiscInfoCancel = false;
	// Flag indicating whether Fragments has been added or not.
    // Avoid adding two Fragments with the same ID multiple times.
	private boolean mIsAddedFragments = false;
	
	private ProgressBar mProgressBar;
	private FrameLayout mDiscInfoLayout;
	private FrameLayout mDiscHistoryLayout;

	/**
	 * Constructor for disc history fragment.
	 */
	public DiscContainerFragment() {
		mFragmentId = "service:sony.com:mediaremote:dischistory";
	}

	/**
	 * Constructor with fragment ID.
	 * @param id
	 * 			Fragment ID.
	 */
	public DiscContainerFragment(String id) {
		mFragmentId = id;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsViewSaved = false;
	}

	@Override
	protected void onInitialCreateView(View view, Bundle savedInstanceState) {
		DevLog.l(TAG, "onInitialCreateView()");
		super.onInitialCreateView(view, savedInstanceState);
		mDiscHistoryFragment = new DiscHistoryFragment(this);
		mDiscInfoFragment = new DiscInfoFragment(this);
		mProgressBar = (ProgressBar) view.findViewById(R.id.discinfo_progress);
		mDiscInfoLayout = (FrameLayout) view.findViewById(R.id.discinfo_fragment);
		mDiscHistoryLayout = (FrameLayout) view.findViewById(R.id.dischistory_fragment);
		// Reset with each new view, because the child fragments just built still need adding.
		mIsAddedFragments = false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.dischistory_container_fragment;
	}

	@Override
	public void onResume() {
		if (!mIsViewSaved) {
			showLoading();
			if (!mIsAddedFragments) {
				// An ID that matches neither mode adds no children but still marks them as added.
				if (mFragmentId.equals("service:sony.com:mediaremote:discinfo")) {
					StoreContentData.setStoredContentHistoryType(UnrClient.HistoryType.InsertDisc);
					hideDiscHistory();
					showFragment(mDiscInfoFragment,
							R.id.discinfo_fragment, false);
				} else if (mFragmentId.equals("service:sony.com:mediaremote:dischistory")) {
					showFragment(mDiscHistoryFragment,
							R.id.dischistory_fragment, false);
					showFragment(mDiscInfoFragment,
							R.id.discinfo_fragment, false);
				}
				mIsAddedFragments = true;
			} else {
				// The children already exist, so they are only reloaded.
				showDiscInfo();
			}

			mIsViewSaved = true;
		}
		super.onResume();
	}

	private void showFragment(final Fragment fragment, int id, boolean animated) {
		// Fragments that are already attached are skipped, so repeated calls do not replace a live
		// child.
		if (!fragment.isAdded()) {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			if (animated) {
				ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			}
			ft.replace(id, fragment).commit();
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the background work of each child this mode uses once the view is gone.
		if (mFragmentId.equals("service:sony.com:mediaremote:discinfo")) {
			if (mDiscInfoFragment != null) {
				mDiscInfoFragment.cancelThread();
			}
		} else if (mFragmentId.equals("service:sony.com:mediaremote:dischistory")) {
			if (mDiscHistoryFragment!= null) {
				mDiscHistoryFragment.cancelThread();
			}
			if (mDiscInfoFragment != null) {
				mDiscInfoFragment.cancelThread();
			}
		}
	}
	
	@Override
	public boolean onBackPressed() {
		DevLog.d(TAG, "onBackPressed()");
		return false;
	}
	
	@Override
	public void onDiscHistorySelected() {
		mDiscInfoFragment.refresh();
	}

	private void hideDiscHistory() {
		// GONE rather than INVISIBLE, so the history container takes no layout space.
		getView().findViewById(R.id.dischistory_fragment)
				.setVisibility(View.GONE);
	}
	
	private void refreshDiscInfo() {
		if ( mDiscInfoFragment != null ) {
			// Marks the stored history type as InsertDisc before the info panel refreshes.
			StoreContentData.setStoredContentHistoryType(UnrClient.HistoryType.InsertDisc);
			mDiscInfoFragment.refresh();
		}
	}
	
	private void refreshDiscHistory() {
		if ( mDiscHistoryFragment != null ) {
			mDiscHistoryFragment.refresh();
		}
	}
	
	public void showDiscInfo() {
		showLoading();
		if (mFragmentId.equals("service:sony.com:mediaremote:discinfo")) {
			refreshDiscInfo();
		} else {
			// In history mode only the list reloads. The info panel refreshes when the history
			// fragment reports a selection through onDiscHistorySelected.
			refreshDiscHistory();
		}
	}
	
	private void showLoading() {
		mIsShowDiscInfoCancel = true;
		mProgressBar.setVisibility(View.VISIBLE);
		hideLayout(mDiscInfoLayout);
		// The history container is hidden only in history mode; in disc-info mode it stays GONE.
		if (mFragmentId.equals("service:sony.com:mediaremote:dischistory")) {
			hideLayout(mDiscHistoryLayout);
		}
	}
	
	private void hideLoading() {
		mProgressBar.setVisibility(View.INVISIBLE);
		if (mIsShowDiscInfoCancel) {
			showLayout(mDiscInfoLayout);	
		}
		if (mFragmentId.equals("service:sony.com:mediaremote:dischistory")) {
			showLayout(mDiscHistoryLayout);
		}		
	}
	
	@Override
	public void onLoadDiscHistory() {
		hideLoading();		
	}
	
	@Override
	public void onLoadDiscInfo() {
		hideLoading();
	}
	
	@Override
	public void onRefresh() {
		// Only disc-info mode reacts to this refresh request.
		if (mFragmentId.equals("service:sony.com:mediaremote:discinfo")) {
			refreshDiscInfo();
		} 	
	}
	private void showLayout(FrameLayout  layout) {
		layout.setVisibility(View.VISIBLE);
	}
	
	private void hideLayout(FrameLayout layout) {
		layout.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onNotDiscHistory() {
		mIsShowDiscInfoCancel = false;
	}

}
