package com.draratro.seconddisplay.functions.webservice;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * WebView settings for the device's display app page (BIV); it uses the plain settings.
 */
public class BivWebViewSetter extends PlaneWebViewSetter {

    /**
     * Constructor
     */
    public BivWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        // Takes the same arguments as PlaneWebViewSetter and adds nothing to them.
        super(context, controlBar, progressBar);
    }
}
