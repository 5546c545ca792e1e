/*
 * Carries out the action picked in the related-action dialog. exec logs its inputs, then sends
 * search actions to ExternalServiceManager with the keyword and party actions as key presses to
 * the current device through the application's UnrClient. For share it starts
 * SocialSharingActivity with the network and viewing details in intent extras. The context given
 * to the constructor must be an Activity whose application is a MediaRemote, since both are cast
 * without checks.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.SNItem;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.ViewingStatus;
import com.draratro.seconddisplay.functions.socialsharing.SocialSharingActivity;

public class RelatedActionManager {

    private static final String TAG = RelatedActionManager.class.getSimpleName();

    private Context mContext;
    private FragmentManager mFragmentManager;

    public RelatedActionManager(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
    }

    /**
     * status and snItem may be null; action must not be, since a switch on a null enum throws
     * NullPointerException.
     */
    public void exec(RelatedActionDialogActivity.RelatedAction action, String keyword, ViewingStatus status,
            SNItem snItem) {

        DevLog.d(TAG, "=== RelatedActionManager.exec() ====");
        DevLog.d(TAG, "Keyword : " + keyword);
        if (status == null) {
            DevLog.d(TAG, "ViewingStatus is null");
        } else {
            DevLog.d(TAG, "ViewingStatus assetId : " + status.getAssetId());
            DevLog.d(TAG, "ViewingStatus provider : " + status.getProvider());
        }
        if (snItem == null) {
            DevLog.d(TAG, "SNItem is null");
        } else {
            DevLog.d(TAG, "SNItem label : " + snItem.getLabel());
            DevLog.d(TAG, "SNItem id : " + snItem.getId());
        }
        DevLog.d(TAG, "===================================");

        switch (action) {
            case SEARCH_YOUTUBE:
                startExternalService(ExternalServiceManager.ExternalService.YOUTUBE, keyword);
                break;
            case SEARCH_WIKIPEDIA:
                startExternalService(
                        ExternalServiceManager.ExternalService.WIKIPEDIA, keyword);
                break;
            case SEARCH_TWITTER:
                startExternalService(ExternalServiceManager.ExternalService.TWITTER, keyword);
                break;
            case SEARCH_IMDB:
                startExternalService(ExternalServiceManager.ExternalService.IMDB, keyword);
                break;
            case SEARCH_CROSS_SERVICE:
                startExternalService(ExternalServiceManager.ExternalService.BIV, keyword);
                break;
            case PARTY_START:
                // Requires the application object to be a MediaRemote; any other type throws
                // ClassCastException here.
                MediaRemote remote = ((MediaRemote) mContext.getApplicationContext());
                UnrClient unrClient = remote.getUnrClient();
                // Party start and close differ only in the key name sent, "PartyOn" or "PartyOff",
                // with the same control type and count.
                unrClient.sendKey(unrClient.getCurrentDeviceRecord(), "PartyOn",
                        UnrClient.Control.HIT, 1);
                break;
            case PARTY_CLOSE:
                MediaRemote remote1 = ((MediaRemote) mContext.getApplicationContext());
                UnrClient unrClient1 = remote1.getUnrClient();
                unrClient1.sendKey(unrClient1.getCurrentDeviceRecord(), "PartyOff",
                        UnrClient.Control.HIT, 1);
                break;
            case SHARE:
                // Empty strings stand in for a null status, so the activity still gets all three
                // extras.
                String title = "";
                String assetId = "";
                String provider = "";
                if (status != null) {
                    title = status.getTitle();
                    assetId = status.getAssetId();
                    provider = status.getProvider();
                }
                // Without a network item the share action does nothing; no activity starts.
                if (snItem != null) {
                    startSocialShareService(snItem.getId(), snItem.getLabel(), keyword, snItem
                            .getMaxLen(),
                            title, assetId, provider);
                }
                break;
            default:
                break;
        }
    }

    private void startSocialShareService(String id, String label, String word, int maxLen,
            String title, String assetId, String provider) {

        // The extra keys here must match the names SocialSharingActivity reads. mContext must be
        // an Activity for startActivityForResult, so the result returns to that activity.
        if (mContext != null) {
            Intent intent = new Intent(mContext, SocialSharingActivity.class);
            intent.putExtra("networkId", id);
            intent.putExtra("label", label);
            intent.putExtra("keyword", word);
            intent.putExtra("maxLength", maxLen);
            intent.putExtra("title", title);
            intent.putExtra("assetId", assetId);
            intent.putExtra("provider", provider);
            ((Activity) mContext).startActivityForResult(intent, 11);
        }
    }

    /**
     * A new ExternalServiceManager is made for each call; nothing is kept between actions.
     */
    private void startExternalService(ExternalServiceManager.ExternalService service, String keyword) {
        new ExternalServiceManager((Activity) mContext, mFragmentManager).startService(service,
                keyword);
    }
}
