/*
 * Web fragment that always uses SNWebViewSetter whatever the function id, for SSL warning and
 * close-window handling.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.content.Context;
import android.widget.ProgressBar;

public class SNWebFragment extends PlaneWebFragment {

    @Override
    protected WebViewSetter createWebViewSetter(Context context, WebControlBar controlBar, ProgressBar progressBar) {
        return new SNWebViewSetter(context, controlBar, progressBar);
    }

}
