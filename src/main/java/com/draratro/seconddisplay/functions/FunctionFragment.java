package com.draratro.seconddisplay.functions;

import android.animation.Animator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

/**
 * This class is a base class of function fragment.
 */
public abstract class FunctionFragment extends Fragment {

    /**
     * Log tag.
     */
    protected final String mLogTag = this.getClass().getSimpleName();

    /**
     * The content view of this fragment.
     */
    private View mContentView;

    /** A function ID for this fragment */
    private String mFunctionId;

    /**
     * {@inheritDoc} Override. The content view is inflated only once.
     */
    @Override
    public View onCreateView(final LayoutInflater inf, final ViewGroup container, final Bundle savedInstanceState) {
        DevLog.l(mLogTag, "onCreateView");
        // The view is inflated once and then reused across onCreateView calls, so
        // onInitialCreateView runs only on the first creation.
        if (mContentView == null) {
            mContentView = inf.inflate(getLayoutId(), container, false);
            onInitialCreateView(mContentView, savedInstanceState);
        }
        return mContentView;
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onDestroyView() {
        DevLog.l(mLogTag, "onDestroyView");
        super.onDestroyView();
        // The view is released only when the activity is finishing. Otherwise it is kept for the
        // next onCreateView, which returns the same instance.
        if (getActivity().isFinishing()) {
            onFinalDestroyView(mContentView);
            mContentView = null;
        }
    }

    /**
     * Releases the view kept for a fragment that is not shown when its activity is destroyed, as
     * onDestroyView does for the shown one.
     */
    void releaseView() {
        if (mContentView != null) {
            onFinalDestroyView(mContentView);
            mContentView = null;
        }
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public Animator onCreateAnimator(final int transit, final boolean enter, final int nextAnim) {
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Transform transit id to animation id.
     *
     * @param transit transit id.
     * @param enter true:enter, false:exit.
     * @return Animation id. -1:no setting, 0:no animation.
     */
    protected int transitToAnimationId(final int transit, final boolean enter) {
        // The result is -1 for transits other than open and close; callers treat -1 as "no
        // setting", distinct from 0, which means no animation.
        int animId = -1;
        switch (transit) {
            // enter [FragmentTransaction#TRANSIT_FRAGMENT_OPEN]
            case FragmentTransaction.TRANSIT_FRAGMENT_OPEN:
                if (enter) {
                    // case to come in
                    animId = R.anim.slide_in_left;
                } else {
                    // case to go out
                    animId = 0;
                }
                break;
            // exit [FragmentTransaction#TRANSIT_FRAGMENT_CLOSE]
            case FragmentTransaction.TRANSIT_FRAGMENT_CLOSE:
                if (enter) {
                    // case to come in
                    animId = 0;
                } else {
                    // case to go out
                    animId = R.anim.slide_out_right;
                }
                break;
            default:
                // no setting
                break;
        }
        return animId;
    }

    /**
     * Sets function Id for this fragment.
     *
     * @param functionId functionID
     */
    public void setFunctionId(final String functionId) {
        mFunctionId = functionId;
    }

    /**
     * Gets function Id for this fragment.
     *
     * @return functionID
     */
    public String getFunctionId() {
        return mFunctionId;
    }

    /**
     * Dispatches the KeyEvent. Subclasses that handle key events override this.
     *
     * @param event KeyEvent to handle
     * @return true if KeyEvent was handled, otherwise false.
     */
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return false;
    }

    /**
     * Intercepts the OnBackPressed() event calling from the activity.
     * Subclasses that handle the back key override this.
     *
     * @return true if Back-Key was handled, otherwise false.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Called once the fragment is associated with its layout.
     *
     * @param contentView the content view of this fragment
     * @param savedInstanceState the saved instance state
     */
    protected void onInitialCreateView(final View contentView, final Bundle savedInstanceState) {
    }

    /**
     * Called when the fragment is going to be destroyed.
     *
     * @param contentView the content view of this fragment
     */
    protected void onFinalDestroyView(final View contentView) {
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        DevLog.l(mLogTag, "onCreate");
        // The options menu is enabled for every function fragment, so onOptionsItemSelected falls
        // through to OptionMenuCommon.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onStart() {
        DevLog.l(mLogTag, "onStart");
        super.onStart();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onResume() {
        DevLog.l(mLogTag, "onResume");
        super.onResume();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onPause() {
        DevLog.l(mLogTag, "onPause");
        super.onPause();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onStop() {
        DevLog.l(mLogTag, "onStop");
        super.onStop();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onDestroy() {
        DevLog.l(mLogTag, "onDestroy");
        super.onDestroy();
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
    }

    /**
     * {@inheritDoc} Override.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Menu handling is shared by all function fragments; subclasses handle their own items
        // first and pass the rest here.
        return OptionMenuCommon.onOptionsItemSelected(getActivity(), item);
    }

    /**
     * Gets the id of the content view.
     *
     * @return the content view id
     */
    protected abstract int getLayoutId();
}
