/*
 * Provides a vertical scroll strip for the remote. Touches on it go to a ScrollController, which
 * turns vertical drags into scroll commands sent over the RDIS client taken from the remote
 * fragment. A framed side-bar image receives the same events and shows a pressed state. Touch
 * handling is enabled only for demo devices and BTV remote types; for other devices the image is
 * hidden and no listener is set. Window visibility changes attach or detach the listener and show
 * or hide the image.
 */
package com.draratro.seconddisplay.functions.remote;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.functions.FunctionFragment;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.rdis.RdisClient;
import com.draratro.seconddisplay.tabletview.R;

/**
 * Scroll bar view and control only available to BRAVIA sync.
 */
public class ScrollBarLayout extends LinearLayout {

	private final FrameLayout mSideBarImage;
	private final OnRemoteItemListener mControler;

	public ScrollBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		//add child layout
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																			LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(inflater.inflate(R.layout.remote_scrollbar_layout, null), param);

        mSideBarImage = (FrameLayout) this.findViewById(R.id.remote_scroll_bar_bg_image);

        // Stays null when no remote fragment is found. The controller is still created, but it
        // ignores drags because it sends only when its client is non-null.
        RdisClient rdisClient = null;
        FunctionFragment function = ((LauncherActivity) context).findFragmentById("service:sony.com:mediaremote:remote");
        if(function != null){
            rdisClient = ((RemoteFragment) function).getRdisClient();
        }
        mControler = new ScrollController(rdisClient);
        final DeviceRecord record = ((MediaRemote) ((Activity) context).getApplication()).getUnrClient()
                .getCurrentDeviceRecord();
        String remoteType = record.getRemoteType();
        if(record.isDemoDevice() || DeviceConfig.isBtvRemoteType(remoteType)){
        	setOnTouchListener(onTouchListener);
            // Called directly so the image and listener start in the visible state without waiting
            // for the framework callback.
            onWindowVisibilityChanged(View.VISIBLE);
        } else {
        	mSideBarImage.setVisibility(View.INVISIBLE);
        }
	}

	private final OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean ret = false;
			if (mControler != null){
				ret = mControler.onTouchEvent(v, event);
            }
			
			if (mSideBarImage != null){
				mSideBarImage.dispatchTouchEvent(event);
				// DOWN marks the image pressed, and UP, CANCEL or OUTSIDE clear it. MOVE leaves
				// the state unchanged, so the image stays pressed during a drag.
				switch (event.getAction()){
				  case MotionEvent.ACTION_DOWN:
					  mSideBarImage.setPressed(true);
					  break;
				  case MotionEvent.ACTION_UP:
					  mSideBarImage.setPressed(false);
					  break;
				  
				  case MotionEvent.ACTION_CANCEL:
				  case MotionEvent.ACTION_OUTSIDE:
					  mSideBarImage.setPressed(false);
					  break;
				  default:
				      break;
				}
			}
			// The ScrollController always returns true, so this view consumes the whole gesture.
			return ret;
		}
	};

	/**
	 * {@inheritDoc}
	 */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {

    	// GONE falls to the default case, which leaves the image and listener as they were.
    	switch(visibility){
    	case VISIBLE:
    		mSideBarImage.setVisibility(View.VISIBLE);
    		setOnTouchListener(onTouchListener);
    		break;
    	case INVISIBLE:
    		mSideBarImage.setVisibility(View.INVISIBLE);
    		setOnTouchListener(null);
    		break;
    	default:
    		break;
    	}
    	super.onWindowVisibilityChanged(visibility);
    }
}
