package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;

/**
 * View per each contents of the tab. Hold the specification of this class widget tab.
 */
public class RemoteSwitchTabLayout extends LinearLayout {

	/**
	 * Tab ids passed to OnChangeTabListener; setCurrentTab expects one of these two values.
	 */
	public static final int FREE_PAD_ID = 1;
	public static final int SIMPLE_REMOTE_ID = 2;
	private OnChangeTabListener mOnChangeTabListener = null;

	private int mCurrentTab;

	private boolean isFreePadSupported = false;

	/**
	 * The context must be an Activity whose Application is MediaRemote. Tabs are inflated only
	 * when free pad is supported; otherwise this view stays empty and the tab fields stay null.
	 */
	public RemoteSwitchTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final DeviceRecord deviceRecord = ((MediaRemote) ((Activity) context).getApplication()).getUnrClient()
				.getCurrentDeviceRecord();
		isFreePadSupported = isFreePadSupported(deviceRecord);
		if (isFreePadSupported){
			//add child layout
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT);
			param.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(inflater.inflate(R.layout.remote_switch_tab_layout, null), param);

			mFreePadTab = (ImageView) findViewById(R.id.remote_switch_tab_freepad);
			mFreePadTab.setOnClickListener(onClickListener);
			mSimpleRemoteTab = (ImageView) findViewById(R.id.remote_switch_tab_simpleremote);
			mSimpleRemoteTab.setOnClickListener(onClickListener);
		}
	}


	private final OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Guards use of the tab views, which exist only when free pad is supported.
			if (isFreePadSupported){
				int tempId;
				if (v.getId() == R.id.remote_switch_tab_freepad){
					tempId = FREE_PAD_ID;
					mFreePadTab.setSelected(true);
					mSimpleRemoteTab.setSelected(false);
				} else {
					tempId = SIMPLE_REMOTE_ID;
					mFreePadTab.setSelected(false);
					mSimpleRemoteTab.setSelected(true);
				}
				// The listener fires only on an actual tab change, and mCurrentTab advances only
				// when a listener is set, so a click made before a listener is set is reported
				// again later.
				if ((mCurrentTab != tempId) && mOnChangeTabListener != null) {
					mOnChangeTabListener.onChangeTab(tempId);
					mCurrentTab = tempId;
				}
			}
		}
	};

	private ImageView mFreePadTab, mSimpleRemoteTab;

	/**
	 * Set the initial flag which tab is selected state.
	 * @param tabId FREE_PAD_ID or SIMPLE_REMOTE_ID
	 */
	public void setCurrentTab(int tabId) {
		// Calls the listener even if the tab is unchanged. The listener must be set before this
		// call, since there is no null check here.
		if (isFreePadSupported){
			mCurrentTab = tabId;
			mOnChangeTabListener.onChangeTab(tabId);
			// An id other than FREE_PAD_ID or SIMPLE_REMOTE_ID is stored and reported but leaves
			// the selection highlight unchanged.
			switch (tabId) {
			case FREE_PAD_ID:
				mFreePadTab.setSelected(true);
				mSimpleRemoteTab.setSelected(false);
				break;
			case SIMPLE_REMOTE_ID:
				mFreePadTab.setSelected(false);
				mSimpleRemoteTab.setSelected(true);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Set the listener which tab is selected state.
	 * @param onChangeTabListener
	 */
	public void setOnChangeTabListner(OnChangeTabListener onChangeTabListener){
		mOnChangeTabListener = onChangeTabListener;
	}

	public boolean isFreePadSuported(){
		return isFreePadSupported;
	}

	/**
	 * Judge this device if it can support free pad configuration.
	 * @param deviceRecord The type of the current connecting device.
	 * @return True if it can be used free pad on this device,
	 *             false if not supported on this device
	 */
	private boolean isFreePadSupported(final DeviceRecord deviceRecord){
		boolean ret = true;

		// free pad use the RDIS port
		String port = deviceRecord.getRdisPort();
		// Free pad needs the RDIS port, so support is refused only when the port is missing or
		// empty and the device uses RDIS session control; every other case counts as supported.
		if ((port == null || "".equals(port )) && deviceRecord.isRdisSessionControl()) {
			ret = false;
		}

		return ret;
	}
}
