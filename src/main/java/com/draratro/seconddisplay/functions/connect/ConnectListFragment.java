package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.SearchNotify;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

/**
 * Fragment to display connect list window.
 */
public abstract class ConnectListFragment extends Fragment implements
      AdapterView.OnItemClickListener, SearchDeviceTask.SearchDeviceTaskListener, SearchNotify,
      ConnectDeviceError.OnErrorDialogDismissListener {
    
    private static final String TAG = ConnectListFragment.class.getSimpleName();
    
    List<DeviceRecord> mDeviceList;

    View mView;
    
    GridView mListView;
    
    UnrClient mUnrClient;

    OnDeviceSelectedListener  mListener;
    
    private boolean mActive;

    /**
     * The number of registered device from previous Fragment state.
     */
    int mRegisteredDeviceSize;
    
    NavigationBar mTitleBar;
    
    boolean mIsSearchCanceled = false;
    
    DeviceRecord mDeviceRecord;
    
    /**
     * Values for determine a button type.
     */
    enum TitleButtonType {
        BACK, DEVICE, DEMO_MODE, NONE
    }

    /**
     * Callbacks interface for item selection to the Activity.
     */
    public interface OnDeviceSelectedListener {

        public static final int DEVICE_TYPE_REGISTERED = 0;
        public static final int DEVICE_TYPE_UNREGISTERED = 1;

        /**
         * Called when an item is selected.
         *
         * @param deviceType {@link #DEVICE_TYPE_REGISTERED} or {@link #DEVICE_TYPE_UNREGISTERED}
         * @param deviceRecord A selected Device record.
         */
        public void onDeviceSelected(int deviceType, DeviceRecord deviceRecord);

    }
    
    /**
     * Callback method to be invoked when back Button on navigation button clicked.
     * Closes current instance of Activity.
     */
    private final View.OnClickListener mBackButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        DevLog.l(TAG, "onCreateView()");

        // The inflated view and client are kept across onCreateView calls, so setup such as the
        // item listener runs only once per fragment.
        if (mView == null) {
            mView = inflater.inflate(R.layout.connect_fragment, container, false);

            mListView = (GridView) mView.findViewById(R.id.registerd_list);
            mListView.setOnItemClickListener(this);

            mUnrClient = ((MediaRemote) getActivity().getApplication()).getUnrClient();

            // Stop device search. 
            mIsSearchCanceled = mUnrClient.cancelSearchDevices();
        }

        return mView;
    }

    @Override
    public void onDestroyView() {
        DevLog.l(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // The hosting activity must implement OnDeviceSelectedListener; the rethrown exception
            // names the activity.
            mListener = (OnDeviceSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnArticleSelectedListener");
        }

    }

    @Override
    public void onResume() {
      DevLog.l(TAG, "onResume");
      mActive = true;
      mDeviceRecord = getDeviceRecord();
      setBar();
      // The list is refreshed only when the client's record count differs from
      // mRegisteredDeviceSize.
      if (mRegisteredDeviceSize != mUnrClient.getDeviceRecords().size()) {
          setReloadButton(false);
          updateView();
      }
      super.onResume();
    }

    protected void setBar() {
        setCustomTitleBar(true);
    }

    @Override
    public void onPause() {

        DevLog.l(TAG, "onPause");
        // Cleared first so search callbacks arriving during pause are ignored by onNotify and
        // onSearchDeviceFinish.
        mActive = false;

        // Stop device search.
        mIsSearchCanceled = mUnrClient.cancelSearchDevices();

        // Call hide progress method when activity is closed.
        // otherwise the animation is not closed or freezed..
        // (navi bar still shows inner navi button while hidden..)
        if (mTitleBar != null) {
            mTitleBar.hideProgress();
            mTitleBar.setImageButton(0, null);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        DevLog.l(TAG, "onDestroy");
        super.onDestroy();
    }

    /* (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        DevLog.d(TAG, ": onItemClick() called position:" + position);
        onItemClick(position);
    }

    /**
     * Search device callback function. This is a callback from {@link com.draratro.seconddisplay.common.unr.UnrClient searchDevices()}.
     * Update detected list with given device.
     * Devices not yet in the list are passed to {@link #updateUnregisteredDeviceList(DeviceRecord)}.
     * @param record Detected DeviceRecord
     */
    @Override
    public void onNotify(DeviceRecord record) {
        DevLog.d(TAG, ": onNotify() called" + " record.getModelName():" + record.getModelName());
        // We should not update the adapter while activity is effectively in background
        if (mActive && shouldShowDevice(record)) {
            String detectedDeviceUuid = record.getUuid();
            boolean found = false;
            for (DeviceRecord item : mDeviceList) {
                if (detectedDeviceUuid.equals(item.getUuid())) {
                    found = true;
                    break;
                }
            }
            if (found) {
                DeviceRecord targetRecord;
                // Updates the first list entry with a matching UUID, not the notified record, so
                // the listed object is what gets marked active.
                for (int i = 0; i < mDeviceList.size(); i++) {
                    targetRecord = mDeviceList.get(i);
                    if (detectedDeviceUuid.equals(targetRecord.getUuid())) {
                        update(targetRecord, false);
                        break;
                    }
                }
            } else {
                updateUnregisteredDeviceList(record);
            }
        }
    }

    @Override
    public void onErrorDialogDismiss() {
      DevLog.d(TAG, "onErrorDialogDismiss()");
      // The dialog can be dismissed after the fragment is detached; then there is nothing to
      // refresh.
      if (null == getActivity()) {
        DevLog.d(TAG, "null == getActivity()");
      } else {
        setReloadButton(false);
        updateView();
      }
    }
    
    void searchDevice() {
        SearchDeviceTask searchDeviceTask = new SearchDeviceTask(this, this, mUnrClient);
        searchDeviceTask.execute();
        // Reset after starting so a cancel from an earlier search does not suppress this search's
        // not-found handling.
        mIsSearchCanceled = false;
    }
    
    void update(final DeviceRecord record, final boolean addtoList) {
        // Search callbacks may arrive off the UI thread; the list and adapter are changed only on
        // the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                record.setActive(true);
                if (addtoList) {
                    mDeviceList.add(record);
                }
                
              getListAdapter().updateData(mDeviceList);
            }
        });
    }

    /**
     * When {@link #onNotify(DeviceRecord)} found not listed DeviceRecord,
     * onNotify calls this method. Initially, nothing will be done.
     *
     * @param record DeviceRecord
     */
    protected void updateUnregisteredDeviceList(DeviceRecord record) {
    }

    @Override
    public void onSearchDeviceFinish() {
        DevLog.d(TAG, "onSearchDeviceFinish() called");
        DevLog.d(TAG, "search cancel: " + mIsSearchCanceled);
        if(mActive){
            addActivityLog();
            // A canceled search finishes without the not-found dialog.
            if (!mIsSearchCanceled) {
                showNotFoundHelpDialog();
            }
            mTitleBar.hideProgress();
            // If the subclass no longer wants searching, the view is rebuilt instead of offering
            // reload.
            if (shouldShowReloadButton()) {
                showReloadButton();
            } else {
                updateView();
            }
        }
    }

    /**
     * Called when device search finished without being canceled.
     * Initially, no dialog is shown.
     */
    protected void showNotFoundHelpDialog() {
        DevLog.i(TAG, "not show NotFoundHelpDialog");
    }
    
    /**
     * Set custom title bar. The title bar shows device name.
     *
     * @param showReloadButton
     *            Whether shows reload button to Stop search callback.
     */
    private void setCustomTitleBar(boolean showReloadButton) {

        mTitleBar = (NavigationBar) getActivity().findViewById(R.id.navigation_bar);

        mTitleBar.setTitleEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTitleBar.setSelected(true);
        mTitleBar.setTitle(getString(getNavbarTitleStringId()));

        ((MediaRemote) getActivity().getApplication()).getUnrClient();

        /*
         * Set set device name.
         */
        if (mDeviceRecord != null) {
            mTitleBar.setSubtitle(mDeviceRecord.getName(), mDeviceRecord.isDemoDevice());
        } else {
            mTitleBar.setSubtitle("", false);
        }

        setTitleBarLeftButton();
        setTitleBarButton(NavigationBar.ButtonPlace.RIGHT, TitleButtonType.NONE, false);

        setReloadButton(showReloadButton);
    }

    /**
     * Set reload button to navigation bar. This method also called when just
     * only orientation chnaged, then show progress if {@link #searchDevice()}
     * keep running.
     *
     * @param showReloadButton
     *            Whether shows reload button to Stop search callback.
     */
    private void setReloadButton(boolean showReloadButton) {
        // Sets reload button to stop search devices.
        if (showReloadButton && !mTitleBar.isShowingProgress()) {
            showReloadButton();
        } else {
            mTitleBar.showProgress();
            mTitleBar.setImageButton(0, null);
        }
    }

    /**
     * Show reload button.
     */
    protected void showReloadButton() {
        mTitleBar.setImageButton(R.drawable.ic_navibar_reload, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTitleBar.showProgress();
                mTitleBar.setImageButton(0, null);
                updateView();
            }
        });
    }

    /**
     * <p>This method is called when detected devices list have to be updated.
     * Notice the detected devices are filterd (by shouldShowDevice(params)).
     * This method also control list header view and loading progress.
     * </p>
     */
    abstract void updateView();

    /**
     * Called when mTitleBar is created. ONLY called in ConnectListFragment context.
     * Use this method to set mTitleBar Left button.
     */
    abstract void setTitleBarLeftButton();

    /**
     * This determines if sub-class should search & show reload button.
     *
     * @return true to show
     */
    abstract boolean shouldShowReloadButton();

    /**
     * Check if given DeviceRecord should be shown to list
     * @param record target record
     * @return truly show or not.
     */
    abstract boolean shouldShowDevice(DeviceRecord record);

    /**
     *  Get sub-class specific device record.
     * @return the currently selected device record
     */
    abstract DeviceRecord getDeviceRecord();

    /**
     * Get shared list view adapter.
     * @return list view adapter
     */
    abstract ConnectListAdapter getListAdapter();

    /**
     * Get navbar title string id
     * @return string id
     */
    abstract int getNavbarTitleStringId();

    /**
     * <p>
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     * </p>
     *
     * @param position
     *            Index (0-base) of the item which was clicked.
     * @throws IndexOutOfBoundsException
     *             Negative number or larger number than the array is given.
     */
    abstract void onItemClick(int position);

    /**
     * Add activity log. Initially, only a debug message is logged.
     */
    void addActivityLog() {
        DevLog.i(TAG, "not add set device list log");
    }

    /**
     * Navigation button listener for change the device.
     * @return listener
     */
    View.OnClickListener getDeviceButtonListener() {
        return null;
    }

    /**
     * Navigation button listener for activate DemoMode
     * @return listener
     */
    View.OnClickListener getDemoModeButtonListener() {
        return null;
    }

    void setTitleBarButton(NavigationBar.ButtonPlace place, TitleButtonType type,
                           boolean flag) {
        // mTitleBar is set only in setCustomTitleBar, so calls made before onResume are dropped.
        if (mTitleBar == null) {
            // This happen in function initialize.
            // Ignored secreatly.
            return;
        }
        switch (type) {
            case BACK:
                mTitleBar.setButton(place,
                        getString(R.string.IDMR_TEXT_COMMON_BACK_STRING),
                        mBackButtonListener, flag);
                break;
            case DEVICE:
                mTitleBar.setButton(place,
                        getString(R.string.IDMR_TEXT_COMMON_SELECT_DEVICE_STRING),
                        getDeviceButtonListener(), flag);
                break;
            case DEMO_MODE:
                String demoModeStr = getString(R.string.IDMR_TEXT_FUNCTION_DEMO_MODE_STRING);
                mTitleBar.setButton(place, demoModeStr,
                        getDemoModeButtonListener(), flag);
                break;
            case NONE:
                mTitleBar.setButton(place, null, null, flag);
                break;
            default:
                break;
        }
    }

    /**
     * Insert separator item.
     */
    void insertRegisterSeparator() {
        final DeviceRecord separator = new DeviceRecord();
        separator.setName(ConnectListAdapter.REGISTERED_SEPARATOR);
        mDeviceList.add(0, separator);
    }

    void insertDemoPlayerSeparator() {
        final DeviceRecord separator = new DeviceRecord();
        separator.setName(ConnectListAdapter.DEMOPLAYER_SEPARATOR);
        // Inserts before the last element; the list must already hold at least one item, or
        // add(-1) throws IndexOutOfBoundsException.
        mDeviceList.add(mDeviceList.size()-1, separator);
    }

    /**
     * When the unregistred device list exist, insert separator item at the end of the list.
     */
    void insertUnregisterSeparator() {
        final DeviceRecord separator = new DeviceRecord();
        separator.setName(ConnectListAdapter.UNREGISTERED_SEPARATOR);
        mDeviceList.add(separator);
    }

}
