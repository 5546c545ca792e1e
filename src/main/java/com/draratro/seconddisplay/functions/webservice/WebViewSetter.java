/*
 * Single-method strategy the web fragments use to configure a newly created WebView.
 */
package com.draratro.seconddisplay.functions.webservice;

import android.webkit.WebView;

public interface WebViewSetter {

    public void apply(WebView view);
}
