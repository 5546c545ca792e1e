/*
 * Shows a list dialog of two sharing services and, when one is picked, hands the share text to an
 * external-app launcher for that service's package. show() passes the text through the fragment
 * arguments, and onCreateDialog reads it back. onCreateDialog builds the rows with
 * createServiceList, which also fills mServiceIndexMap so that onClick can turn the tapped row
 * position into a service. The order of the labels and the map keys must stay in step, because the
 * position is the only link between them.
 */
package com.draratro.seconddisplay.functions;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.tabletview.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Select Social Network Service Dialog
 *
 */
public class SocialServiceDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String SHARE_TEXT = "share_text";
    private static final String TAG = SocialServiceDialogFragment.class.getSimpleName();

    private String mShareText;
    /**
     * Maps row position to service; it is filled in createServiceList in the same order the labels
     * are added, so position 0 is the first label.
     */
    private final HashMap<Integer, SocialService> mServiceIndexMap = new HashMap<Integer, SocialService>();

    private static enum SocialService {
        FACEBOOK, TWITTER
    }

    private static final String FACEBOOK_APP_PACKAGE = "com.facebook.katana";
    private static final String TWITTER_APP_PACKAGE = "com.twitter.android";

    /**
     * The text travels as a fragment argument rather than a field, so onCreateDialog can read it
     * again after the system recreates the fragment.
     */
    public static void show(FragmentManager fragmentManager, String shareText, String tag) {
        SocialServiceDialogFragment fragment = new SocialServiceDialogFragment();
        Bundle argument = new Bundle();
        argument.putString(SHARE_TEXT, shareText);
        fragment.setArguments(argument);
        fragment.show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DevLog.l(TAG, "onCreateDialog");

        mShareText = getArguments().getString(SHARE_TEXT);

        // warning: item order are listed by alphabet
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The title puts the share text on a second line below the share label.
        builder.setTitle(getString(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING)
                + System.getProperty("line.separator")
                + mShareText);
        String[] items = createServiceList();
        builder.setItems(items, this);

        return builder.show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row position, looked up in the map built by createServiceList.
        SocialService service = mServiceIndexMap.get(which);

        // share with the selected service's app
        switch (service) {
        case FACEBOOK:
            startExternalActivity(new ShareTextExternalAppSetter(mShareText, FACEBOOK_APP_PACKAGE));
            break;
        case TWITTER:
            startExternalActivity(new ShareTextExternalAppSetter(mShareText, TWITTER_APP_PACKAGE));
            break;
        }

        dialog.dismiss();
    }

    private String[] createServiceList() {
        ArrayList<String> items = new ArrayList<String>();

        // facebook
        items.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_FACEBOOK_STRING));
        // index counts up from 0 with each label added, so map keys equal list positions; for
        // example, the second label gets key 1.
        int index = 0;
        mServiceIndexMap.put(index++, SocialService.FACEBOOK);

        // twitter
        items.add(getString(R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING));
        mServiceIndexMap.put(index++, SocialService.TWITTER);

        return items.toArray(new String[0]);
    }

    /**
     * Launches through ExternalAppManager with the host activity and fragment manager, then closes
     * this dialog.
     */
    private void startExternalActivity(ExternalAppSetter setter) {
        ExternalAppManager.getInstance(setter).start(getActivity(), getFragmentManager());
        dismiss();
    }

}
