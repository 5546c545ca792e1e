/*
 * Hosts a gamepad screen that sends touch input from a GamePadViewCallback view to a remote host
 * through RDISClient. The client's listener callbacks do not change views themselves: they pack
 * their data into Messages for mHandler, which applies user color, key mappings, analog mode,
 * status text and toasts. The connection starts in onResume. While the fragment is resumed, each
 * reported error or disconnect posts a reconnect message 3000 ms later, and onPause clears pending
 * reconnects and stops the client. Stored Registry settings are reapplied to the view in onResume
 * and whenever the settings dialog closes.
 */
package com.draratro.seconddisplay.functions.gamepad;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.functions.OptionMenuCommon;
import com.draratro.seconddisplay.tabletview.R;

/*
 * The root Fragment for GamePad. 
 */
public class GamePadFragment extends Fragment{
	public static final String FRAGMENT_TAG = "gamepad_main";
	/**
	 * Argument keys read back from getArguments() in onCreate; the caller must put the address,
	 * port, name and device id under these keys.
	 */
	public static final String INTENT_EXTRA_KEY_IP_ADDRESS = "gamepad_INTENT_EXTRA_KEY_IP_ADDRESS";
	public static final String INTENT_EXTRA_KEY_RDIS_PORT = "gamepad_INTENT_EXTRA_KEY_RDIS_PORT";
	public static final String INTENT_EXTRA_KEY_NAME = "gamepad_INTENT_EXTRA_KEY_NAME";
	public static final String INTENT_EXTRA_KEY_DEVICE_ID = "gamepad_INTENT_EXTRA_KEY_DEVICE_ID";
	private static final String LOGTAG = "GAMEPAD";
	/**
	 * Message codes dispatched by mHandler.handleMessage; each must stay distinct, and status text
	 * uses 0.
	 */
	private static final int MESSAGE_SET_USER_COLOR = 1;
	private static final int MESSAGE_REVERT_USER_COLOR = 2;
	private static final int MESSAGE_SET_KEY_CODE = 3;
	private static final int MESSAGE_REVERT_KEY_CODE = 4;
	private static final int MESSAGE_SET_ANALOG_MODE = 5;
	private static final int MESSAGE_SET_TOAST_STRING = 6;
	private static final int MESSAGE_SET_STATUS_TEXT = 0;
	private static final int MESSAGE_SAVE_KEYCONFIG = 7;
	private static final int MESSAGE_REQUEST_TO_RECONNECT = 8;
	/**
	 * Delay in milliseconds for sendEmptyMessageDelayed, so a failed connection is retried three
	 * seconds later.
	 */
	private static final int RECONNECT_TIME_COUNT = 3000;
	private static final String MESSAGE_DATA_KEY_TOAST = "toast";
	private static final String MESSAGE_DATA_KEY_ANALOGMODE = "analog";
	private static final String MESSAGE_DATA_KEY_KEY = "key";
	private static final String MESSAGE_DATA_KEY_CODE = "code";
	private static final String MESSAGE_DATA_KEY_USERCOLOR= "usercolor";
	/**
	 * Despite its name, this key carries any status-box text, including the user's own name once
	 * connected.
	 */
	private static final String MESSAGE_DATA_KEY_ERROR = "error";
	/**
	 * Passed unchanged to every startConnection call, from onResume and from the reconnect message
	 * alike.
	 */
	private static final String PROTOCOL_NAME = "com.draratro.rdis.gamepad.GamePad";
	private static final String AUTH_METHOD_MEDIAREMOTE = "MediaRemote";

	private RDISClient mRDISClient;
	private GamePadViewCallback mGPViewCb;
	private TextView mStatusTextView;
	/**
	 * Null until onCreateView runs, so listener callbacks arriving before then are dropped instead
	 * of queued.
	 */
	private Handler mHandler;
	private String mBtvIpAddress;
	private int mBtvPort;
	private String mMyName;	
	private String mMyDeviceId;	
	/**
	 * Owned by this fragment: recycled before each replacement and in onDestroyView, so the status
	 * box never holds two live copies.
	 */
	private Bitmap mBitmapOfTextBox = null;
	/**
	 * True only between onResume and onPause; it gates touch forwarding, error reporting and
	 * reconnect scheduling.
	 */
	private boolean mResumeFlag = false;
	/**
	 * Set once a remote key map is saved, so saveKeyConfig runs once per configuration and a
	 * revert only restores keys when something was saved.
	 */
	private boolean mKeyConfigurated = false;
	/**
	 * Limits the error status and toast to one per run of failures; reset by onConnected and
	 * onResume.
	 */
	private boolean mPrintedErrorMessage = false;
	private boolean mIsThisTablet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		DevLog.l(LOGTAG,"FRAGMENT::onCreate:  ");
		super.onCreate(savedInstanceState);
		// Uses getActivity(), which is available here because onCreate runs after the fragment is
		// attached.
		mIsThisTablet = isThisTablet();
		// Without this call the framework never asks the fragment for its menu, so
		// onCreateOptionsMenu would not run.
		setHasOptionsMenu(true);
		mKeyConfigurated = false;
		mPrintedErrorMessage = false;
		mBtvIpAddress = null;
		// Without arguments, mBtvIpAddress stays null, and both onResume and the reconnect handler
		// then skip startConnection entirely.
		Bundle gamePadBundle = getArguments();
		if(gamePadBundle != null){
			mBtvIpAddress = gamePadBundle.getString(INTENT_EXTRA_KEY_IP_ADDRESS);
			mBtvPort = gamePadBundle.getInt(INTENT_EXTRA_KEY_RDIS_PORT);
			mMyName = gamePadBundle.getString(INTENT_EXTRA_KEY_NAME);
			mMyDeviceId = gamePadBundle.getString(INTENT_EXTRA_KEY_DEVICE_ID);
			DevLog.l(LOGTAG,"    mUserIpAddress = " + mBtvIpAddress);
			DevLog.l(LOGTAG,"    mUserPort = " + mBtvPort);
			DevLog.l(LOGTAG,"    mName = " + mMyName);
			DevLog.l(LOGTAG,"    mDeviceId = " + mMyDeviceId);
		}
		
		mRDISClient = new RDISClient(getActivity(), mMyName, new RDISClient.Listener(){
			@Override
			public void onUserColorChanged(int color) {
				if(mHandler != null){
					Message msg = new Message();
					msg.what = MESSAGE_SET_USER_COLOR;
					Bundle data = new Bundle();
					data.putInt(MESSAGE_DATA_KEY_USERCOLOR, color);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onUserColorReverted() {
				if(mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_REVERT_USER_COLOR);
			}
			@Override
			public void onKeyMapChanged(int key, int keycode) {
				if(mHandler != null){
					Message msg = new Message();
					msg.what = MESSAGE_SET_KEY_CODE;
					Bundle data = new Bundle();
					data.putInt(MESSAGE_DATA_KEY_KEY, key);
					data.putInt(MESSAGE_DATA_KEY_CODE, keycode);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onKeyMapChanged() {
				if(mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_SAVE_KEYCONFIG);
			}
			@Override
			public void onKeyMapReverted() {
				if(mHandler != null)
					mHandler.sendEmptyMessage(MESSAGE_REVERT_KEY_CODE);
			}
			@Override
			public void onSetAnalogMode(boolean isAnalog) {
				if(mHandler != null){
					Message msg = new Message();
					msg.what = MESSAGE_SET_ANALOG_MODE;
					Bundle data = new Bundle();
					data.putBoolean(MESSAGE_DATA_KEY_ANALOGMODE, isAnalog);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onError(int errorCode) {
				DevLog.l(LOGTAG,"RDIS::onError()");
				// Errors while paused are ignored entirely, including the reconnect scheduling
				// below.
				if(mResumeFlag){
					if(mPrintedErrorMessage == false){
						mPrintedErrorMessage = true;
						String errormsg = null;
						String status = null;
						// Codes 0 and 1 return here, so they post nothing and schedule no
						// reconnect, yet mPrintedErrorMessage stays true until the next
						// onConnected or onResume; codes 5 and 6 get the MAX message and all
						// others the generic one.
						switch(errorCode){
						case 0:
						case 1:
							return;
						case 5:
						case 6:
							errormsg = new String(getActivity().getString(R.string.IDMR_TEXT_MP_ERRMSG_MAX));
							status = new String(getActivity().getString(R.string.IDMR_TEXT_MP_STATUS_DISCONNECT));
							break;
						default:
							errormsg = new String(getActivity().getString(R.string.IDMR_TEXT_MP_ERRMSG_CNCERR));
							status = new String(getActivity().getString(R.string.IDMR_TEXT_MP_STATUS_DISCONNECT));
							break;
						}
						if(mHandler != null && status != null){
							Message msg = new Message();
							msg.what = MESSAGE_SET_STATUS_TEXT;
							Bundle data = new Bundle();
							data.putString(MESSAGE_DATA_KEY_ERROR, status);
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
						if(mHandler != null && errormsg != null){
							Message msg = new Message();
							msg.what = MESSAGE_SET_TOAST_STRING;
							Bundle data = new Bundle();
							data.putString(MESSAGE_DATA_KEY_TOAST, errormsg);
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					}
					
					// Runs on every error while resumed, even when the message was already shown,
					// so each failure retries after RECONNECT_TIME_COUNT.
					if(mHandler != null)
						mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TO_RECONNECT, RECONNECT_TIME_COUNT);
				}
			}
			@Override
			public void onConnected() {
				DevLog.l(LOGTAG,"RDIS::onConnected()");
				// Cleared so the next failure after a successful connection is reported again.
				mPrintedErrorMessage = false;
				if(mHandler != null){
					Message msg = new Message();
					msg.what = MESSAGE_SET_STATUS_TEXT;
					Bundle data = new Bundle();
					data.putString(MESSAGE_DATA_KEY_ERROR, mMyName);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			}
			@Override
			public void onDisconnected() {
				DevLog.l(LOGTAG,"RDIS::onDisconnected()");
				if(mResumeFlag){
					if(mPrintedErrorMessage == false){
						mPrintedErrorMessage = true;
						String errormsg = getActivity().getString(R.string.IDMR_TEXT_MP_ERRMSG_CNCERR);
						String status = getActivity().getString(R.string.IDMR_TEXT_MP_STATUS_DISCONNECT);
						if(mHandler != null){
							Message msg = new Message();
							msg.what = MESSAGE_SET_STATUS_TEXT;
							Bundle data = new Bundle();
							data.putString(MESSAGE_DATA_KEY_ERROR, status);
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
						if(mHandler != null){
							Message msg = new Message();
							msg.what = MESSAGE_SET_TOAST_STRING;
							Bundle data = new Bundle();
							data.putString(MESSAGE_DATA_KEY_TOAST, errormsg);
							msg.setData(data);
							mHandler.sendMessage(msg);
						}
					}
					// A disconnect restores default key codes and white color, so the pad does not
					// keep settings pushed by a host that is gone.
					if(mHandler != null){
						mHandler.sendEmptyMessage(MESSAGE_REVERT_KEY_CODE);
						if(mHandler != null)
							mHandler.sendEmptyMessage(MESSAGE_REVERT_USER_COLOR);
					}
					
					if(mHandler != null)
						mHandler.sendEmptyMessageDelayed(MESSAGE_REQUEST_TO_RECONNECT, RECONNECT_TIME_COUNT);
				}
			}
		}, mIsThisTablet);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DevLog.l(LOGTAG,"FRAGMENT::onCreateView:  ");
        // Frame stacks the status box on top of the full-size pad view.
        FrameLayout fr = new FrameLayout(getActivity());

		// Defaults apply when nothing is stored: digital mode and vibration on.
		boolean isAnalog = Registry.getBoolean(getActivity(), Registry.ID.ANALOG_MODE, false);
		boolean isVibration = Registry.getBoolean(getActivity(), Registry.ID.VIBRARTION, true);
		mGPViewCb = new GamePadViewCallback(getActivity(), isAnalog, isVibration, true, mIsThisTablet);
		if(mGPViewCb != null){
			// The view receives the client so its own input handling can send through it.
			mGPViewCb.onCreate(mRDISClient);
			mGPViewCb.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Touches are always consumed by returning true, but forwarded only while
					// resumed.
					if(mResumeFlag)
						mGPViewCb.touch(event);
					return true;
				}
			});
			fr.addView(mGPViewCb);
		}

		LinearLayout ll = new LinearLayout(getActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		mStatusTextView = new TextView(getActivity());
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Bounds-only decode fills outWidth and outHeight without allocating pixels, giving the
		// box size cheaply.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(getResources(),R.drawable.gamepad_textbox_bg, opts);
		int tbW = opts.outWidth;
		int tbH = opts.outHeight;
	    // Recycles the bitmap from an earlier view if onCreateView runs again for the same
	    // fragment.
	    if(mBitmapOfTextBox != null){
	    	mBitmapOfTextBox.recycle();
	    	mBitmapOfTextBox = null;
	    }

        // Starts with a white-tinted background; MESSAGE_SET_USER_COLOR later rebuilds it in the
        // host's color.
        mBitmapOfTextBox = DrawingUtility.createBitmapWithColorMask(this.getResources(), Color.WHITE, R.drawable.gamepad_textbox_bg, R.drawable.gamepad_textbox_bg_color);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmapOfTextBox);
        mStatusTextView.setBackgroundDrawable(bitmapDrawable);
        mStatusTextView.setGravity(Gravity.CENTER);
        mStatusTextView.setHorizontallyScrolling(true);
        mStatusTextView.setEllipsize(TextUtils.TruncateAt.END);
        mStatusTextView.setMaxLines(1);
        mStatusTextView.setPadding(15, 0, 15, 12);
        mStatusTextView.setTextColor(Color.WHITE);
        if(mMyName != null)
        	mStatusTextView.setText(mMyName);
        // Only the non-tablet build scales the box, by the smaller of the width and height ratios
        // to the base layout, never below 0.8; for example, ratios 1.5 and 1.2 give 1.2, while 0.6
        // is raised to 0.8.
        if(mIsThisTablet == false){
            WindowManager windowmanager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display  = windowmanager.getDefaultDisplay();
	        float sx = display.getWidth()/GamePadViewCallback.BASE_WIDTH;
	        float sy = display.getHeight()/GamePadViewCallback.BASE_HEIGHT;
	        float scale = sx<sy ? sx : sy;
	        if(scale <= 0.8f)
	        	scale = 0.8f;
	        // The compound assignment truncates back to int: 300 times 0.8 gives 240, and 301
	        // times 0.8 gives 240 as well.
	        tbW *= scale;
	        tbH *= scale;
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(tbW, tbH);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
	    mStatusTextView.setLayoutParams(lp);
		ll.addView(mStatusTextView);
		fr.addView(ll);
		
		// Created last, after every view it touches exists; it binds to the looper of the thread
		// running onCreateView, so view updates run there.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case MESSAGE_SET_STATUS_TEXT:
					if(mStatusTextView != null){
						Bundle data = msg.getData();
						if(data != null){
							String text = data.getString(MESSAGE_DATA_KEY_ERROR);
							if(text != null){
								mStatusTextView.setText(text);
							}
						}
					}
					break;
				case MESSAGE_SET_USER_COLOR:
					if(mGPViewCb != null){
						Bundle data = msg.getData();
						if(data != null){
							int color = data.getInt(MESSAGE_DATA_KEY_USERCOLOR);
							if(mStatusTextView != null){
							    // Frees the previous tinted bitmap before building one in the new
							    // color.
							    if(mBitmapOfTextBox != null){
							    	mBitmapOfTextBox.recycle();
							    	mBitmapOfTextBox = null;
							    }
						        mBitmapOfTextBox = DrawingUtility.createBitmapWithColorMask(GamePadFragment.this.getResources(), color, R.drawable.gamepad_textbox_bg, R.drawable.gamepad_textbox_bg_color);
						        BitmapDrawable bitmapDrawable = new BitmapDrawable(mBitmapOfTextBox);
						        mStatusTextView.setBackgroundDrawable(bitmapDrawable);
							}
							// The pad view gets the same color as the status box and is redrawn
							// immediately.
							mGPViewCb.setUserColor(getResources(), color);
							mGPViewCb.forceRedraw();
						}
					}
					break;
				case MESSAGE_REVERT_USER_COLOR:
					if(mGPViewCb != null){
						if(mStatusTextView != null){
							Bitmap bmp = DrawingUtility.createBitmapWithColorMask(GamePadFragment.this.getResources(), Color.WHITE, R.drawable.gamepad_textbox_bg, R.drawable.gamepad_textbox_bg_color);
					        BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
					        mStatusTextView.setBackgroundDrawable(bitmapDrawable);
						}
						mGPViewCb.setUserColor(getResources(), Color.WHITE);
						mGPViewCb.forceRedraw();
					}
					break;
				case MESSAGE_SET_KEY_CODE:
					if(mGPViewCb != null){
						Bundle data = msg.getData();
						if(data != null){
							int key = data.getInt(MESSAGE_DATA_KEY_KEY);
							int code = data.getInt(MESSAGE_DATA_KEY_CODE);
							mGPViewCb.setKeyCode(key, code);
						}
					}
					break;
				case MESSAGE_REVERT_KEY_CODE:
					if(mGPViewCb != null){
						// Keys are restored and the key-off toast shown only if a configuration
						// was saved; mouse mode is switched on either way.
						if(mKeyConfigurated){
							mKeyConfigurated = false;
							mGPViewCb.revertKeyCodes();
							String msgtext = new String(getActivity().getString(R.string.IDMR_TEXT_MP_STSMSG_KEYOFF));
							showToast(msgtext, Toast.LENGTH_SHORT);
						}
						mGPViewCb.setMouseMode(true);
					}
					break;
				case MESSAGE_SET_ANALOG_MODE:
					if(mGPViewCb != null){
						Bundle data = msg.getData();
						if(data != null){
							boolean isAnalog = data.getBoolean(MESSAGE_DATA_KEY_ANALOGMODE);
							mGPViewCb.setAnalogMode(isAnalog);
							mGPViewCb.forceRedraw();
						}
						// Any analog-mode notice from the host also turns mouse mode off.
						mGPViewCb.setMouseMode(false);
					}
					break;
				case MESSAGE_SET_TOAST_STRING:
					{
						Bundle data = msg.getData();
						if(data != null){
							String text = data.getString(MESSAGE_DATA_KEY_TOAST);
							if(text != null){
								showToast(text, Toast.LENGTH_SHORT);
							}
						}
					}
					break;
					
				case MESSAGE_SAVE_KEYCONFIG:
					if(mGPViewCb != null){
						// Saves the current keys only on the first notice; later notices only
						// repeat the toast.
						if(mKeyConfigurated == false){
							mKeyConfigurated = true;
							mGPViewCb.saveKeyConfig();
						}
						String msgtext = new String(getActivity().getString(R.string.IDMR_TEXT_MP_STSMSG_KEYON));
						showToast(msgtext, Toast.LENGTH_SHORT);
					}
					break;
				case MESSAGE_REQUEST_TO_RECONNECT:
					// Reconnects reuse the arguments from onCreate; without an address nothing is
					// attempted.
					if(mRDISClient != null && mBtvIpAddress != null){
						mRDISClient.startConnection(getActivity(), mBtvIpAddress, mBtvPort, AUTH_METHOD_MEDIAREMOTE, PROTOCOL_NAME, mMyDeviceId);
					}
					break;
				}
			}
		};
		
		return fr;
	}//onCreateView
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		DevLog.l(LOGTAG,"FRAGMENT::onDestroyView:  ");
		// Frees the status-box bitmap together with the view, then lets the pad view release its
		// own resources.
		if(mBitmapOfTextBox != null){
			mBitmapOfTextBox.recycle();
			mBitmapOfTextBox = null;
		}
		if(mGPViewCb != null){
			mGPViewCb.destroyView();
			mGPViewCb.onDestroy();
		}
	}

	private void showToast(String text, int length) {
		// Relies on getActivity(), so it is only reached from handler messages and callbacks while
		// attached.
		Toast.makeText(getActivity(), text, length).show();
	}
	@Override
	public void onResume() {
		DevLog.l(LOGTAG,"FRAGMENT::onResume:  ");
		// Set before revertSettings and startConnection so callbacks from the new connection pass
		// the mResumeFlag checks.
		mResumeFlag = true;
		revertSettings();
		super.onResume();
		if(mRDISClient != null && mBtvIpAddress != null){
			// Cleared so a failure of this attempt is reported even if the last session ended with
			// an error shown.
			mPrintedErrorMessage = false;
			mRDISClient.startConnection(getActivity(), mBtvIpAddress, mBtvPort, AUTH_METHOD_MEDIAREMOTE, PROTOCOL_NAME, mMyDeviceId);
		}
	}

	@Override
	public void onPause() {
		DevLog.l(LOGTAG,"FRAGMENT::onPause:  ");
		mResumeFlag = false;
		// Drops pending reconnects, or a delayed message could restart the connection after the
		// fragment is paused.
		if(mHandler != null)
			mHandler.removeMessages(MESSAGE_REQUEST_TO_RECONNECT);
		if(mRDISClient != null)
			mRDISClient.stopConnection();
		if(mGPViewCb != null)
			mGPViewCb.onPause();
		if(mRDISClient != null)
			mRDISClient.stopConnection();

		super.onPause();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.gamepad_main_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnValue = true;
		switch (item.getItemId()) {
		case R.id.gamepad_settings:
			showDialog();
			break;
		default:
			// Items this fragment does not own are handled by the shared menu code, whose result
			// is returned.
			returnValue = OptionMenuCommon.onOptionsItemSelected(getActivity(), item);
			break;
        }
        return returnValue;
	}

	private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        // Removes a dialog already shown under the same tag, so at most one settings dialog
        // exists.
        Fragment prev = getFragmentManager().findFragmentByTag("gamepad_dialog_root");
        if (prev != null && prev.isAdded()) {
            ft.remove(prev);
        }
        // Adding to the back stack lets Back dismiss the dialog by popping this transaction.
        ft.addToBackStack(null);

        // Create and show the dialog.
    	SettingsDialog newFragment = new SettingsDialog();
    	newFragment.setCloseListener(new SettingsDialog.OnCloseListener(){
			@Override
			public void onClose() {
				// Reapplies whatever the dialog stored, then redraws so the new mapping is visible
				// at once.
				revertSettings();
				if(mGPViewCb != null)
					mGPViewCb.reDraw();
			}
    	});
        newFragment.show(ft, "gamepad_dialog_root");
    }	

	@Override
	public void onDestroy() {
		DevLog.l(LOGTAG,"FRAGMENT::onDestroy:  ");
		super.onDestroy();
	}

	private void revertSettings() {
		// Does nothing before onCreateView has built the pad view.
		if(mGPViewCb != null){
			boolean isAnalog;
			int keyCode;
			isAnalog = Registry.getBoolean(getActivity(), Registry.ID.ANALOG_MODE, false);
			mGPViewCb.setAnalogMode(isAnalog);
			// Mouse mode is forced on only when no remote key map is active; the flag is then
			// cleared, so the next revert forces it.
			if(mKeyConfigurated == false)
				mGPViewCb.setMouseMode(true);
			mKeyConfigurated = false;
			boolean isVibration;
			isVibration = Registry.getBoolean(getActivity(), Registry.ID.VIBRARTION, true);
			mGPViewCb.setVibratorActive(isVibration);
			
			// Buttons A-D are keys 4-7; the D-pad is left 0, up 1, right 2, down 3
			if(isAnalog){
				// Defaults differ by mode: in analog mode button A sends a left mouse click, in
				// digital mode DPAD_CENTER; B, C and D default to BACK, MENU and HOME in both.
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_A_ANALOG, RDISClient.GAMEPAD_LEFT_MOUSE);
				mGPViewCb.setKeyCode(4, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_B_ANALOG, KeyEvent.KEYCODE_BACK);
				mGPViewCb.setKeyCode(5, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_C_ANALOG, KeyEvent.KEYCODE_MENU);
				mGPViewCb.setKeyCode(6, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_D_ANALOG, KeyEvent.KEYCODE_HOME);
				mGPViewCb.setKeyCode(7, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_UP, KeyEvent.KEYCODE_DPAD_UP);
			}else{
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_A_DIGITAL, KeyEvent.KEYCODE_DPAD_CENTER);
				mGPViewCb.setKeyCode(4, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_B_DIGITAL, KeyEvent.KEYCODE_BACK);
				mGPViewCb.setKeyCode(5, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_C_DIGITAL, KeyEvent.KEYCODE_MENU);
				mGPViewCb.setKeyCode(6, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_D_DIGITAL, KeyEvent.KEYCODE_HOME);
				mGPViewCb.setKeyCode(7, keyCode);
				keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_UP, KeyEvent.KEYCODE_DPAD_UP);
			}
			// The BUTTON_UP value loaded at the end of either branch lands on key 1 here.
			mGPViewCb.setKeyCode(1, keyCode);
			keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
			mGPViewCb.setKeyCode(3, keyCode);
			keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
			mGPViewCb.setKeyCode(0, keyCode);
			keyCode = Registry.getInt(getActivity(), Registry.ID.BUTTON_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT);
			mGPViewCb.setKeyCode(2, keyCode);
		}
	}

	private boolean isThisTablet(){
		String packageName = getActivity().getPackageName();
		// The tablet build is recognised only by an exact match of the application's package name.
		return packageName.equals("com.draratro.seconddisplay.tabletview");
	}
}
