/*
 * Shows and edits the settings of one device record as a list, rebuilding the rows in onResume and
 * dropping them in onPause. The launch mode read from the fragment arguments decides the title
 * bar, the bottom button and which rows appear. Each row click is dispatched on the row's string
 * resource id: it launches a sub-activity, toggles a stored preference, or opens an edit dialog.
 * Edits change a row through updateList, which rewrites that row's value and pushes the list back
 * to the adapter. An OK result from a sub-activity can restart the launcher when the edited device
 * is the client's current one.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.EditShortcutActivity;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.functions.connect.ConnectActivity;
import com.draratro.seconddisplay.functions.connect.ConnectDisplayListActivity;
import com.draratro.seconddisplay.functions.connect.DeviceThumbnailCache;
import com.draratro.seconddisplay.functions.connect.StoreCommonInfo;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ImageUtil;
import com.draratro.seconddisplay.widget.WidgetProvider;
import com.draratro.seconddisplay.widget.WidgetType;

import java.util.ArrayList;

/**
 * Acts as its own row click listener. Rows are identified by SettingsItem.stringId, not by
 * position, so a row added in createListItem also needs a matching case in onItemClick.
 */
public class SettingsFragment extends FunctionFragment implements AdapterView.OnItemClickListener {
    private final static String TAG = SettingsFragment.class.getSimpleName();

    private static final boolean IS_SOCIAL_ENABLE = true; // social_enable or not

    /**
     * Launch modes are read from the fragment arguments under LAUNCH_MODE_KEY. Mode 0 is the field
     * default, and it is also what Bundle.getInt returns when the arguments exist but lack the
     * key.
     */
    private static final int LAUNCH_MODE_REGISTERED_DEVICE_INFO = 0;
    public static final int LAUNCH_MODE_FROM_LAUNCHER = 1;
    public static final int LAUNCH_MODE_FINISH_REGISTRATION = 2;
    public static final int LAUNCH_MODE_UNREGISTERED_DEVICE_INFO = 3;
    public static final String LAUNCH_MODE_KEY = "SettingsLaunchMode";

    /**
     * Maximum character count accepted by the alias and nickname dialogs, enforced through an
     * InputFilter.LengthFilter.
     */
    private static final int EDIT_TEXT_MAX = 32;

    /**
     * Only the initial capacity of mListItem; the list still grows past 15 rows if more are added.
     */
    private static int MAX_LIST_ITEM = 15;
    /**
     * One request code is shared by every activity started for a result. onActivityResult tells
     * the outcomes apart only through the boolean extras in the returned Intent.
     */
    private static int REQUEST_CODE_FOR_START_ACTIVITY = 0;

    /**
     * Filled in onResume and cleared in onPause. The adapter is built on this same list, so a
     * click position indexes both the list and the adapter alike.
     */
    private final ArrayList<SettingsItem> mListItem = new ArrayList<SettingsItem>(MAX_LIST_ITEM);
    private ListView mListView;
    private SettingsItemAdapter mAdapter;
    private NavigationBar mTitleBar;
    private UnrClient mUnrClient;
    private DeviceRecord mDeviceRecord;
    /**
     * Kept as is when the fragment has no arguments bundle.
     */
    private int mLaunchMode = LAUNCH_MODE_REGISTERED_DEVICE_INFO;
    /**
     * Makes SettingsConfig.initialize run at most once per fragment instance in
     * finish-registration mode, even though onResume runs on every return to the screen.
     */
    private boolean mInitAfterRegistration; // call once after registration
    /**
     * Assigned only when the host is ConnectActivity or ConnectDisplayListActivity. The OK and
     * Register button handlers call it.
     */
    private OnClickButtonInSettingsListener mListener;

    /**
     * Lets the caller choose the device to show. If nothing is set, onResume falls back to the
     * client's current device record.
     */
    public void setDeviceRecord(DeviceRecord deviceRecord) {
        mDeviceRecord = deviceRecord;
    }

    /* life cycle */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Reads the mode before super.onCreate. onResume reads it again before it builds the
        // screen.
        getLaunchModeFromSender(); // check mode at activity launch
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitialCreateView(View view, Bundle savedInstanceState) {
        super.onInitialCreateView(view, savedInstanceState);

        // The client comes from the application object, so the application must be a MediaRemote
        // or this cast throws.
        mUnrClient = ((MediaRemote)getActivity().getApplication()).getUnrClient();
        mListView = (ListView)view.findViewById(R.id.list);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.settings_fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only these two host activities are required to implement the listener; with any other
        // host the listener stays null.
        if (activity instanceof ConnectActivity || activity instanceof ConnectDisplayListActivity) {
            try {
                // A host without the interface fails here, and the exception is rethrown with a
                // message naming the activity.
                mListener = (OnClickButtonInSettingsListener)activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement OnClickButtonInSettingsListener");
            }
        }
    }

    @Override
    public void onResume() {
        getLaunchModeFromSender();
        // Without a set record and with no current device, nothing is built and no adapter is
        // attached, but super.onResume still runs.
        if (mDeviceRecord == null){
            mDeviceRecord = mUnrClient.getCurrentDeviceRecord();
            if (mDeviceRecord == null) {
                super.onResume();
                return;
            }
        }
        // For example, a finish-registration fragment that is resumed twice initializes the
        // settings only on the first resume.
        if (LAUNCH_MODE_FINISH_REGISTRATION == mLaunchMode && false == mInitAfterRegistration) {
            SettingsConfig.initialize(mUnrClient, mDeviceRecord);
            mInitAfterRegistration = true;
        }
        // Publishes the shown record to StoreCommonInfo before any sub-activity can be launched
        // from a row.
        StoreCommonInfo.setDeviceRecord(mDeviceRecord);
        setDeviceThumbnail();

        setCustomTitleBar();
        // The title bar is set first, then the rows are filled, and only then is a new adapter
        // attached to the completed list.
        createListItem();

        // A fresh adapter is made on each resume, and updateList calls this instance, so row
        // updates reach the list currently on screen.
        mAdapter = new SettingsItemAdapter(getActivity(), mListItem);
        mListView.setAdapter(mAdapter);

        super.onResume();
    }

    @Override
    public void onPause() {
        // Clearing here lets the next onResume append rows without duplicates. When the record is
        // null nothing was built, so this is skipped.
        if (mDeviceRecord != null) {
            mListItem.clear();
            mListView.setAdapter(null);
        }
        super.onPause();
    }

    /* Movement on the click of a row */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        DevLog.d(TAG, ": onItemClick() called position:" + position);

        // The row's string id selects the action. Rows added conditionally shift positions, so
        // position alone cannot identify a row.
        switch (mListItem.get(position).stringId) {
        // Display Settings
        case R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING:
            launchActivityForResult(ConnectDisplayListActivity.class);
            break;
        // Activity Setting 
        case R.string.IDMR_TEXT_SETTINGS_TITLE_KEYBOARD_SYNC_STRING:
            launchActivity(KeyboardSyncActivity.class);
            break;
        case R.string.IDMR_TEXT_SETTINGS_TITLE_REMOTE_TYPE_STRING:
            launchActivityForResult(RemoteTypeActivity.class);
            break;
        case R.string.IDMR_TEXT_COMMON_REMOTE_SYNC_STRING:
            launchActivity(RemoteSyncActivity.class);
            break;
        // Extra Setting 
        case R.string.IDMR_TEXT_SETTINGS_TITLE_SOUND_EFFECT_STRING:
            updateSoundEffects();
            break;
        case R.string.IDMR_TEXT_SETTINGS_TITLE_ZONE_SELECT_STRING:
            launchActivityForResult(ZoneSelectActivity.class);
            break;
        case R.string.IDMR_TEXT_COMMON_WIDGET_BUTTON_SELECT_STRING:
            launchActivity(WidgetTypeActivity.class);
            break;
        case R.string.IDMR_TEXT_RESET_USER_INFORMATION_STRING:
            launchActivity(SocialInfoClearActivity.class);
            break;
        case R.string.IDMR_TEXT_SHORT_CUT_STRING:
            DevLog.d(TAG, "click edit shortcut");
            launchActivity(EditShortcutActivity.class);
            break;
        case R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING:
            updateActivityLog();
            break;
    //  PIM
        case R.string.IDMR_TEXT_PRIVACY_POLICY_STRING:
            launchActivity(SocialPimActivity.class);
            break;
        // Alias and nickname share one dialog, which branches on the id it is given.
        case R.string.IDMR_TEXT_SETTINGS_ALIAS_STRING:
        case R.string.IDMR_TEXT_SETTINGS_TITLE_NICKNAME_STRING:
            editText(mListItem.get(position).stringId);
            break;
        // not selectable item(TextView, ...)
        case R.string.IDMR_TEXT_SETTINGS_MODEL_NAME_STRING:
        case R.string.IDMR_TEXT_SETTINGS_IP_ADDRESS_STRING:
        case R.string.IDMR_TEXT_SETTINGS_TITLE_SHAKE_TO_CONTROL_STRING:
            break;
        // An id without a case is only logged.
        default:
            DevLog.e(TAG, ": onListItemClick() unknown: " + position);
            break;
        }
    }

    /**
     * Started from the host activity with no result expected, so onActivityResult is not involved.
     */
    private void launchActivity(Class<?> c) {
        Intent intent = new Intent(getActivity(), c);
        getActivity().startActivity(intent);
    }

    /**
     * Started through the fragment so that the result comes back to this fragment's
     * onActivityResult with REQUEST_CODE_FOR_START_ACTIVITY.
     */
    private void launchActivityForResult(Class<?> c) {
        Intent intent = new Intent(getActivity(), c);
        startActivityForResult(intent, REQUEST_CODE_FOR_START_ACTIVITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DevLog.d(TAG, ": onActivityResult() requestCode:" + requestCode + " resultCode:" + resultCode);

        // Only OK results that carry an Intent are acted on; cancels and null data return without
        // effect.
        if (REQUEST_CODE_FOR_START_ACTIVITY == requestCode && Activity.RESULT_OK == resultCode) {
            if (data == null) {
                return;
            }
            // In the registration and unregistered-info modes, a changed setting never restarts
            // the launcher.
            if (LAUNCH_MODE_FINISH_REGISTRATION == mLaunchMode || LAUNCH_MODE_UNREGISTERED_DEVICE_INFO == mLaunchMode) {
                return;
            }

            // restart launcher to recognize the changed setting
            DeviceRecord currentDeviceRecord = mUnrClient.getCurrentDeviceRecord();
            // A restart is considered only when the shown record has the same uuid as the client's
            // current device. Editing another registered device does nothing here.
            if (currentDeviceRecord != null && mDeviceRecord.getUuid().equals(currentDeviceRecord.getUuid())) {
                Bundle bundle = data.getExtras();
                // Any one of the three flags set to true triggers the restart. A missing key reads
                // as false.
                if (bundle != null && (bundle.getBoolean("changed_remotetype_settings") || bundle.getBoolean("changed_zone_settings") || bundle.getBoolean("changed_display_settings"))) {
                    MainActivity.startLauncherWithClear(getActivity());
                }
            }
        }
    }

    /**
     * Demo devices get a fixed image. Otherwise the cache may return a drawable at once; if it
     * does not, a no-image placeholder is shown, and the listener sets the image when the cache
     * delivers one.
     */
    private void setDeviceThumbnail() {
        final ImageView imageView = (ImageView)getActivity().findViewById(R.id.imageView1);
        if (mDeviceRecord.isDemoDevice()) {
            imageView.setImageResource(R.drawable.ic_settings_demo_player);
        } else {
            // UNR getThumbnail
            Drawable drawable = DeviceThumbnailCache.getDrawable(getActivity(),
                                                                 mUnrClient,
                                                                 mDeviceRecord,
                                                                 new ImageUtil.GetDrawableListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    setDeviceThumbnailDrawable(imageView, drawable);
                }
            });
            if (drawable != null) {
                setDeviceThumbnailDrawable(imageView, drawable);
            } else {
                imageView.setImageResource(R.drawable.ic_settings_default_noimage);
            }
        }
        // The image view is made visible on every path, whichever image was chosen.
        imageView.setVisibility(View.VISIBLE);
    }

    private void setDeviceThumbnailDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // Full opacity (255 on the 0 to 255 scale) is forced only in launcher and
        // finish-registration modes. Other modes keep the alpha the view already has.
        if (mLaunchMode == LAUNCH_MODE_FROM_LAUNCHER || mLaunchMode == LAUNCH_MODE_FINISH_REGISTRATION) {
            imageView.setAlpha(255);
        }
    }

    private void setCustomTitleBar() {
        // In launcher mode the navigation bar is left untouched.
        if (LAUNCH_MODE_FROM_LAUNCHER != mLaunchMode) {
            mTitleBar = (NavigationBar)getActivity().findViewById(R.id.navigation_bar);
            mTitleBar.hideProgress();
            int titleStringId = R.string.IDMR_TEXT_SETTINGS_TITLE_SETTINGS_STRING;
            // An unregistered device shows the information title instead of the settings title.
            if (LAUNCH_MODE_UNREGISTERED_DEVICE_INFO == mLaunchMode) {
                titleStringId = R.string.IDMR_TEXT_SETTINGS_INFORMATION_STRING;
            }
            mTitleBar.setTitle(getActivity().getString(titleStringId));
            mTitleBar.setSubtitle(mDeviceRecord.getName(), mDeviceRecord.isDemoDevice());
            // Finish-registration mode gets a blank left button. Every other mode gets Back, which
            // pops this fragment off the back stack.
            if (LAUNCH_MODE_FINISH_REGISTRATION == mLaunchMode) {
                mTitleBar.setButton(NavigationBar.ButtonPlace.LEFT, null, null); // blank
            } else {
                mTitleBar.setButton(NavigationBar.ButtonPlace.LEFT, getString(R.string.IDMR_TEXT_COMMON_BACK_STRING), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
            // The right button is cleared in every mode that reaches this point.
            mTitleBar.setButton(NavigationBar.ButtonPlace.RIGHT, null, null);
        }
    }

    /**
     * With no arguments, mLaunchMode keeps its current value. With arguments that lack the key, it
     * becomes 0, the registered-device-info mode.
     */
    private void getLaunchModeFromSender() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mLaunchMode = bundle.getInt(LAUNCH_MODE_KEY);
        }
        DevLog.d(TAG, "getLaunchModeFromSender() mLaunchMode: " + mLaunchMode);
    }

    /**
     * Appends to mListItem without clearing it and relies on onPause having emptied the list.
     * Unregistered devices get only model name and IP address. Other modes add alias, model name,
     * IP address, an optional shortcut row, and then rows that each check their own condition. The
     * call order here is the display order.
     */
    private void createListItem() {
        createButton();
        if (LAUNCH_MODE_UNREGISTERED_DEVICE_INFO == mLaunchMode) {
            createModelName();
            createIpAddress();
        } else {
            createAlias();
            createModelName();
            createIpAddress();
            // The shortcut row appears only when the shown record's uuid matches the client's
            // current device.
            if (isCurrentDevice() == true) {
                createEditShortcut();
            }

            // Display Settings
            createDisplaySetting();

    // Activity Setting 
            createRemoteType();
            createKeyboardSync();
            createRemoteSync();

            // Extra Setting 
            createZoneSelect();
            createWidgetType();
            createSocialInfoClear();
            createActivityLog();

    //  PIM
            createPim();
        }
    }

    /**
     * Demo devices hide the button. Launcher and registered-info modes get Delete.
     * Finish-registration mode gets OK, and unregistered-info mode gets Register; both of these
     * hand the button code to mListener.
     */
    private void createButton() {
        Button button = (Button)getActivity().findViewById(R.id.button1);
        if (mDeviceRecord.isDemoDevice()) {
            button.setVisibility(View.INVISIBLE);
        } else if (LAUNCH_MODE_FROM_LAUNCHER == mLaunchMode || LAUNCH_MODE_REGISTERED_DEVICE_INFO == mLaunchMode) {
            button.setText(R.string.IDMR_TEXT_COMMON_DELETE_STRING);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickDeleteButton();
                }
            });
        } else if (LAUNCH_MODE_FINISH_REGISTRATION == mLaunchMode) {
            button.setText(R.string.IDMR_TEXT_COMMON_OK_STRING);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This relies on mListener being set, which holds when the host is
                    // ConnectActivity or ConnectDisplayListActivity.
                    mListener.onClickButtonInSettings(OnClickButtonInSettingsListener.OK_BUTTON);
                }
            });
        } else if (LAUNCH_MODE_UNREGISTERED_DEVICE_INFO == mLaunchMode) {
            button.setText(getString(R.string.IDMR_TEXT_SETTINGS_REGISTRATION_STRING));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onClickButtonInSettings(OnClickButtonInSettingsListener.REGISTER_BUTTON);
                }
            });
        }
    }

    private void createEditShortcut() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_SHORT_CUT_STRING;
        mListItem.add(item);
    }

    /* Device settings */
    private void createAlias() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_SETTINGS_ALIAS_STRING;
        item.value = mDeviceRecord.getName();
        // A demo alias shows no arrow. editText also returns early for a demo alias, so clicking
        // the row opens nothing.
        if (mDeviceRecord.isDemoDevice()) {
            item.showRightArrow = false;
        }
        mListItem.add(item);
    }

    private void createModelName() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_SETTINGS_MODEL_NAME_STRING;
        item.value = mDeviceRecord.getModelName();
        // A read-only row, so no arrow is drawn.
        item.showRightArrow = false;
        mListItem.add(item);
    }

    private void createIpAddress() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_SETTINGS_IP_ADDRESS_STRING;
        item.showRightArrow = false;
        // Registered-info mode fetches the address asynchronously. The row shows a loading text
        // until the callback writes the address through updateList, and a cancel leaves the
        // loading text in place. Other modes show the address stored in the record.
        if (LAUNCH_MODE_REGISTERED_DEVICE_INFO == mLaunchMode) {
            item.value = getString(R.string.IDMR_TEXT_COMMON_ACTIVITY_LOAD_STRING);
            mUnrClient.getIpAddress(mDeviceRecord,
                    new UnrClient.GetIpAddressNotify(){
                @Override
                public void onGetIpAddressNotify(String address) {
                    DevLog.d(TAG, "address:"+address);
                    updateList(R.string.IDMR_TEXT_SETTINGS_IP_ADDRESS_STRING, address);
                }
                @Override
                public void onCancelNotify() { }
            });
        } else {
            item.value = mDeviceRecord.getIpAddress();
        }
        mListItem.add(item);
    }

    // Display Settings
    private void createDisplaySetting() {
        // Shown for demo devices or for models that DeviceConfig accepts. The value is Off when
        // the sub device is disabled, Not Selected when it is enabled but has no record, and
        // otherwise the sub device's name.
        if (mDeviceRecord.isDemoDevice() || DeviceConfig.canConnectTvDdModelName(mDeviceRecord.getDDModelName())) {
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_COMMON_CONNECTED_DISPLAY_STRING;
            item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
            if (mDeviceRecord.isSubDeviceEnable()) {
                item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_NOT_SELECTED_STRING);
                DeviceRecord record = mDeviceRecord.getSubDevice();
                if (record != null) {
                    item.value = record.getName();
                }
            }
            mListItem.add(item);
        }
    }

    // Activity Setting 
    private void createRemoteType() {
        // Whether the row appears depends on the main remote type, and the row shows the sub
        // remote type as its value.
        if (SettingsConfig.needRemoteType(mDeviceRecord.getRemoteType())) {
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_SETTINGS_TITLE_REMOTE_TYPE_STRING;
            item.value = mDeviceRecord.getSubRemoteType();
            mListItem.add(item);
        }
    }

    private void createKeyboardSync() {
        if (SettingsConfig.needKeyboardSync(mDeviceRecord)) {
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_SETTINGS_TITLE_KEYBOARD_SYNC_STRING;
            item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
            // Shows On or Off from the record's keyboard sync flag; the remote sync row below
            // works the same way.
            if (mDeviceRecord.isKeyboardSyncEnable()) {
                item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
            }
            mListItem.add(item);
        }
    }

    private void createRemoteSync() {
        if (SettingsConfig.needRemoteSync(mDeviceRecord)) {
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_COMMON_REMOTE_SYNC_STRING;
            item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
            if (mDeviceRecord.isRemoteSyncEnable()) {
                item.value = getActivity().getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
            }
            mListItem.add(item);
        }

    }

    // Extra Setting 
    private void createZoneSelect() {
        if (SettingsConfig.needZoneSelect(mDeviceRecord.getRemoteType())) {
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_SETTINGS_TITLE_ZONE_SELECT_STRING;
            // Only the exact string "Zone2" shows the Zone 2 label; any other value shows the main
            // zone label.
            if (mDeviceRecord.getStrZone().equals("Zone2")) {
                item.value = getString(R.string.IDMR_TEXT_SETTINGS_STR_ZONE2_STRING);
            } else {
                item.value = getString(R.string.IDMR_TEXT_SETTINGS_STR_MAIN_ZONE_STRING);
            }
            mListItem.add(item);
        }
    }

    private void createWidgetType() {
        // The widget type list is set from the record before needWidgetTypeSelect is checked. When
        // the row is shown, any placed widgets are also told to refresh.
        WidgetTypeConfig.setWidgetTypeList(mDeviceRecord);
        if (SettingsConfig.needWidgetTypeSelect()) {
            updateWidget();
            SettingsItem item = new SettingsItem();
            item.stringId = R.string.IDMR_TEXT_COMMON_WIDGET_BUTTON_SELECT_STRING;
            item.value = WidgetType.getString(mDeviceRecord.getWidgetTypeId(), getActivity().getApplicationContext());
            mListItem.add(item);
        }
    }

    private void createSocialInfoClear() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_RESET_USER_INFORMATION_STRING;
        mListItem.add(item);
    }

    private void createActivityLog() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING;
        // Defaults to On when there is no preferences storage; otherwise the row reflects the
        // stored flag. No arrow is drawn because a click toggles the setting in place.
        item.value = getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
        item.showRightArrow = false;

        if (mUnrClient.getPreferencesStorage() != null) {
            boolean isActivityLogEnable = mUnrClient.getPreferencesStorage().getActivityLogEnable();
            if (!isActivityLogEnable) {
                item.value = getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
            }
        }
        mListItem.add(item);
    }

    /* PIM */
    private void createPim() {
        SettingsItem item = new SettingsItem();
        item.stringId = R.string.IDMR_TEXT_PRIVACY_POLICY_STRING;
        // The privacy row explicitly shows an arrow because it opens SocialPimActivity.
        item.showRightArrow = true;
        mListItem.add(item);
    }

    /* Sound List Item click Listener */
    private void updateSoundEffects() {
        // Flips the stored sound flag and shows the new state. For example, a stored true is saved
        // as false, soundValue becomes false, and the row reads Off. Without preferences storage
        // nothing is saved and the On text is sent to updateList.
        String value = getString(R.string.IDMR_TEXT_COMMON_ON_STRING);
    
	    if (mUnrClient.getPreferencesStorage() != null) {
	        boolean soundSetting = mUnrClient.getPreferencesStorage().getSoundEnable();
	    	
	        mUnrClient.getPreferencesStorage().setSoundEnable(!soundSetting);
	        
	    	// soundValue is the flipped flag, so it matches what was just saved.
	    	boolean soundValue = (soundSetting) ? false : true;

	    	if (soundValue == false) {
	    		value = getString(R.string.IDMR_TEXT_COMMON_OFF_STRING);
	    	}

	        // update sound effect
	        SoundEffect.setSoundEffect(soundValue);
	    }
        
        updateList(R.string.IDMR_TEXT_SETTINGS_TITLE_SOUND_EFFECT_STRING, value);
    }

    /* Activity log CheckBox Item click Listener */
    private void updateActivityLog() {
        // Turning logging on needs a confirmation dialog, but turning it off takes effect at once.
        // Without preferences storage a click does nothing.
        if (mUnrClient.getPreferencesStorage() != null) {
            boolean updateLog = mUnrClient.getPreferencesStorage().getActivityLogEnable();
    		if (!updateLog) {
                showActivityLogCheckDialog();
    		} else {
                ((MediaRemote)getActivity().getApplicationContext()).getActivityLogClient()
                    .setActivityLogEnable(false);
    			updateList(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING,getString(R.string.IDMR_TEXT_COMMON_OFF_STRING));

    		}
        }
    }
  
    /**
     * OK enables logging through the activity log client and sets the row to On. Cancel closes the
     * dialog with no change.
     */
    private void showActivityLogCheckDialog() {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
        .setTitle(getString(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING))
        .setMessage(getString(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_MESSAGE_STRING))
        .setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((MediaRemote)getActivity().getApplicationContext()).getActivityLogClient()
                    .setActivityLogEnable(true);
                updateList(R.string.IDMR_TEXT_UPLOAD_HISTORY_LOG_STRING, getString(R.string.IDMR_TEXT_COMMON_ON_STRING));
            }
        }).setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, null).create();
        dialog.show();
    }



    /* Function */
    private void updateList(int stringId, String value) {
        for (SettingsItem settingsItem: mListItem) {
            if (stringId == settingsItem.stringId) {
                settingsItem.value = value;
                break; 
            }
        }
        mAdapter.updateData(mListItem); // call adapter to update row
    }

    /**
     * The nickname edits the client's name, with the device model as hint. The alias edits the
     * record's name, with the model name as hint. Empty input falls back to that hint value, so
     * clearing the alias and pressing OK saves the model name.
     */
    private void editText(final int stringId) {
        final EditText editText = new EditText(getActivity());
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(EDIT_TEXT_MAX)});

        if (R.string.IDMR_TEXT_SETTINGS_TITLE_NICKNAME_STRING == stringId) {
            editText.setHint(Build.MODEL);
            editText.setText(mUnrClient.getName());
        } else if (R.string.IDMR_TEXT_SETTINGS_ALIAS_STRING == stringId) {
            if (mDeviceRecord.isDemoDevice()) { // demo device alias is not editable
                return;
            }
            editText.setHint(mDeviceRecord.getModelName());
            editText.setText(mDeviceRecord.getName());
        }
            
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setTitle(stringId)
            .setView(editText)
            .setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String inputStr = editText.getText().toString();
                    if (R.string.IDMR_TEXT_SETTINGS_TITLE_NICKNAME_STRING == stringId) {
                        if ("".equals(inputStr)) {
                            inputStr = Build.MODEL;
                        }
                        mUnrClient.setName(inputStr);
                    } else if (R.string.IDMR_TEXT_SETTINGS_ALIAS_STRING == stringId) {
                        if ("".equals(inputStr)) {
                            inputStr = mDeviceRecord.getModelName();
                        }
                        // An alias change also refreshes the title subtitle, saves the record
                        // through the client and refreshes placed widgets before the row is
                        // updated.
                        mDeviceRecord.setName(inputStr);
                        mTitleBar = (NavigationBar)getActivity().findViewById(R.id.navigation_bar);
                        mTitleBar.setSubtitle(mDeviceRecord.getName(), mDeviceRecord.isDemoDevice());
                        mUnrClient.saveDeviceRecord(mDeviceRecord);
                        updateWidget();
                    }
                    updateList(stringId, inputStr);
                }
            }).setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, null).create();
        // The dialog window exists once create() has returned above. The soft keyboard is
        // requested when the field gains focus.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // show soft keyboard with the dialog
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Asks for confirmation first. The steps that follow run only if deleteDevice reports success.
     */
    private void onClickDeleteButton() {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.IDMR_TEXT_SETTINGS_DELETE_REGISTRATION_STRING)
            .setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (mUnrClient.deleteDevice(mDeviceRecord)) {
                        // Compares object references, not uuids as isCurrentDevice does, so the
                        // current device is cleared only when it is the same record object.
                        if (mDeviceRecord == mUnrClient.getCurrentDeviceRecord()) {
                            mUnrClient.clearCurrentDevice();
                        }
                        if (LAUNCH_MODE_FROM_LAUNCHER == mLaunchMode) {
                            MainActivity.startConnectWithClear(getActivity());
                        } else if (LAUNCH_MODE_REGISTERED_DEVICE_INFO == mLaunchMode) {
                            getFragmentManager().popBackStack();
                        }
                    }
                }
            }).setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING, null).create();
        alertDialog.show();
    }

        /** {@inheritDoc} */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DevLog.d(TAG, "onCreateOptionsMenu() mLaunchMode:" + mLaunchMode);
        // Menu items are contributed only in launcher mode; other modes add none.
        if (LAUNCH_MODE_FROM_LAUNCHER == mLaunchMode) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }
   


    /** {@inheritDoc} */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other modes return false, so the selection is not consumed here.
        if (LAUNCH_MODE_FROM_LAUNCHER == mLaunchMode) {
            return super.onOptionsItemSelected(item);
        } else {
            return false;
        }
        

    }

    /* Requests a widget refresh when any widget is placed. */
    private void updateWidget(){
        Context context = getActivity();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WidgetProvider.class));
        // With zero placed widgets, no broadcast is sent.
        if (ids.length > 0) {
            context.sendBroadcast(new Intent("com.draratro.seconddisplay.view.UPDATE_WIDGET"));
        }
    }

    /**
     * True only when both records exist and their uuids are equal; false when either record is
     * null.
     */
    private boolean isCurrentDevice() {
        boolean ret = false;
        if (mDeviceRecord != null) {
            DeviceRecord currentDeviceRecord = mUnrClient.getCurrentDeviceRecord();
            if (currentDeviceRecord != null) {
                String current = currentDeviceRecord.getUuid();
                String uuid = mDeviceRecord.getUuid();

                if (current.equals(uuid)) {
                    ret = true;
                }
            }
        }
        
        return ret;
    }
    /**
     * Implemented by the host activity, which receives a button code. OK_BUTTON comes from
     * finish-registration mode and REGISTER_BUTTON from unregistered-info mode.
     */
    public interface OnClickButtonInSettingsListener{
        public static final int OK_BUTTON = 0;
        public static final int DELETE_BUTTON = 1;
        public static final int REGISTER_BUTTON = 2;
        public void onClickButtonInSettings(int button);
    }
}
