/*
 * Builds the common frame of a device-function settings screen: it sets the calling Activity's
 * content to the settings layout, finds its list, and adds a header row showing the illustration
 * and explanation chosen by the Type. Callers construct it with an Activity as context and call
 * createLayout once, then attach their own adapter and click listener to the returned ListView.
 * The header is added as list position 0, so list positions seen by callers are one ahead of their
 * adapter's positions.
 */
package com.draratro.seconddisplay.functions.settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.tabletview.R;

public class DeviceFunctionSettingsCommon {
	private static final String TAG = DeviceFunctionSettingsCommon.class.getSimpleName();

	private final Context mContext;
	private final Type mType;

	/**
	 * Marks a Type that has no explanation text; createList skips setText for it, so the header
	 * keeps whatever text its layout defines (ZONE_SELECT uses this).
	 */
	private static int INVALID_STRING_ID = Integer.MAX_VALUE;

	/**
	 * Each constant fixes the resources for one settings screen: a title string, the header
	 * illustration and the explanation string (or INVALID_STRING_ID).
	 */
	public static enum Type {
		REMOTE_TYPE(R.string.IDMR_TEXT_SETTINGS_TITLE_REMOTE_TYPE_STRING,
				R.drawable.illust_funcsettings_remote,
				R.string.IDMR_TEXT_SETTINGS_REMOTE_TYPE_MESSAGE_STRING ),
		KEYBOARD_SYNC(R.string.IDMR_TEXT_SETTINGS_TITLE_KEYBOARD_SYNC_STRING,
				R.drawable.illust_funcsettings_keyboard,
				R.string.IDMR_TEXT_SETTINGS_SELECT_KEYBOARD_SYNC_MESSAGE_STRING ),
		REMOTE_SYNC(R.string.IDMR_TEXT_COMMON_REMOTE_SYNC_STRING,
				R.drawable.illust_funcsettings_free_pad,
				R.string.IDMR_TEXT_SETTINGS_SELECT_REMOTE_SYNC_MESSAGE_STRING ),
		ZONE_SELECT(R.string.IDMR_TEXT_SETTINGS_TITLE_ZONE_SELECT_STRING,
				R.drawable.illust_funcsettings_zone,
				INVALID_STRING_ID ),
		WIDGET_TYPE(R.string.IDMR_TEXT_COMMON_WIDGET_BUTTON_SELECT_STRING,
				R.drawable.illust_funcsettings_widget,
				R.string.IDMR_TEXT_COMMON_SETTINGS_WIDGET_STRING );

		int mTitleStringId;
		int mImageResId;
		int mExplainStringId;

		Type(int titleStringId, int imageResId, int explainStringId) {
			mTitleStringId = titleStringId;
			mImageResId = imageResId;
			mExplainStringId = explainStringId;
		}
	}

	/**
	 * The context is cast to Activity in createLayout and createList, so it must be an Activity.
	 */
	public DeviceFunctionSettingsCommon(Context context, Type type, DeviceRecord deviceRecord) {
		mContext = context;
		mType = type;
	}

	/**
	 * setContentView has to run before createList, because findViewById searches the content view
	 * just set.
	 */
	public ListView createLayout() {
		DevLog.d(TAG, "createLayout() called");

		((Activity) mContext).setContentView(R.layout.settings_device_function);
		ListView listView = createList();

		return listView;
	}

	private ListView createList() {
		ListView listView = (ListView) ((Activity) mContext).findViewById(R.id.list);

		// Inflated with no parent, so the header's root gets no layout params from a parent at
		// this point.
		View headerView = ((LayoutInflater) mContext
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.settings_device_function_common, null);
		ImageView image = (ImageView) headerView.findViewById(R.id.image);
		if (null != image) {
			image.setImageResource(mType.mImageResId);
		}

		TextView text = (TextView) headerView.findViewById(R.id.text);
		if (null != text ) {
			if(INVALID_STRING_ID != mType.mExplainStringId) {
				text.setText(mType.mExplainStringId);
			}
		}

		// isSelectable is false, so the header row cannot be clicked or checked; it stays as list
		// position 0 ahead of the adapter's rows.
		listView.addHeaderView(headerView, null, false);

		return listView;
	}

}
