package com.draratro.seconddisplay.functions.connect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Show list of "Connected display" (display slit)
 * This list view will shows only TV device list.
 * If your requirement want some other device to be
 * shown, then create your own class and overwrite ConnectDisplayListFragment behavior.
 * <br>
 * The list header (checked text & enable text) is used as slit on/off setting button.
 */
public class ConnectDisplayListFragment extends ConnectListFragment {
    public static final String RESULT_SETTING_CHANGED = "changed_display_settings";
    private LinearLayout mListHeaderView;
    private ConnectListAdapter mListAdapter;

    /**
     * Read on every onResume, so a change to the stored device is picked up when the screen
     * returns.
     */
    @Override
    DeviceRecord getDeviceRecord() {
        return StoreCommonInfo.getDeviceRecord();
    }

    /**
     * By default this shows only TV device record.
     */
    @Override
    boolean shouldShowDevice(DeviceRecord record) {
        return DeviceConfig.isTvDdModelName(record.getDDModelName());
    }

    @Override
    int getNavbarTitleStringId() {
        return R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING;
    }

    @Override
    boolean shouldShowReloadButton() {
        if (mDeviceRecord != null) {
            return mDeviceRecord.isSubDeviceEnable();
        } else {
            return false;
        }
    }

    @Override
    ConnectListAdapter getListAdapter() {
        return mListAdapter;
    }

    /**
     * <p>This method is called when detected devices list have to be updated.
     * Only TV devices are kept in the list.
     * This method also control list header view and loading progress.
     * </p>
     */
    @Override
    void updateView() {
        // The list is rebuilt as a new object each time, so the adapter must be handed the new
        // list through updateData or the constructor.
        List<DeviceRecord> deviceRecords = mUnrClient.getDeviceRecords();
        mDeviceList = new ArrayList<DeviceRecord>();

        for (DeviceRecord deviceRecord : deviceRecords) {
            if (DeviceConfig.isTvDdModelName(deviceRecord.getDDModelName())){
                mDeviceList.add(deviceRecord);
            }
        }

        // The header is looked up once and reused; mView is kept across view recreation by the
        // base class.
        if (mListHeaderView == null) {
            mListHeaderView = (LinearLayout) mView.findViewById(R.id.list_header);
        }

        TextView checkedText = (TextView) mListHeaderView.findViewById(R.id.checked_text);
        checkedText.setText(R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING);

        final TextView enableText = (TextView) mListHeaderView.findViewById(R.id.enable_text);
        // With the slit off, the list is emptied and no search runs; with it on, progress is shown
        // and a search starts, which later calls back into onSearchDeviceFinish.
        if (mDeviceRecord != null && mDeviceRecord.isSubDeviceEnable()) {
            mTitleBar.showProgress();
            mTitleBar.setImageButton(0, null);
            enableText.setText(R.string.IDMR_TEXT_COMMON_ON_STRING);
            searchDevice();
        } else {
            mDeviceList.clear();
            mTitleBar.hideProgress();
            mTitleBar.setImageButton(0, null);
            enableText.setText(R.string.IDMR_TEXT_COMMON_OFF_STRING);
        }

        // The adapter is created only on the first call; the header click listener is attached at
        // the same time so it is never registered twice.
        if (mListAdapter == null) {
            mListHeaderView.setVisibility(View.VISIBLE);
            mListHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickConnectDisplayItem();
                }
            });

            // The hosting activity must be a ConnectDisplayListActivity, since it is cast here to
            // the settings click listener.
            mListAdapter = new ConnectDisplayListAdapter(
                    getActivity(), mUnrClient, (ConnectDisplayListActivity)getActivity(), mDeviceList,
                    StoreCommonInfo.getDeviceRecord());

            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.updateData(mDeviceList);
        }

    }

    /**
     * <p>
     * Callback method to be invoked when an item in this AdapterView has been clicked.
     * When user click on item: This method stops device search and passes the selected device
     * to the listener.
     * </p>
     *
     * @param position
     *            Index (0-base) of the item which was clicked.
     * @throws IndexOutOfBoundsException
     *             Negative number or larger number than the array is given.
     */
    @Override
    void onItemClick(int position) {
        // Stop device search.
        mIsSearchCanceled = mUnrClient.cancelSearchDevices();

        // Notify the selected device: a found TV that is not registered yet gets registered.
        DeviceRecord record = mDeviceList.get(position);
        mListener.onDeviceSelected(mUnrClient.getDeviceRecords().contains(record)
                ? OnDeviceSelectedListener.DEVICE_TYPE_REGISTERED
                : OnDeviceSelectedListener.DEVICE_TYPE_UNREGISTERED, record);
    }

    /**
     * A found TV that is not registered is listed beside the registered ones.
     */
    @Override
    protected void updateUnregisteredDeviceList(DeviceRecord record) {
        update(record, true);
    }

    /**
     * Callback method when "Connected display" is clicked. This method invert on/off settings.
     */
    private void onClickConnectDisplayItem() {
        if (mDeviceRecord == null) {
            return;
        }
        boolean enable = false;
        if (!mDeviceRecord.isSubDeviceEnable()) {
            enable = true;
        }

        mDeviceRecord.setSubDeviceEnable(enable);
        final TextView enableText = (TextView) mListHeaderView.findViewById(R.id.enable_text);
        // Turning on goes through updateView, which rebuilds the list and starts a search; turning
        // off cancels the search first so no late results refill the emptied list.
        if (enable) {
            updateView();
        } else {
            mIsSearchCanceled = mUnrClient.cancelSearchDevices();
            mDeviceList.clear();
            mTitleBar.hideProgress();
            mTitleBar.setImageButton(0, null);
            enableText.setText(R.string.IDMR_TEXT_COMMON_OFF_STRING);
        }

        // Runs in both branches so the adapter always shows the current, possibly empty, list.
        mListAdapter.updateData(mDeviceList);
    }

    @Override
    void setTitleBarLeftButton() {
        setTitleBarButton(NavigationBar.ButtonPlace.LEFT, TitleButtonType.BACK, false);
    }
}
