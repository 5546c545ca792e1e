/*
 * Hosts the remote's switchable panels. The constructor inflates a layout holding a free-pad view
 * and a simple-remote view, and wires a text-input button that asks the remote fragment to show
 * its text-input view. getFreePadLayout(false) switches to the simple remote: it hides the free
 * pad, shows the simple layout and drops the free-pad reference, so the caller receives null.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.tabletview.R;

public class RemoteSwitchLayout extends LinearLayout {

	private final SimpleRemoteLayout mSimpleRemoteLayout;
	private FreePadLayout mFreePadLayout;

	private final Context mContext;

	public RemoteSwitchLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;

		//add child layout
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		// The inflated tree must be attached before the findViewById calls below, because they
		// search only this view's children.
		addView(inflater.inflate(R.layout.remote_switch_layout, null), param);

		mFreePadLayout = (FreePadLayout) findViewById(R.id.remote_freepad_layout);
		mSimpleRemoteLayout = (SimpleRemoteLayout) findViewById(R.id.remote_simple_layout);

		final ImageButton textInputBtn = (ImageButton)this.findViewById(R.id.remote_button_textinput);
        final DeviceRecord record = ((MediaRemote) context.getApplicationContext()).getUnrClient().getCurrentDeviceRecord();
        String remoteType = record.getRemoteType();
        // For an STR remote on Zone2, text input is unavailable: the button is dimmed to alpha 76
        // of 255 and gets no click listener, so taps on it do nothing.
        if(DeviceConfig.isStrRemoteDevice(remoteType) && record.getStrZone().equals("Zone2")){
            textInputBtn.setAlpha(76);
            textInputBtn.setBackgroundResource(R.drawable.btn_remote_textinput_normal);
        }else{
            textInputBtn.setOnClickListener(onTextInputBtnClickListener);
        }
	}

    private final OnClickListener onTextInputBtnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // mContext must be a LauncherActivity. If no remote fragment is registered under this
            // id, the tap is ignored.
            final FunctionFragment function = ((LauncherActivity) mContext).findFragmentById("service:sony.com:mediaremote:remote");
            if (function != null) {
                ((RemoteFragment)function).changeTextInputViewingState(true);
            }
        }
    };

	public FreePadLayout getFreePadLayout(boolean isSupported) {
		if (!isSupported){
			mFreePadLayout.setVisibility(View.GONE);
			// Once the field is null, later calls return null whatever the flag is, so the free
			// pad cannot be restored on this instance.
			mFreePadLayout = null;
			mSimpleRemoteLayout.setVisibility(View.VISIBLE);
		}
		return mFreePadLayout;
	}

	public SimpleRemoteLayout getSimpleRemoteLayout() {
		return mSimpleRemoteLayout;
	}

}
