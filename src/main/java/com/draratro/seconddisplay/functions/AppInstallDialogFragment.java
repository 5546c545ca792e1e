/*
 * Shows a prompt asking the user to install an app, where OK opens a market search for the app's
 * package through NetworkUtil.openBrowser and Cancel closes the prompt. showDialog puts the
 * package name into the fragment's arguments, and onCreateDialog reads it back from there. When
 * the arguments or the package name are missing, the fragment falls back to the default
 * DialogFragment dialog.
 */
package com.draratro.seconddisplay.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.NetworkUtil;

public class AppInstallDialogFragment extends DialogFragment {
    private static final String LOG_TAG = AppInstallDialogFragment.class.getSimpleName();
    private static final String KEY_APP_PACKAGE = "app_package";
    private static final String MARKET_SEARCH_URL_PREFIX = "market://search?q=pname:";

    /**
     * The package name is also used as the fragment tag, so each package gets its own tag in the
     * FragmentManager.
     */
    public static void showDialog(FragmentManager fm, String appPackage) {
        AppInstallDialogFragment f = new AppInstallDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_APP_PACKAGE, appPackage);
        f.setArguments(args);
        f.show(fm, appPackage);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(LOG_TAG, "onCreateDialog");

        Dialog d = null;

        Bundle bundle = getArguments();
        // With no arguments there is no package to search for, so the base dialog is returned
        // instead of the install prompt.
        if (bundle == null) {
            d = super.onCreateDialog(savedInstanceState);
        } else {
            final String appPackageName = bundle.getString(KEY_APP_PACKAGE);

            // An empty or missing package name takes the same fallback as missing arguments.
            if (TextUtils.isEmpty(appPackageName)) {
                d = super.onCreateDialog(savedInstanceState);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

                builder.setMessage(R.string.IDMR_TEXT_CAUTION_INSTALL_STRING);
                builder.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                NetworkUtil.openBrowser(getActivity(), MARKET_SEARCH_URL_PREFIX + appPackageName);
                            }
                        }
                        );
                builder.setNegativeButton(R.string.IDMR_TEXT_COMMON_CANCEL_STRING,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        }
                        );
                d = builder.show();

            }
        }
        return d;
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        super.onDestroy();
    }
}
