/*
 * Shows devices in two grids inside a ViewFlipper: registered devices, with a trailing "add
 * registration" footer entry, and unregistered devices. updateView rebuilds both lists from the
 * UNR client's records, leaves demo devices out of the registered grid, and hands the lists to
 * their adapters. updateUnregisteredDeviceList appends devices to the unregistered grid on the UI
 * thread. Tapping the footer flips to the unregistered grid, and back or the DEVICE button flips
 * back. Title, left button and the DeviceListChangeListener all follow mDeviceListType. Selections
 * go to mListener with type 0 for registered or demo devices and type 1 for unregistered ones.
 */
package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ViewFlipper;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.dialog.HelpDialogActivity;
import com.draratro.seconddisplay.util.dialog.NetworkSettingConfirmationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * DESCRIPTION:
 *	grid view of devices
 * </pre>
 */
public class ConnectDevicesListFragment extends ConnectListFragment {

	private static final String TAG = ConnectDevicesListFragment.class
			.getSimpleName();

	/**
	 * Records which grid the flipper shows; setBar, onBackPressed and showNotFoundHelpDialog
	 * branch on it.
	 */
	private enum DeviceListType {
		REGISTERD, UNREGISTERD
	}

	private AnimationSetter mAnimationSetter;
	private ViewFlipper mViewFlipper;

	private GridView mUnregisteredListView;
	private List<DeviceRecord> mUnregisteredDeviceList;
	private ConnectListAdapter mUnregisteredDeviceListAdapter;
	private DeviceListType mDeviceListType;

	private ConnectActivity.DeviceListChangeListener mListChangeListner;
	private ConnectListAdapter mListAdapter;

	NetworkSettingConfirmationDialog.OnNetworkInterfaceUpdateListener mNetworkInterfaceUpdateListener;

	/**
	 * Called from onAttach, so a host activity that lacks OnNetworkInterfaceUpdateListener fails
	 * at attach time with a message naming the activity.
	 */
	void setOnNetworkInterfaceUpdateListener(Activity activity) {
		DevLog.i(TAG, "set listener");
		try {
			mNetworkInterfaceUpdateListener = (NetworkSettingConfirmationDialog.OnNetworkInterfaceUpdateListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnNetworkInterfaceUpdateListener");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		setOnNetworkInterfaceUpdateListener(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DevLog.l(TAG, "onCreate");
		// Flipping uses showNext for the unregistered grid and showPrevious for the registered
		// grid, so the type must start as REGISTERD to stay in step with the flipper.
		mDeviceListType = DeviceListType.REGISTERD;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DevLog.l(TAG, "onCreateView()");
		// The inflated view is kept and returned on later calls, so the listeners and the UNR
		// client are set up only the first time.
		if (null == mView) {
			mAnimationSetter = createAnimationSetter();
			DevLog.l(TAG, "create mView");
			mView = inflater.inflate(R.layout.connect_fragment, container,
					false);
			mViewFlipper = (ViewFlipper) mView.findViewById(R.id.connect_flipper);

			mListView = (GridView) mView.findViewById(R.id.registerd_list);
			mListView.setOnItemClickListener(this);
			mUnregisteredListView = (GridView) mView
					.findViewById(R.id.unregisterd_list);
			mUnregisteredListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							DevLog.d(TAG, ": onItemClick() called position:"
									+ position);

							// Stops any running search before the selection is passed on, and
							// keeps the cancel result in mIsSearchCanceled.
							mIsSearchCanceled = mUnrClient
									.cancelSearchDevices();
							onUnregisterdDeviceListItemClick(position);
						}
					});

			mUnrClient = ((MediaRemote) getActivity().getApplication())
					.getUnrClient();
			// Cancels a search that may still be running when the view is first built.
			mIsSearchCanceled = mUnrClient.cancelSearchDevices();

		}

		return mView;
	}

	@Override
	public void onDestroy() {
		DevLog.l(TAG, "onDestroy()");
		super.onDestroy();
		mListChangeListner = null;
	}

	private AnimationSetter createAnimationSetter() {
		AnimationSetter setter;
		setter = new AnimationSetter(getActivity());
		return setter;
	}

	/**
	 * Update view.
	 */
	@Override
	void updateView() {
		// mRegisteredDeviceSize counts every record, demo devices included. Demo devices are
		// marked active and kept out of mDeviceList, while the others are marked inactive and
		// listed.
		List<DeviceRecord> deviceList = mUnrClient.getDeviceRecords();
		mRegisteredDeviceSize = deviceList.size();
		mDeviceList = new ArrayList<DeviceRecord>();
		for (DeviceRecord deviceRecord : deviceList) {
			if (deviceRecord.isDemoDevice()) {
				deviceRecord.setActive(true);
			}else{
				mDeviceList.add(deviceRecord);
				deviceRecord.setActive(false);
			}
		}
		//footer only in registerd list
		insertFooter();

		// A fresh list is made before searchDevice, so each reload starts the unregistered grid
		// empty.
		mUnregisteredDeviceList = new ArrayList<DeviceRecord>();
		searchDevice();

		// Adapters are created once. Later calls only push the current device record and the
		// rebuilt list.
		if (null == mListAdapter) {
			mListAdapter = new ConnectRegisteredDevicesListAdapter(getActivity(), mUnrClient,
					(ConnectActivity) getActivity(), mDeviceList,
					mUnrClient.getCurrentDeviceRecord());
			mListView.setAdapter(mListAdapter);
		} else {
			mListAdapter.updateSelectedRecord(mUnrClient
					.getCurrentDeviceRecord());
			mListAdapter.updateData(mDeviceList);
		}

		if (null == mUnregisteredDeviceListAdapter) {
			mUnregisteredDeviceListAdapter = new ConnectUnregisteredDevicesListAdapter(
					getActivity(), mUnrClient, (ConnectActivity) getActivity(),
					mUnregisteredDeviceList,
					mUnrClient.getCurrentDeviceRecord());
			mUnregisteredListView.setAdapter(mUnregisteredDeviceListAdapter);
		} else {
			mUnregisteredDeviceListAdapter.updateSelectedRecord(mUnrClient
					.getCurrentDeviceRecord());
			mUnregisteredDeviceListAdapter.updateData(mUnregisteredDeviceList);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	boolean shouldShowReloadButton() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	boolean shouldShowDevice(DeviceRecord deviceRecord) {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	DeviceRecord getDeviceRecord() {
		return mUnrClient.getCurrentDeviceRecord();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	int getNavbarTitleStringId() {
		return R.string.IDMR_TEXT_COMMON_DEVICE_STRING;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	ConnectListAdapter getListAdapter() {
		return mListAdapter;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void onItemClick(int position) {
		// With three real devices plus the footer, size is 4, so position 3 opens the unregistered
		// grid. Positions 0 to 2 cancel the search and select the device as type 0.
		if (position == mDeviceList.size() - 1) {
			DevLog.i(TAG, "click add registration");
			showUnregisterdListView();
		} else {
			mIsSearchCanceled = mUnrClient.cancelSearchDevices();
			mListener.onDeviceSelected(0, mDeviceList.get(position));
		}
	}

	private void updateNetworkInterface() {
        // A network interface is reselected only when there is no current device, it is not
        // connected, or it is the demo device. A false result from select() reports onNotFound to
        // the host.
        if (mUnrClient.getCurrentDeviceRecord() == null || !mUnrClient.getCurrentDeviceRecord().isConnected() || mUnrClient.getCurrentDeviceRecord().isDemoDevice()) {
            boolean isNetworkInterfaceFound = ((MediaRemote) getActivity().getApplication()).getNetworkInterfaceManager()
                    .select();
            DevLog.i(TAG, "network interface update");
            if (!isNetworkInterfaceFound && mNetworkInterfaceUpdateListener != null) {
                DevLog.i(TAG, "network interface not found");
                mNetworkInterfaceUpdateListener.onNotFound();
            }
        }
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void showReloadButton() {
		mTitleBar.setImageButton(R.drawable.ic_navibar_reload, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is cleared with (0, null) while progress shows, so reload cannot be
				// tapped again during the refresh. The network is updated before updateView
				// rebuilds both lists.
				mTitleBar.showProgress();
				mTitleBar.setImageButton(0, null);
                updateNetworkInterface();
				updateView();
			}
		});
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void setTitleBarLeftButton() {
		setDemoModeButton();
	}

	private void setDemoModeButton() {
		boolean animated = false;
		setTitleBarButton(NavigationBar.ButtonPlace.LEFT, TitleButtonType.DEMO_MODE, animated);
	}

	private void showRegisteredListView() {
		mDeviceListType = DeviceListType.REGISTERD;

		if (null != mAnimationSetter) {
			mViewFlipper.setInAnimation(mAnimationSetter.getFadeInAnimation());
			mViewFlipper
					.setOutAnimation(mAnimationSetter.getFadeOutAnimation());
		}
		mViewFlipper.showPrevious();

		setDemoModeButton();

		if (null != mTitleBar) {
			mTitleBar.setTitle(getString(getNavbarTitleStringId()));
		}

		if (null != mListChangeListner) {
			mListChangeListner
					.onListChange(ConnectActivity.FunctionType.REGISTERED);
		}
	}

	private void showUnregisterdListView() {
		mDeviceListType = DeviceListType.UNREGISTERD;

		if (null != mAnimationSetter) {
			mViewFlipper.setInAnimation(mAnimationSetter.getFadeInAnimation());
			mViewFlipper.setOutAnimation(mAnimationSetter.getFadeOutAnimation());
		}
		mViewFlipper.showNext();

		setUnregisteredCustomBar();

		if (null != mListChangeListner) {
			mListChangeListner
					.onListChange(ConnectActivity.FunctionType.UNREGISTERED);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void updateUnregisteredDeviceList(final DeviceRecord record) {
		// The list and adapter are changed on the UI thread, since Android views may only be
		// touched there.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				record.setActive(true);
				mUnregisteredDeviceList.add(record);
				mUnregisteredDeviceListAdapter
						.updateData(mUnregisteredDeviceList);
			}
		});
	}

	private void onUnregisterdDeviceListItemClick(int position) {
		mListener.onDeviceSelected(1, mUnregisteredDeviceList.get(position));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void setBar() {
		super.setBar();
		// After the base bar is set, the unregistered title and DEVICE button are reapplied if
		// that grid is showing.
		if (mDeviceListType != null) {
			if (mDeviceListType.equals(DeviceListType.UNREGISTERD)) {
				setUnregisteredCustomBar();
			}
		}
	}

	private void setUnregisteredCustomBar() {
		if (mTitleBar != null) {
			mTitleBar.setTitle(getString(R.string.IDMR_TEXT_COMMON_UNREGISTRATION_STRING));
		}
		boolean animated = false;
		setTitleBarButton(NavigationBar.ButtonPlace.LEFT, TitleButtonType.DEVICE, animated);
	}

	/**
	 * Add footer:[Add registration] for registered device.
	 */
	void insertFooter() {
		// The footer is a blank record named "footer_item". addActivityLog filters it out by that
		// name.
		DeviceRecord footerItem = new DeviceRecord();

		footerItem.setName("footer_item");
		mDeviceList.add(footerItem);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	View.OnClickListener getDeviceButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRegisteredListView();
			}
		};
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	View.OnClickListener getDemoModeButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DevLog.i(TAG, "click demo mode button");
				DemoModeDialogFragment.showDialog(getFragmentManager());
			}
		};
	}

	/**
	 * Start demo mode.
	 */
	void startDemoMode() {
		// The demo device is looked up by a fixed UUID and selected as type 0, like a registered
		// device.
		String demoUuid = "uuid:com.draratro.seconddisplay.unr.demo";
		DeviceRecord record = mUnrClient.getDeviceRecord(demoUuid);
		mListener.onDeviceSelected(0, record);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void showNotFoundHelpDialog() {
		// The help dialog is shown only while the unregistered grid is visible and no unregistered
		// device has been found.
		if (mUnregisteredDeviceList != null
				&& mUnregisteredDeviceList.size() == 0
				&& mDeviceListType.equals(DeviceListType.UNREGISTERD)) {
			DevLog.i(TAG, "show NotFoundHelpDialog");
			Intent intent = new Intent(getActivity(), HelpDialogActivity.class);
			intent.putExtra(HelpDialogActivity.class.getSimpleName(),
					HelpDialogActivity.HelpType.AUTO_NOT_FOUND.toString());
			(getActivity()).startActivity(intent);
		} else {
			DevLog.i(TAG, "not show NotFoundHelpDialog");
		}
	}

	/**
	 * Call when back key press event.
	 *
	 * @return true: back event consumed, <br>
	 *         false: back event not consumed
	 */
	public boolean onBackPressed() {
		// Back is consumed only to leave the unregistered grid. On the registered grid it is left
		// to the caller.
		boolean result = false;
		if (mDeviceListType != null) {
			if (mDeviceListType.equals(DeviceListType.UNREGISTERD)) {
				showRegisteredListView();
				result = true;
			}
		}
		return result;
	}

	/**
	 * Set a specified listener.
	 *
	 * @param listener Device list change listener
	 */
	public void setListChangeListener(
			ConnectActivity.DeviceListChangeListener listener) {
		mListChangeListner = listener;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	void addActivityLog() {
		DevLog.i(TAG, "add set device list log");
		if (null != getActivity()) {
			ActivityLogClient logClient = ((MediaRemote) getActivity().getApplicationContext()).getActivityLogClient();
			DeviceRecord[] registerdDevices = null, unRegisterdDevices = null;

			ArrayList<DeviceRecord> registerdDeviceList = new ArrayList<DeviceRecord>();
			if (mDeviceList != null) {
				for (DeviceRecord deviceRecord : mDeviceList) {
					// Skips the footer entry so only real registered devices are logged.
					if (!deviceRecord.getName().equals("footer_item") && null != registerdDeviceList) {
						registerdDeviceList.add(deviceRecord);
					}
				}

				if (registerdDeviceList != null) {
					registerdDevices = registerdDeviceList.toArray(new DeviceRecord[0]);
				}
			}

			if (mUnregisteredDeviceList != null) {
				unRegisterdDevices = mUnregisteredDeviceList.toArray(new DeviceRecord[0]);
			}

			// Either array stays null if its list was never built by updateView.
			logClient.setDeviceList(registerdDevices, unRegisterdDevices);
		}
	}
}
