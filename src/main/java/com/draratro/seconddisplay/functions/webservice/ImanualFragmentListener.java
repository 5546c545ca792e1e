package com.draratro.seconddisplay.functions.webservice;

import android.app.Fragment;
import android.net.Uri;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ExecuteType;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.functions.LauncherActivity;
import com.draratro.seconddisplay.functions.remote.IrccErrorToast;

/**
 * Opens the device's manual: asks the device for its country, language and model, adds them to
 * the function's URL as the query parameters country, language and model, and shows the page.
 * The demo device has no system information: its manual is the page without the parameters.
 */
public class ImanualFragmentListener extends LauncherActivity.FragmentFunctionListener {

    private static final String TAG = ImanualFragmentListener.class.getSimpleName();

    private final LauncherActivity mActivity;
    private final String mValue;

    /**
     * Constructor
     *
     * @param activity LauncherActivity
     * @param fragment the PlaneWebFragment that shows the manual
     * @param title title
     * @param value base URL of the manual page
     */
    public ImanualFragmentListener(LauncherActivity activity, Fragment fragment, CharSequence title,
            String value) {
        super(activity, fragment, title);
        mActivity = activity;
        mValue = value;
    }

    @Override
    public void onFunctionSelected(final ExecuteType from) {
        // The application object must be a MediaRemote; its UnrClient talks to the current device.
        UnrClient unrClient = ((MediaRemote) mActivity.getApplication()).getUnrClient();
        // The demo device cannot answer the request, so its manual opens at once from the bare
        // base URL.
        if (unrClient.getCurrentDeviceRecord().isDemoDevice()) {
            ((PlaneWebFragment) getFragment()).setNextloadUrl(mValue);
            super.onFunctionSelected(from);
            return;
        }
        // The page opens only from this callback; nothing is shown before it answers.
        unrClient.getImanualParam(new UnrClient.GetImanualParamNotify() {
            @Override
            public void onGetImanualParamNotify(String country, String language, String model,
                    Response.ResultCode errorCode) {
                DevLog.d(TAG, "imanual param: " + country + " " + language + " " + model + " " + errorCode);
                // On an error, or without a base URL, only a toast is shown and the manual stays
                // closed.
                if (errorCode != Response.ResultCode.OK || mValue == null) {
                    IrccErrorToast.showIrccErrorToast(mActivity, errorCode);
                    return;
                }
                // Keeps any query the base URL already has and appends the three values encoded. A
                // base with no query ends in ?country=c&language=l&model=m.
                String url = Uri.parse(mValue).buildUpon()
                        .appendQueryParameter("country", country)
                        .appendQueryParameter("language", language)
                        .appendQueryParameter("model", model).build().toString();
                ((PlaneWebFragment) getFragment()).setNextloadUrl(url);
                // Qualified super: a plain super here would mean the anonymous callback's parent,
                // not this listener's.
                ImanualFragmentListener.super.onFunctionSelected(from);
            }

            @Override
            public void onCancelNotify() {
                // A cancelled request opens nothing.
                DevLog.d(TAG, "imanual param cancelled");
            }
        });
    }
}
