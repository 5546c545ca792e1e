/*
 * Lets the user choose a sub display for the main device taken from StoreCommonInfo. onCreate
 * restarts the application if the main activity is gone, otherwise it shows the demo or normal
 * display list fragment. A registered choice (type 0) either finishes at once or connects the sub
 * device behind a progress dialog. An unregistered choice (type 1) launches
 * AddRegistrationActivity, and an OK result from it closes this activity too. finish compares the
 * sub-device state with the snapshot taken in onCreate and flags RESULT_SETTING_CHANGED when it
 * differs.
 */
package com.draratro.seconddisplay.functions.connect;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.OptionMenuCommon;
import com.draratro.seconddisplay.functions.settings.SettingsFragment;
import com.draratro.seconddisplay.tabletview.R;

/**
 * <pre>
 * DESCRIPTION:
 * Display list
 * </pre>
 */
public class ConnectDisplayListActivity extends Activity implements
		ConnectListFragment.OnDeviceSelectedListener,
		SettingsFragment.OnClickButtonInSettingsListener,
		OnClickSettingsListener {
	private static final String TAG = ConnectDisplayListActivity.class
			.getSimpleName();

	private static final int DIALOG_ID_CONNECT_ERROR = 1;

	private static final int REQUEST_ADD_REGIST_TV_ID = 200;

	public static final String RESULT_SETTING_CHANGED = "changed_display_settings";

	private ProgressDialog mConnectDialog;
	private UnrClient mUnrClient;
	private ConnectListFragment mConnectListFragment;
	/**
	 * mSubDeviceRecord and mIsSubDeviceEnable are a snapshot taken in onCreate, compared in
	 * shouldNotifySettingChange.
	 */
	private DeviceRecord mSubDeviceRecord, mDeviceRecord;
	private boolean mIsSubDeviceEnable;
	private int mApiHandle;
	private Response.ResultCode mConnectError;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DevLog.l(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		MediaRemote mediaRemoteApp = (MediaRemote) getApplication();
		// Without a main activity the app is restarted and this one finishes without building any
		// view.
		if (!mediaRemoteApp.isMainExisting()) {
			MainActivity.restartApplication(this);
			finish();
		} else {
			mUnrClient = ((MediaRemote) getApplication()).getUnrClient();

			setContentView(R.layout.connect_base);

			mDeviceRecord = StoreCommonInfo.getDeviceRecord();
			// With no stored device record, no fragment is placed in the frame.
			if (null != mDeviceRecord) {
				mSubDeviceRecord = mDeviceRecord.getSubDevice();
				mIsSubDeviceEnable = mDeviceRecord.isSubDeviceEnable();
				if (mDeviceRecord.isDemoDevice()) {
					mConnectListFragment = new ConnectDemoDisplayListFragment();
				} else {
					mConnectListFragment = new ConnectDisplayListFragment();
				}
				replaceFragment();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return OptionMenuCommon.onCreateOptionsMenu(menu, getMenuInflater());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return OptionMenuCommon.onOptionsItemSelected(this, item);
	}

	@Override
	public void onResume() {
		DevLog.l(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onPause() {
		DevLog.l(TAG, "onPause");
		super.onPause();
	}

	private void replaceFragment() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_frame, mConnectListFragment).commit();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_CONNECT_ERROR:
			// mConnectError is set before showDialog, so the dialog reports the latest failure of
			// the sub-device connection.
			dialog = ConnectDeviceError.createDialog(this,
					ConnectDeviceWrapper.ConnectDeviceWrapperNotify.ErrorSequence.SUB,
					mConnectError, mConnectListFragment);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onDeviceSelected(int deviceType, final DeviceRecord deviceRecord) {
		DevLog.d(TAG, ": onDeviceSelected() deviceType:" + deviceType);
		if (0 == deviceType) {
			if (mDeviceRecord.isDemoDevice()) {
				setResult(RESULT_OK);
				finish();
			} else {
				// This compares identity. If the main device is not the connected one, the sub
				// device is only recorded on it and no connection is attempted.
				if (mUnrClient.getCurrentDeviceRecord() != mDeviceRecord) {
					DevLog.d(TAG,"not connect to sub device because main device is NOT connected");
					mDeviceRecord.setSubDevice(deviceRecord);
					setResult(RESULT_OK);
					finish();
				}else{
					connectToRegisteredDevice(mDeviceRecord, deviceRecord);	
				}				
			}
		} else if (1 == deviceType) {
			StoreCommonInfo.setSubDeviceRecord(deviceRecord);
			startRegistration();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		DevLog.l(TAG, "onActivityResult() resultCode " + resultCode);
		switch (requestCode) {
		// An OK result from registration closes this list as well. Any other result keeps it open.
		case REQUEST_ADD_REGIST_TV_ID:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickButtonInSettings(int buttonType) {
		DevLog.d(TAG, ": onSettingsButtonSelected() buttonType: " + buttonType);
		switch (buttonType) {
		// Only button type 2 is handled. It starts registration, and other types are logged as
		// errors.
		case 2:
			startRegistration();
			break;
		default:
			DevLog.e(TAG, "unknown onSettingsButtonSelected() buttonType: "
					+ buttonType);
			break;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onClickSettings(int deviceType, DeviceRecord deviceRecord) {
		DevLog.d(TAG, " onClickSettings() deviceType:" + deviceType);
		// Type 0 is ignored. Other types open settings on the back stack, and type 1 also gets
		// SettingsLaunchMode 3.
		if (0 != deviceType) {
			StoreCommonInfo.setSubDeviceRecord(deviceRecord);
			SettingsFragment settingsFragment = new SettingsFragment();
			settingsFragment.setDeviceRecord(deviceRecord);
			if (1 == deviceType) {
				Bundle bundle = new Bundle();
				bundle.putInt("SettingsLaunchMode", 3);
				settingsFragment.setArguments(bundle);
			}
			FragmentTransaction ft = getFragmentManager()
					.beginTransaction();
			ft.addToBackStack(null);
			ft.replace(R.id.fragment_frame, settingsFragment).commit();
		}
	}

	private void startRegistration() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("connect_display", true);
		Intent intent = new Intent(ConnectDisplayListActivity.this,
				AddRegistrationActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, REQUEST_ADD_REGIST_TV_ID);
	}

	private void connectToRegisteredDevice(DeviceRecord mainDevice, DeviceRecord device) {
		DevLog.d(TAG, "connectToRegisteredDevice() called");

		// The handle is kept so the back key in the progress dialog can cancel this request.
		mApiHandle = mUnrClient.connectSubDevice(mainDevice, device,
				new UnrClient.ConnectDeviceNotify() {
					@Override
					public void onConnectDeviceNotify(boolean isConnected,
							Response.ResultCode resultCode) {
						DevLog.d(TAG,
								"onConnectDeviceNotify() resultCode:"
										+ resultCode);

						if (Response.ResultCode.OK == resultCode) {
							finish();
						} else {
							mConnectError = resultCode;
							// removeDialog drops the cached managed dialog, so onCreateDialog
							// builds it again with the new error code.
							removeDialog(DIALOG_ID_CONNECT_ERROR);
							showDialog(DIALOG_ID_CONNECT_ERROR);
						}
						mConnectDialog.dismiss();
					}

					@Override
					public void onCancelNotify() {
						DevLog.d(TAG,
								"connectToRegisteredDevice: onCancelNotify() called");
						mConnectDialog.dismiss();
					}
				});
		boolean isShowing = false;
		// If a progress dialog is already showing it is reused instead of stacking a second one.
		if (null != mConnectDialog) {
			isShowing = mConnectDialog.isShowing();
		}

		if (!isShowing) {
			mConnectDialog = new ProgressDialog(this);
			mConnectDialog.setMessage(getText(
					R.string.IDMR_TEXT_COMMON_ACTIVITY_CONNECT_STRING)
					.toString());
			mConnectDialog.setIndeterminate(true);

			mConnectDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialogInterface,
						int keyCode, KeyEvent event) {
					boolean result = false;
					// Back cancels the connect thread and changes the message to cancel text.
					// Because the dialog is not cancelable, it stays up until onCancelNotify
					// dismisses it.
					if (KeyEvent.KEYCODE_BACK == keyCode) {
						DevLog.d(TAG, "onKey: KEYCODE_BACK");
						mUnrClient.cancelThread(mApiHandle);
						mConnectDialog.setMessage(getText(
								R.string.IDMR_TEXT_COMMON_CANCEL_STRING)
								.toString());
						result = true;
					}
					return result;
				}
			});

			mConnectDialog.setCancelable(false);
			mConnectDialog.show();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finish() {
		DevLog.l(TAG, "finish()");
		// This runs on every exit, so any earlier setResult is replaced, and the code is always
		// RESULT_OK.
		if (shouldNotifySettingChange()) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean(RESULT_SETTING_CHANGED, true);
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_OK);
		}
		super.finish();
	}

	private boolean shouldNotifySettingChange() {
		boolean settingChanged = false;
		if (null != mDeviceRecord) {
			boolean nowSubDeviceEnable = mDeviceRecord.isSubDeviceEnable();
			DeviceRecord nowSubDeviceRecord = mDeviceRecord.getSubDevice();
			// Changed when the sub device is now enabled and its record differs from the snapshot,
			// or when the enabled flag flipped while a sub-device record exists. For example,
			// enabled before and after with the same record reports no change.
			if (nowSubDeviceEnable
					&& mSubDeviceRecord != nowSubDeviceRecord) {
				settingChanged = true;
			} else if (!nowSubDeviceEnable && mIsSubDeviceEnable
					&& null != nowSubDeviceRecord) {
				settingChanged = true;
			} else if (nowSubDeviceEnable && !mIsSubDeviceEnable
					&& null != nowSubDeviceRecord) {
				settingChanged = true;
			}
		}
		return settingChanged;
	}
}
