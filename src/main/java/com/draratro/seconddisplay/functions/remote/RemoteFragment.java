/*
 * Drives the remote-control screen for the device that the UNR client currently has selected.
 * onCreate reads the device record and, for non-demo devices, sets up a session or no-session Rdis
 * client, and onResume and onPause connect and disconnect it. onInitialCreateView wires a tab
 * strip that switches between the free pad and the simple remote. Text input takes one of two
 * paths: BTV-type devices use a keyboard activity or an IME dialog whose text goes over Rdis;
 * other devices fetch the current text through the UNR client, show it for editing and send it
 * back, and the UNR callbacks close the progress dialogs and report errors. RemoteManager is kept
 * told whether the free pad and text input are showing.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.VoiceRecognitionFragment;
import com.draratro.seconddisplay.functions.remote.rdis.NoSessionRdisClient;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.functions.remote.rdis.RdisKeyBoardActivity;
import com.draratro.seconddisplay.functions.remote.rdis.SessionRdisClient;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

/**
 * Receives the UNR get-text and send-text results and the recognised voice text, and routes each
 * into the dialogs and clients below.
 */
public class RemoteFragment extends FunctionFragment


implements UnrClient.GetTextNotify, UnrClient.SendTextNotify, VoiceRecognitionFragment.VoiceRecognitionListener {
  /**
   * The two request codes differ so that onActivityResult can tell a bookmark-list result from a
   * keyboard result.
   */
  private final int REQUEST_BOOKMARK_LIST = 99;
  private final int REQUEST_RDIS_CODE_KEYBOARD = 98;

  
  private DeviceRecord mRecord;
  private UnrClient mUnrClient;
  private ScrollBarLayout mScrollBar;

  private AlertDialog mErrorDialog;
  private AlertDialog mTextInputDialog;
  private ProgressDialog mReceivingDialog;
  private ProgressDialog mSendingDialog;
  private TextInputDialogView mTextDialogView;
  /**
   * Gates setScrollBarEnable: when false, this fragment never changes the scroll bar's visibility.
   * onCreate sets it true only for non-demo devices that are not of the BTV remote type.
   */
  private boolean mIsScrollBarShownAlways = true;
  /**
   * Set by showAlertDialog only for AccessError and read by onClickListener, so pressing OK on
   * that alert forgets the device.
   */
  private boolean mIsAccessError = false;
  /**
   * False once a text fetch starts and true once a send starts, so an UnavailableError or
   * NotAcceptable alert can name the operation that failed.
   */
  private boolean mIsToSend = false;
  private boolean mIsBtvDevice = false;
  /**
   * When true, the text dialog shows a send button and its text goes out through mRdisClient
   * instead of the UNR client.
   */
  private boolean mIsBtvImeTextInput = false;
  private RdisClient mRdisClient;
  /**
   * Only ever assigned through setSubRdisClient; it follows the same connect-on-resume,
   * disconnect-on-pause cycle as mRdisClient.
   */
  private RdisClient mSubRdisClient;
  private ActivityLogClient mActivityLogClient;

  private RemoteSwitchTabLayout mTabLayout;
  private SimpleRemoteLayout mSimpleRemoteLayout;
  private FreePadLayout mFreePadLayout;
  private FullRemoteLayout mFullRemoteLayout;
  private RemoteManager mRemoteManager;

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.functions.FunctionFragment#onCreate(android.os.Bundle)
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // If the application has no UNR client, all device-dependent setup below is skipped and
    // mRecord stays null, which getLayoutId then passes on to RemoteLayoutConfig.
    mUnrClient = ((MediaRemote) getActivity().getApplication()).getUnrClient();

    mRemoteManager = ((LauncherActivity)getActivity()).getRemoteManager();

    if (mUnrClient != null) {
      mRecord = mUnrClient.getCurrentDeviceRecord();
      mIsBtvDevice = DeviceConfig.isBtvRemoteType(mRecord.getRemoteType());
      mIsBtvImeTextInput = RemoteLayoutConfig.isImeSupported(mRecord);
      // Demo devices get no Rdis client, so the null checks in onResume and onPause skip them.
      if (!mRecord.isDemoDevice()) {
        // Rdis connection
        if ("".equals(mRecord.getRdisPort()) || !mRecord.isRdisSessionControl()) {
          mRdisClient = NoSessionRdisClient.getInstance();
        } else {
          mRdisClient = SessionRdisClient.getInstance();
        }
        // Rdis setting
        int port = 0;
        String rdisPort = mRecord.getRdisPort();
        if (!"".equals(rdisPort)) {
          port = Integer.parseInt(rdisPort);
        }
        mRdisClient.setConnectionInfo(mUnrClient.createDeviceId(), port, mUnrClient.getIpAddress(mRecord));
        // BTV-type devices do not keep the scroll bar pinned, so setScrollBarEnable leaves it
        // alone for them.
        if (DeviceConfig.isBtvRemoteType(mRecord.getRemoteType())) {
          mIsScrollBarShownAlways = false;
        } else {
          mIsScrollBarShownAlways = true;
        }
      } else {
        mIsScrollBarShownAlways = false;
      }
      // Records whether volume control applies to this remote type; the IRCC volume path in
      // dispatchKeyEvent relies on this configuration.
      VolumeControlConfig.setIsSupported(mRecord.getRemoteType(), mRecord.isDemoDevice());

      mActivityLogClient = ((MediaRemote)getActivity().getApplication()).getActivityLogClient();
    }
  }

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.functions.FunctionFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
   */
  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }  //override onCreateView

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.functions.FunctionFragment#getLayoutId()
   */
  @Override
  protected int getLayoutId() {
    // A layout id of 0 means the record has no specific layout, so the default remote layout is
    // used.
    int layoutId = RemoteLayoutConfig.getRemoteFragmentLayoutId(mRecord);
    if (layoutId == 0) {
      layoutId = R.layout.remote_default_layout;
    }
    return layoutId;
  }  //override getLayoutId

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.functions.FunctionFragment#onInitialCreateView(android.view.View, android.os.Bundle)
   */
  @Override
  protected void onInitialCreateView(final View view, final Bundle savedInstanceState) {


    mScrollBar = (ScrollBarLayout) view.findViewById(R.id.remote_scroll_bar);
    RemoteSwitchLayout switchLayout = (RemoteSwitchLayout)view.findViewById(R.id.remote_remote_switch_layout);
    mTabLayout = (RemoteSwitchTabLayout)view.findViewById(R.id.remote_swith_tab_layout);

    // Tab 1 shows the free pad and hides the simple remote; tab 2 does the reverse. Each switch
    // also updates RemoteManager's free-pad state and logs which screen is now shown.
    mTabLayout.setOnChangeTabListner(new OnChangeTabListener() {
      @Override
      public boolean onChangeTab(Integer currentTab) {
        // Tab 1 shows the free pad, tab 2 the simple remote
        if (1 == currentTab.intValue()) {
          // The null checks let the listener run even when a layout is absent, for example when
          // the free pad is not supported.
          if (mFreePadLayout != null) {
            mFreePadLayout.setVisibility(View.VISIBLE);

            if (mRemoteManager != null) {
              mRemoteManager.setFreePadViewingState(true);
            }

          }
          if (mSimpleRemoteLayout != null) {
            mSimpleRemoteLayout.setVisibility(View.INVISIBLE);
          }
          mActivityLogClient.addShowScreenLog("service:sony.com:mediaremote:freepad");

        } else if(2 == currentTab.intValue()){
          if (mFreePadLayout != null) {
            mFreePadLayout.setVisibility(View.INVISIBLE);

            if (mRemoteManager != null) {
              mRemoteManager.setFreePadViewingState(false);
            }
          }
          if (mSimpleRemoteLayout != null) {
            mSimpleRemoteLayout.setVisibility(View.VISIBLE);

          }
          mActivityLogClient.addShowScreenLog("service:sony.com:mediaremote:simpleremote");
        }
        return true;
      }
    });

    // The free pad layout is requested according to whether the tab strip reports free-pad
    // support.
    mFreePadLayout = switchLayout.getFreePadLayout(mTabLayout.isFreePadSuported());
    mSimpleRemoteLayout = switchLayout.getSimpleRemoteLayout();

    if (mTabLayout != null
            && mTabLayout.getVisibility() == View.VISIBLE ){
      // Starts on the simple remote, but only when the tab strip is visible. Without the strip,
      // the tab state is not touched.
      mTabLayout.setCurrentTab(2);  //Default: simple remote
    }
    mFullRemoteLayout = (FullRemoteLayout)view.findViewById(R.id.remote_full_remote_layout);



  }  //override onInitialCreateView

  /* (non-Javadoc)
   * @see android.app.Fragment#onResume()
   */
  @Override
  public void onResume() {
    super.onResume();
    // Rdis connections are opened here and closed in onPause, so they exist only while the
    // fragment is resumed.
    if (mRdisClient != null) {
      mRdisClient.connect(getActivity());
    }
    if (mSubRdisClient != null) {
      mSubRdisClient.connect(getActivity());
    }


    // Scroll bar visibility is refreshed from RemoteManager's web-browse status each time the
    // fragment resumes.
    setScrollBarEnable(((LauncherActivity)getActivity()).getRemoteManager().isWebBrowseStatusEnable());

    RemoteManager.RemoteCategory category =((LauncherActivity)getActivity()).getRemoteManager().getCategory();
    // NONE means no category is pending; any other value makes the full remote scroll to that
    // category.
    if (!RemoteManager.RemoteCategory.NONE.equals(category)) {
      mFullRemoteLayout.moveTo(category);
    }

  }

  /* (non-Javadoc)
   * @see android.app.Fragment#onPause()
   */
  @Override
  public void onPause() {
    super.onPause();
    if (mRdisClient != null) {
      mRdisClient.disconnect();
    }
    if (mSubRdisClient != null) {
      mSubRdisClient.disconnect();
    }
  }

  /* (non-Javadoc)
   * @see android.app.Fragment#onDestroy()
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Dismisses any error alert still open so that it does not outlive the fragment.
    if (mErrorDialog != null) {
      mErrorDialog.dismiss();
    }
  }

  /* (non-Javadoc)
   * @see android.app.Fragment#onActivityResult(int, int, android.content.Intent)
   */
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    if (requestCode == REQUEST_BOOKMARK_LIST) {
      // The device is forgotten only when the bookmark screen returns a non-OK result with intent
      // data whose access-error extra is true. The app then returns to the connection screen with
      // cleared state.
      if (resultCode != Activity.RESULT_OK && data != null) {
        boolean isAccessError = data.getBooleanExtra(BookmarkActivity.class.getName(), false);
        if (isAccessError) {
          mUnrClient.deleteDevice(mUnrClient.getCurrentDeviceRecord());
          mUnrClient.clearCurrentDevice();
          MainActivity.startConnectWithClear(getActivity());
        }
      }
    } else if (requestCode == REQUEST_RDIS_CODE_KEYBOARD) {
      // Returning from the Rdis keyboard ends text input in RemoteManager whatever the result
      // code.
      mRemoteManager.setTextInputViewingState(false);
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.common.unr.UnrClient.GetTextNotify#onGetTextNotify(java.lang.String, com.draratro.seconddisplay.common.unr.Response.ResultCode)
   */
  @Override
  public void onGetTextNotify(final String text, final Response.ResultCode error) {
    // The receiving progress dialog was shown by startToShowTextInputDialog; dismissing it can
    // throw IllegalArgumentException, which is only logged.
    if (mReceivingDialog != null && mReceivingDialog.isShowing()) {
      try {
        mReceivingDialog.dismiss();
        mReceivingDialog = null;
      } catch (IllegalArgumentException e) {
        DevLog.e("MediaRemote", "Dismiss Receiving message dialog IllegalArgumentException");
      }
    }
    // A null result shows nothing. OK opens the edit dialog seeded with the text received from the
    // device, and any other code shows an error alert.
    if (error != null) {
      if (error.equals(Response.ResultCode.OK)) {
        showTextInputDialog(text);
      } else {
        showAlertDialog(error);
      }
    }
  }

  @Override
  public void onCancelNotify() {
    // Do nothing
  }

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.common.unr.UnrClient.SendTextNotify#onSendTextNotify(com.draratro.seconddisplay.common.unr.Response.ResultCode)
   */
  @Override
  public void onSendTextNotify(final Response.ResultCode error) {
    if (mSendingDialog != null && mSendingDialog.isShowing()) {
      try {
        mSendingDialog.dismiss();
        mSendingDialog = null;
      } catch (IllegalArgumentException e) {
        DevLog.e("MediaRemote", "Dismiss Sending message dialog IllegalArgumentException");
        mSendingDialog = null;
      }
    }
    // Text input ends in RemoteManager after every send result, whether it succeeded or failed.
    mRemoteManager.setTextInputViewingState(false);
    if (error != null && !error.equals(Response.ResultCode.OK)) {
      showAlertDialog(error);
    }
  }

  /* (non-Javadoc)
   * @see com.draratro.seconddisplay.functions.VoiceRecognitionFragment.VoiceRecognitionListener#onVoiceRecognized(java.lang.String)
   */
  @Override
  public void onVoiceRecognized(final String resultText) {
    // Voice text needs a device record. BTV-type devices either fill the open IME dialog or send
    // the text straight through the UNR client; a toast is shown only when there is no UNR client.
    // Other devices only fill the edit dialog if one exists.
    if (resultText != null && mRecord != null) {
      if (DeviceConfig.isBtvRemoteType(mRecord.getRemoteType())) {
        if (mIsBtvImeTextInput
            && mTextInputDialog != null && mTextInputDialog.isShowing()) {
          mTextDialogView.setText(resultText);
        } else if (mUnrClient != null) {
          mUnrClient.sendText(resultText, this);
        } else if (getActivity() != null) {
          Toast.makeText(getActivity(),
              R.string.IDMR_TEXT_CAUTION_SERVER_STRING, Toast.LENGTH_LONG).show();
        }
      } else {
        if (mTextDialogView != null) {
          mTextDialogView.setText(resultText);
        }
      }
    }
  }

  @Override
  public boolean dispatchKeyEvent(final KeyEvent event) {
    // For BTV-type devices, both the down and up actions of the volume keys go to the Rdis client
    // and are consumed.
    if (mIsBtvDevice) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN
          || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
        mRdisClient.sendKeyEvent(event.getKeyCode(), event.getAction());
        return true;
      }
    } else {
      // Otherwise only key-down events are mapped to an IRCC volume command. An empty result means
      // the key is not a volume key and falls through to the superclass, as do all key-up events.
      if (event.getAction() == KeyEvent.ACTION_DOWN) {
        String command = VolumeControlConfig.getIrccVolumeCommand(event.getKeyCode());
        if (!TextUtils.isEmpty(command)) {
          mUnrClient.sendKey(mUnrClient.getCurrentDeviceRecord(), command, UnrClient.Control.HIT,
              1);
          return true;
        }
      }
    }
    return super.dispatchKeyEvent(event);
  }

  // Public ----------------------------------------------------------------
  /**
   * Show power off check dialog.
   * @param command Command
   * @param key Key
   * @param isIrccDevice Whether the device is an IRCC device
   */
  public void showPowerOffCheckDialog(final String command, final int key,
      final boolean isIrccDevice) {
    // Delegates to a dialog fragment that asks for confirmation before the power-off command or
    // key is sent.
    PowerOffCheckDialogFragment.show(getFragmentManager(), command, key, isIrccDevice);
  }

  /**
   * Move the full remote to the given category.
   * @param category Remote category
   */
  public void moveToCategory(RemoteManager.RemoteCategory category){
    mFullRemoteLayout.moveTo(category);
  }

  /**
   * Start BookmarkActivity.
   */
  public void startBookmarkActivity() {
    Intent intent = new Intent(getActivity(), BookmarkActivity.class);
    startActivityForResult(intent, REQUEST_BOOKMARK_LIST);
  }

  /**
   * Set Rdis client instance.
   * @param rdisClient Rdis client
   */
  public void setRdisClient(final RdisClient rdisClient) {
    // Connects at once if the fragment is attached; otherwise the next onResume connects the new
    // client.
    mRdisClient = rdisClient;
    if (getActivity() != null) {
      mRdisClient.connect(getActivity());
    }
  }

  /**
   * Get Rdis client instance.
   * @return Rdis client
   */
  public RdisClient getRdisClient() {
    return mRdisClient;
  }

  /**
   * Set sub Rdis client instance.
   * @param rdisClient Sub Rdis client
   */
  public void setSubRdisClient(final RdisClient rdisClient) {
    mSubRdisClient = rdisClient;
    // The sub client is connected only if it is attached and currently DISCONNECTED, so a client
    // that is already connecting or connected is left as it is.
    if (getActivity() != null
        && RdisClient.RdisStatus.DISCONNECTED.equals(mSubRdisClient.getStatus())) {
      mSubRdisClient.connect(getActivity());
    }
  }

  /**
   * Change the status of scroll bar visibilty.
   * @param isToEnable enabled or disabled
   */
  public void setScrollBarEnable(final boolean isToEnable) {
    // No-op before the view is created or when the scroll bar is not pinned. Hiding uses
    // INVISIBLE, so the bar keeps its layout space.
    if (mScrollBar != null && mIsScrollBarShownAlways) {
      if (isToEnable) {
        mScrollBar.setVisibility(View.VISIBLE);
      } else {
        mScrollBar.setVisibility(View.INVISIBLE);
      }
    }
  }

  /**
   * Start voice recognition.
   */
  public void startVoiceRecognition() {
    VoiceRecognitionFragment.start(getFragmentManager(), this);
  }

  /**
   * RemoteManager's text-input state is set first, even when there is no device record and nothing
   * else happens.
   */
  public void changeTextInputViewingState(boolean isToView) {
    mRemoteManager.setTextInputViewingState(isToView);

    if(null == mRecord ){
      return;
    }

    if(isToView){
      // BTV devices without IME support open the Rdis keyboard activity; with IME support they get
      // an empty edit dialog at once. Other devices first fetch the current text from the UNR
      // client.
      if (DeviceConfig.isBtvRemoteType(mRecord.getRemoteType())) {
        if (!mIsBtvImeTextInput) {
          //  BTV_RDIS_1
          startBtvKeyBoardActivity();
        } else {
          //  BTV_IME HTML
          showTextInputDialog("");
        }
      } else {
        startToShowTextInputDialog();
      }

      mActivityLogClient.addShowScreenLog("service:sony.com:mediaremote:textinput");

    }else{
      // Hiding text input on a BTV-type device does nothing beyond the state update made at the
      // top of this method.
      if (DeviceConfig.isBtvRemoteType(mRecord.getRemoteType())) {
      }else{
        // For other devices, any open edit dialog is closed and the text-input state is cleared.
        if (mTextInputDialog != null && mTextInputDialog.isShowing()) {
          mTextInputDialog.dismiss();
        }
        mRemoteManager.setTextInputViewingState(false);
      }
    }
  }

  public void changeFreePadViewingState(boolean isToView){
    // Selects tab 1 for the free pad or tab 2 for the simple remote; this has no effect when the
    // tab strip is missing or not visible.
    if(null != mTabLayout && mTabLayout.getVisibility()==View.VISIBLE){
      if(isToView){
        mTabLayout.setCurrentTab(1);
      }else{
        mTabLayout.setCurrentTab(2);
      }

    }
  }

  // Private ---------------------------------------------------------------
  /**
   * Start the Rdis keyboard activity.
   */
  private void startBtvKeyBoardActivity() {
    Intent i = new Intent(getActivity(), RdisKeyBoardActivity.class);
    // Started through the activity rather than the fragment, so the activity's onActivityResult
    // receives this request code.
    getActivity().startActivityForResult(i, REQUEST_RDIS_CODE_KEYBOARD);
  }

  /**
   * Start to show text input dialog.
   */
  private void startToShowTextInputDialog() {
    // The progress dialog is created once and reused. It cannot be cancelled, so the user waits
    // for onGetTextNotify to close it.
    if (mReceivingDialog == null) {
      mReceivingDialog = new ProgressDialog(getActivity());
      mReceivingDialog.setCancelable(false);
    }

    try {
      mReceivingDialog.show();
      // The dialog is shown before the request so that it is already up when the callback arrives;
      // mIsToSend false marks this as a receive for error wording.
      mUnrClient.getText(this);
      mIsToSend = false;
    } catch (WindowManager.BadTokenException e) {
      DevLog.e("MediaRemote", "Receive Text BadTokenException");
      mReceivingDialog = null;

      mRemoteManager.setTextInputViewingState(false);

    }
  }

  /**
   * Show text input dialog.
   * @param aText Text data
   */
  private void showTextInputDialog(final String aText) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

    PackageManager pm = getActivity().getPackageManager();
    // The voice input button is enabled only if at least one installed activity handles speech
    // recognition.
    List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(
        RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
    boolean isVoiceInputEnable = false;
    if (activities.size() != 0) {
      isVoiceInputEnable = true;
    }

    mTextDialogView = new TextInputDialogView(getActivity(), aText,
        isVoiceInputEnable, mIsBtvImeTextInput);
    dialogBuilder.setView(mTextDialogView);
    dialogBuilder.setCancelable(false);
    // Non-IME dialogs get OK and Cancel; the IME dialog gets Send and Cancel. Both are handled by
    // onTextDialogBtnClickListener.
    if (!mIsBtvImeTextInput) {
      dialogBuilder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, onTextDialogBtnClickListener);
      dialogBuilder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, onTextDialogBtnClickListener);
    } else {
      dialogBuilder.setPositiveButton(R.string.IDMR_TEXT_SEND_STRING, onTextDialogBtnClickListener);
      dialogBuilder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, onTextDialogBtnClickListener);
    }

    mTextInputDialog = dialogBuilder.create();
    try {
      mTextInputDialog.show();
    } catch (WindowManager.BadTokenException e) {
      DevLog.e("MediaRemote", "Receive Text BadTokenException");
      mTextInputDialog = null;
      mRemoteManager.setTextInputViewingState(false);
    }
  }

  /**
   * Send text data to the server.
   * @param aText Text data
   */
  private void sendText(final String aText) {
    // Like the receive path, this non-cancelable progress dialog stays up until onSendTextNotify
    // dismisses it.
    if (mSendingDialog == null) {
      mSendingDialog = new ProgressDialog(getActivity());
      mSendingDialog.setCancelable(false);
    }
    try {
      mSendingDialog.show();
      mUnrClient.sendText(aText, this);
      // Marks the operation as a send so that an UnavailableError or NotAcceptable alert uses the
      // send wording.
      mIsToSend = true;
    } catch (WindowManager.BadTokenException e) {
      Log.e("MediaRemote", "Receive Text BadTokenException");
      mSendingDialog = null;
    }
  }

  /**
   * Check the result code and show the specified message.
   * @param aError Result code
   */
  private void showAlertDialog(final Response.ResultCode aError) {
    // Cleared on every call so that an earlier access error cannot make a later, unrelated alert
    // forget the device.
    mIsAccessError = false;
    if (aError != null) {
      int stringId = 0;
      if (aError.equals(Response.ResultCode.WiFiError)) {
        stringId = R.string.IDMR_TEXT_CAUTION_WIFI_STRING;
      } else if (aError.equals(Response.ResultCode.NetworkError)) {
        stringId = R.string.IDMR_TEXT_CAUTION_NETWORK_STRING;
      } else if (aError.equals(Response.ResultCode.AccessError)) {
        stringId = R.string.IDMR_TEXT_CAUTION_ACCESS_STRING;
        mIsAccessError = true;
      } else if (aError.equals(Response.ResultCode.ServerError)) {
        stringId = R.string.IDMR_TEXT_CAUTION_SERVER_STRING;
      } else if (aError.equals(Response.ResultCode.UnavailableError)
          || aError.equals(Response.ResultCode.NotAcceptable)) {
        if (mIsToSend) {
          stringId = R.string.IDMR_TEXT_CAUTION_TEXT_SEND_STRING;
        } else {
          stringId = R.string.IDMR_TEXT_CAUTION_TEXT_RECEIVE_STRING;
        }
      } else {
        // Any code not listed above, including OK if it were passed here, falls back to the
        // client-side message.
        stringId = R.string.IDMR_TEXT_CAUTION_CLIENT_STRING;
      }

      AlertDialog.Builder alertDialogBuilder
        = new AlertDialog.Builder(getActivity());
      alertDialogBuilder.setMessage(stringId);
      // The OK handler acts only when mIsAccessError was set above.
      alertDialogBuilder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, onClickListener);
      alertDialogBuilder.setCancelable(false);

      mErrorDialog = alertDialogBuilder.create();
      try {
        mErrorDialog.show();
      } catch (WindowManager.BadTokenException e) {
        DevLog.e("MediaRemote(BaseLayout)", "Show alert dialog : BadTokenException");
        mErrorDialog = null;
      }
    }
  }

  private DialogInterface.OnClickListener onTextDialogBtnClickListener
  = new DialogInterface.OnClickListener() {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
      // Without IME, OK sends the edited text through the UNR client and text input ends later in
      // onSendTextNotify; Cancel ends it at once. With IME, Send pushes the string through the
      // Rdis client and text input ends after either button.
      if (!mIsBtvImeTextInput) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          sendText(mTextDialogView.getText());
          break;
        case DialogInterface.BUTTON_NEGATIVE:
          mRemoteManager.setTextInputViewingState(false);
          break;

        default:
          break;
        }
      } else {
        //BTV_IME HTML
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          mRdisClient.sendStringEvent(mTextDialogView.getText().toString());
          break;

        default:
          break;
        }
        mRemoteManager.setTextInputViewingState(false);
      }
    }
  };

  private final DialogInterface.OnClickListener onClickListener =
      new DialogInterface.OnClickListener() {
    public void onClick(final DialogInterface dialog, final int which) {
      // After an access error, the current device is deleted and cleared, and the app restarts the
      // connection flow.
      if (mIsAccessError) {
        mUnrClient.deleteDevice(mUnrClient.getCurrentDeviceRecord());
        mUnrClient.clearCurrentDevice();
        MainActivity.startConnectWithClear(getActivity());
      }
    }
  };

}
