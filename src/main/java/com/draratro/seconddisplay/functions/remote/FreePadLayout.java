/*
 * Free pad container that, when built from XML, chooses the free pad layout for the current
 * device's remote type, adds it at full size and starts its FreePadZone's opening animation.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;

public class FreePadLayout extends RelativeLayout {

    public FreePadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
 
        // The application context must be MediaRemote, and it must already hold a current device
        // record for the layout lookup.
        final UnrClient unrClient = ((MediaRemote)context.getApplicationContext()).getUnrClient();
        final DeviceRecord deviceRecord = unrClient.getCurrentDeviceRecord();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LayoutParams params
        = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.addRule(CENTER_VERTICAL);
        
        // リモコンのタイプに応じたレイアウトをセットします
        int layoutId = RemoteLayoutConfig.getFreePadLayoutId(context, deviceRecord);

        // A layout id of 0 means no free pad for this device, so the container stays empty and no
        // animation starts.
        if (layoutId != 0) {
            View v = inflater.inflate(layoutId, null);
            addView(v, params);
            // The chosen layout must contain a FreePadZone with this id, since its animation is
            // started without a null check.
            FreePadZone freepadZone = (FreePadZone) v.findViewById(R.id.freepad_freepadzone_layout);
            // freepadZoneの表示アニメーションを開始
            freepadZone.showInitAnimation();
        }
    }
}
