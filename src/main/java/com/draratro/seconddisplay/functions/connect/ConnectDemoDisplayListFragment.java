/*
 * Lists the demo device's sub display in a grid that never shows found devices and offers no
 * reload button. updateView rebuilds mDeviceList from the record stored in StoreCommonInfo and
 * sets the header's on/off text. It then creates the display adapter once, or passes the new list
 * to the existing one. Clicking the header flips the record's sub-device flag and runs updateView
 * again, and row clicks are reported as registered-device selections. It relies on base-class
 * fields (mView, mListView, mTitleBar, mDeviceRecord, mListener) being set before updateView runs.
 */
package com.draratro.seconddisplay.functions.connect;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;

/**
 * "Connected display" list of the demo device: it shows only the demo device's own sub display
 * and never searches the network. The list header switches the display on and off.
 */
public class ConnectDemoDisplayListFragment extends ConnectListFragment {

    private LinearLayout mListHeaderView;
    private ConnectListAdapter mListAdapter;

    @Override
    DeviceRecord getDeviceRecord() {
        return StoreCommonInfo.getDeviceRecord();
    }

    @Override
    boolean shouldShowDevice(DeviceRecord record) {
        // Returning false for every record keeps any found device out of this list.
        return false;
    }

    @Override
    int getNavbarTitleStringId() {
        return R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING;
    }

    @Override
    boolean shouldShowReloadButton() {
        return false;
    }

    @Override
    protected void showReloadButton() {
        mTitleBar.setImageButton(0, null);
    }

    @Override
    ConnectListAdapter getListAdapter() {
        return mListAdapter;
    }

    /**
     * Lists the demo sub display while it is enabled; no search is started.
     */
    @Override
    void updateView() {
        // Each call builds a new list; the adapter receives it either through its constructor or
        // through updateData.
        mDeviceList = new ArrayList<DeviceRecord>();
        // With the flag off the list stays empty and the header reads OFF; with the flag on and a
        // sub device present, that single display is the only row.
        final boolean enable = mDeviceRecord != null && mDeviceRecord.isSubDeviceEnable();
        if (enable && mDeviceRecord.getSubDevice() != null) {
            mDeviceList.add(mDeviceRecord.getSubDevice());
        }
        mTitleBar.hideProgress();
        mTitleBar.setImageButton(0, null);

        // The header is looked up and wired only on the first call; later calls only change its
        // on/off text.
        if (mListHeaderView == null) {
            mListHeaderView = (LinearLayout) mView.findViewById(R.id.list_header);
            mListHeaderView.setVisibility(View.VISIBLE);
            ((TextView) mListHeaderView.findViewById(R.id.checked_text))
                    .setText(R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING);
            mListHeaderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped first and updateView then reads it again, so the header
                    // text and the list follow the new value.
                    mDeviceRecord.setSubDeviceEnable(!mDeviceRecord.isSubDeviceEnable());
                    updateView();
                }
            });
        }
        ((TextView) mListHeaderView.findViewById(R.id.enable_text)).setText(
                enable ? R.string.IDMR_TEXT_COMMON_ON_STRING : R.string.IDMR_TEXT_COMMON_OFF_STRING);

        if (mListAdapter == null) {
            // The cast requires the host to be ConnectDisplayListActivity; any other activity
            // throws ClassCastException here.
            mListAdapter = new ConnectDisplayListAdapter(getActivity(), mUnrClient,
                    (ConnectDisplayListActivity) getActivity(), mDeviceList, mDeviceRecord);
            mListView.setAdapter(mListAdapter);
        } else {
            mListAdapter.updateData(mDeviceList);
        }
    }

    @Override
    void onItemClick(int position) {
        // position indexes mDeviceList, the same list given to the adapter, so row and record
        // match.
        mListener.onDeviceSelected(OnDeviceSelectedListener.DEVICE_TYPE_REGISTERED,
                mDeviceList.get(position));
    }

    @Override
    void setTitleBarLeftButton() {
        setTitleBarButton(NavigationBar.ButtonPlace.LEFT, TitleButtonType.BACK, false);
    }
}
