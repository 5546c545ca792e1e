/*
 * Fills itself with the simple-remote layout that suits the currently selected device. It takes
 * the device record from the client held by the application object, asks RemoteLayoutConfig for a
 * layout id, and inflates it to fill the view. An id of 0 leaves the view empty.
 */
package com.draratro.seconddisplay.functions.remote;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.UnrClient;

/**
 * SimpleRemote layout view
 */
public class SimpleRemoteLayout extends RelativeLayout {

    /**
     * Instantiates a new simple remote layout.
     * @param context the context
     * @param attrs the attrs
     */
    public SimpleRemoteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The application context must be a MediaRemote instance, or this cast fails during
        // inflation.
        UnrClient unrClient =
                ((MediaRemote) context.getApplicationContext()).getUnrClient();
        DeviceRecord device = unrClient.getCurrentDeviceRecord();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_VERTICAL);

        // The layout choice depends only on the device record at construction time. A device
        // change after this does not rebuild the view.
        int layoutId = RemoteLayoutConfig.getSimpleRemoteLayoutId(context, device);

        if (layoutId != 0) {
            addView(inflater.inflate(layoutId, null), param);
        }
    }

}
