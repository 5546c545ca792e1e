/*
 * Runs the social sharing flow for one network. It reads and bounds the intent extras, then picks
 * a first screen: a network-error message, the text input when a token is already stored, or a web
 * page built from network info fetched through SNClient. The credential request needs that fetched
 * info; it stores the token and user id and then opens the text input. Sharing posts the status
 * and shows the result code in the message fragment. Each request shows a blocking loading dialog
 * and records its id so onPause can cancel it, and callbacks check mActive before switching
 * fragments.
 */
package com.draratro.seconddisplay.functions.socialsharing;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.draratro.seconddisplay.MainActivity;
import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.social.CommonFunction;
import com.draratro.seconddisplay.common.social.SNClient;
import com.draratro.seconddisplay.common.social.SNCredential;
import com.draratro.seconddisplay.common.social.SNInfo;
import com.draratro.seconddisplay.common.social.SNResponse;
import com.draratro.seconddisplay.common.unr.PreferencesStorage;
import com.draratro.seconddisplay.common.unr.SocialServiceInfo;
import com.draratro.seconddisplay.functions.NavigationBar;
import com.draratro.seconddisplay.functions.webservice.SNWebFragment;
import com.draratro.seconddisplay.functions.webservice.WebControlBar;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.SystemUtil;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SocialSharingActivity extends ContainerFragmentActivity implements
        SocialTextInputFragment.OnClickShareButtonListener, SocialSharingErrorDialogFragment.OnSocialSharingErrorLisnter {

    private static final String TAG = SocialSharingActivity.class.getSimpleName();
    /**
     * Request id held before any request starts; cancelThread passes whatever id is current to
     * SNClient.
     */
    private static final int DEFAULT_THREAD_ID = -1;
    /**
     * Limits on the URL-encoded length of the sharing extras, applied by getLimitedStr; a value
     * over its limit becomes empty rather than being cut.
     */
    private static final int PROVIDER_MAX_LENGTH = 32;
    private static final int ASSET_ID_MAX_LENGTH = 64;
    private static final int TITLE_MAX_LENGTH = 256;
    
    public static final int SOCIAL_SHARING_ACTIVITY_ID = 11;

    private String mKeyword = "";
    private String mTitle;
    private String mAssetId;
    private String mProvider;

    private SNClient mSNClient;
    private SNInfo mSNInfo;
    private String mNetworkId;
    private String mLabel;

    /**
     * Id of the latest SNClient request. Each new request overwrites it, so onPause cancels only
     * the most recent one.
     */
    private int mThreadId = DEFAULT_THREAD_ID;

    private Dialog mLoadingDialog;
    private SocialTitleBar mTitleBar;

    private SocialMessageFragment mSocialMessageFragment;
    private SocialTextInputFragment mSocialTextInputFragment;
    private SNWebFragment mSNWebFragment;

    /**
     * Maximum status length handed to the text input fragment, capped at 2048 in onCreate.
     */
    private int mMaxLength;

    /**
     * True between onCreate/onResume and onPause; async callbacks only switch fragments while this
     * is set.
     */
    private boolean mActive = false;
    /**
     * When set by the caller, launchSocialService skips all network calls and shows the message
     * fragment in its network-error state.
     */
    private boolean mIsShowNetworkError;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DevLog.l(TAG, "onCreate");

        MediaRemote mediaRemoteApp = (MediaRemote) getApplication();

        // If main is not existing, restart the whole application.
        if (!mediaRemoteApp.isMainExisting()) {
            MainActivity.restartApplication(this);
            finish();
            return;
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.socialsharing);

        mIsShowNetworkError = getIntent().getBooleanExtra("showNetworkError", false);

        mNetworkId = getIntent().getStringExtra("networkId");
        mLabel = getIntent().getStringExtra("label");

        // For example, a title whose URL-encoded form is 300 characters exceeds 256 and becomes
        // "", while a missing extra also becomes "".
        mTitle = getLimitedStr(getIntent().getStringExtra("title"), TITLE_MAX_LENGTH);
        mAssetId = getLimitedStr(getIntent().getStringExtra("assetId"), ASSET_ID_MAX_LENGTH);
        mProvider = getLimitedStr(getIntent().getStringExtra("provider"), PROVIDER_MAX_LENGTH);
        // The keyword is not length-limited and may be null; it only seeds the text input
        // fragment.
        mKeyword = getIntent().getStringExtra("keyword");

        // Values above 2048 are clamped, so an extra of 5000 gives 2048; when the extra is absent,
        // 2048 is used.
        int intentMaxLength = getIntent().getIntExtra("maxLength", 2048);
        if (intentMaxLength > 2048) {
            intentMaxLength = 2048;
        }

        mMaxLength = intentMaxLength;
        DevLog.i(TAG, "networkId: " + mNetworkId);

        mSNClient = ((MediaRemote) getApplicationContext()).getSNClient();
        // Set here as well as in onResume, so callbacks that arrive before onResume runs can still
        // switch fragments.
        mActive = true;
        mTitleBar = (SocialTitleBar) findViewById(R.id.title_bar);

        // The fragments must be built before launchSocialService, because it may select one of
        // them right away.
        initTitleBar();
        initFragments();
        launchSocialService(mNetworkId);
    }

    private Dialog createLoadingDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.related_action_dialog_load_info_layout);
        // Not cancelable, so only dismissLoadingDialog closes it, once a request reports a result
        // or a cancel.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                DevLog.i(TAG, "loading dialog dismiss");

            }
        });

        return dialog;
    }

    private void initTitleBar() {
        if (mTitleBar != null) {
            mTitleBar.setButton(NavigationBar.ButtonPlace.LEFT, getString(R.string.IDMR_TEXT_COMMON_CLOSE_STRING),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Closing always ends the activity, whichever fragment is showing.
                            finish();
                        }
                    });
            mTitleBar.setTitle(mLabel);
        }
    }

    @Override
    public int getFragmentFrameId() {
        return R.id.fragment_frame;
    }

    /**
     * All three fragments are created up front and reused; later steps only select them.
     */
    private void initFragments() {
        initWebFragment();
        initTextInputFragment();
        initMessageFragment();
    }

    /**
     * initialize web fragment
     */
    private void initWebFragment() {

        ArrayList<WebControlBar.SettingStyleItem> webControlBarSetting = new ArrayList<WebControlBar.SettingStyleItem>();
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.BACK));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.FORWARD));
        webControlBarSetting.add(new WebControlBar.SettingStyleItem(WebControlBar.WebActionType.RELOAD));

        mSNWebFragment = new SNWebFragment();

        mSNWebFragment.setSettingStyle(webControlBarSetting);
        // Each fragment is tagged with its own function id string.
        mSNWebFragment.setFunctionId("function:social.confirmation");

    }

    /**
     * initialize text input fragment
     */
    private void initTextInputFragment() {

        // The keyword, the capped maximum length and the network id are fixed at construction, so
        // they must be read from the intent before this runs.
        mSocialTextInputFragment = new SocialTextInputFragment(mKeyword, mMaxLength, mNetworkId);
        mSocialTextInputFragment.setFunctionId("function:social.textinput");
        mSocialTextInputFragment.setOnClickShareButtonListener(this);
    }

    /**
     * initialize message fragment
     */
    private void initMessageFragment() {

        mSocialMessageFragment = new SocialMessageFragment();
        mSocialMessageFragment.setFunctionId("function:social.message");
    }

    @Override
    public void onResume() {
        mActive = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the foreground cancels the pending request, closes the loading dialog and
        // finishes the activity, so the flow never resumes part-way.
        super.onPause();
        mActive = false;
        cancelThread();
        dismissLoadingDialog();
        finish();
    }

    /**
     * Fetches the network info. On success it builds the access URL into the web fragment and
     * shows it; on failure it shows an error dialog.
     */
    private void getSocialSharingNetworkInfo(String networkId) {
        showLoadingDialog();
        mThreadId = mSNClient.getSNInfo(networkId, new SNClient.GetSNInfoNotify() {

            @Override
            public void onGetSNInfoNotify(SNInfo info) {
                DevLog.i(TAG, "getSNInfo nofity");
                dismissLoadingDialog();
                mSNInfo = info;
                // Success is judged from the client's last response code, not from the info
                // object; a null info with SUCCESS is still treated as an error below.
                SNResponse.SNResultCode errorCode = mSNClient.getLastResponse().getErrorCode();
                if (!errorCode.equals(SNResponse.SNResultCode.SUCCESS)) {
                    DevLog.i(TAG, "error");
                    transactError(errorCode);
                } else {
                    if (info != null) {
                        boolean animated = true;
                        String accessUrl = info.getConnectUrl();
                        // Parameters are appended with '&', so the connect URL is expected to
                        // already carry a query string.
                        accessUrl += "&device_type=" + URLEncoder.encode(mSNClient.getDeviceType()) + "&language="
                                + URLEncoder.encode(CommonFunction.getMainLangCode());

                        DevLog.i(TAG, "ACCESS URL: " + accessUrl);

                        mSNWebFragment.setNextloadUrl(accessUrl);
                        // The URL is stored even when inactive, but the fragment is only selected
                        // while the activity is in the foreground.
                        if (mActive) {
                            selectFragment(mSNWebFragment, animated);
                        }
                    } else {
                        DevLog.i(TAG, "not sn info");
                        showErrorDialog();
                    }
                }

            }

            @Override
            public void onCancelNotify() {
                DevLog.i(TAG, "getSNInfo canel nofity");
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Fetches the credential for the current network info and stores it.
     */
    public void getSocialSharingCredential() {
        // Depends on mSNInfo from getSocialSharingNetworkInfo; without it, an error dialog
        // appears, and dismissing it finishes the activity.
        if (mSNInfo != null) {
            showLoadingDialog();
            final String networkId = mSNInfo.getNetworkId();
            final String sncode = mSNInfo.getSncode();

            mThreadId = mSNClient.getSNCredential(networkId, sncode, new SNClient.GetSNCredentialNotify() {

                @Override
                public void onGetSNCredentialNotify(SNCredential credential) {
                    DevLog.i(TAG, "get credential notify");
                    dismissLoadingDialog();
                    SNResponse.SNResultCode errorCode = mSNClient.getLastResponse().getErrorCode();
                    if (!errorCode.equals(SNResponse.SNResultCode.SUCCESS)) {
                        DevLog.i(TAG, "error");
                        // Any failed credential request clears the stored token and cookies before
                        // the error is reported.
                        clearToken();
                        transactError(errorCode);
                    } else {
                        if (credential != null) {
                            String accessToken = credential.getAccessToken();
                            String userId = credential.getUserId();

                            DevLog.i(TAG, "access token received");
                            DevLog.i(TAG, "uer id; " + userId);

                            // Saved under the network id from mSNInfo, not mNetworkId from the
                            // intent.
                            saveUserData(networkId, accessToken, userId);
                            boolean animated = true;
                            if (mActive) {
                                launchTextInputFunction(animated);
                            }
                        } else {
                            DevLog.i(TAG, "not credential info");
                            showErrorDialog();
                        }
                    }

                }

                @Override
                public void onCancelNotify() {
                    DevLog.i(TAG, "get credential cancel cnotify");
                    dismissLoadingDialog();
                }
            });
        } else {
            showErrorDialog();
        }
    }

    private void postSocialSharingStatus(String status) {
        showLoadingDialog();

        // Title, asset id and provider were already limited in onCreate, so they are empty strings
        // rather than null here.
        mThreadId = mSNClient.postSNStatus(mNetworkId, status, mTitle, mAssetId, mProvider,
                new SNClient.PostSNStatusNotify() {
                    @Override
                    public void onPostSNStatusNotify() {
                        DevLog.i(TAG, "post status notify");

                        dismissLoadingDialog();

                        SNResponse.SNResultCode errorCode = mSNClient.getLastResponse().getErrorCode();
                        // Only TokenExpired clears the token. Every result code, including
                        // SUCCESS, goes to the message fragment, which shows the outcome.
                        if (errorCode.equals(SNResponse.SNResultCode.TokenExpired)) {
                            clearToken();
                        }

                        mSocialMessageFragment.setResultCode(errorCode);
                        boolean animated = true;
                        if (mActive) {
                            // Replaces the error result set by onShareButtonClick, but only when
                            // the reply arrives while the activity is active.
                            clearNetworkErrorFlag();
                            selectFragment(mSocialMessageFragment, animated);
                        }
                    }

                    @Override
                    public void onCancelNotify() {
                        DevLog.i(TAG, "post status cancel notify");
                        dismissLoadingDialog();
                    }
                });
    }

    private void launchSocialService(String networkId) {
        
        // The order matters: the caller's network-error flag wins over a stored token, and only
        // without both is the network info fetched.
        if (mIsShowNetworkError) {
            final boolean animated = true;
            mSocialMessageFragment.setIsNetworkError(true);
            selectFragment(mSocialMessageFragment, animated);
        } else if (mSNClient.hasAccessToken(networkId)) {
            final boolean animated = true;
            launchTextInputFunction(animated);
        } else {
            getSocialSharingNetworkInfo(networkId);
        }
    }

    @Override
    public void onShareButtonClick(String status) {

        DevLog.i(TAG, "status: " + status);
        postSocialSharingStatus(status);
        // Set after the post starts, so if the activity finishes before the reply (onPause cancels
        // it), the caller receives hasNetworkError true with the label.
        setNetworkErrorFlag();
    }
    
    private void setNetworkErrorFlag() {
        DevLog.i(TAG, "setNetworkErrorFlag");
        Intent intent = new Intent();
        intent.putExtra("hasNetworkError", true);
        intent.putExtra("label", mLabel);

        // Carries the label so the caller can tell which network the failure belongs to.
        setResult(RESULT_OK, intent);

    }

    private void clearNetworkErrorFlag() {
        DevLog.i(TAG, "clearNetworkErrorFlag");
        Intent intent = new Intent();
        intent.putExtra("hasNetworkError", false);
        // Sent with RESULT_CANCELED and no label once a post reply has been handled.
        setResult(RESULT_CANCELED, intent);
    }

    private void saveUserData(String networkId, String accessToken, String useId) {
        // A null or empty network id saves nothing.
        if (TextUtils.isEmpty(networkId) == false) {
            SocialServiceInfo data = new SocialServiceInfo(networkId);
            data.setToken(accessToken);
            data.setUserId(useId);
            MediaRemote app = (MediaRemote) getApplicationContext();
            app.getUnrClient().getPreferencesStorage().setSocialServiceInfo(data);

        }
    }

    @Override
    public void onDismiss() {
        DevLog.i(TAG, "onDismiss");
        finish();
    }

    /**
     * Maps a failed result code to a dialog. Timestamp and SSL errors get their own messages, and
     * every other code gets the generic service message. SUCCESS shows nothing.
     */
    private void transactError(SNResponse.SNResultCode errorCode) {
        DevLog.i(TAG, "transactError");
        switch (errorCode) {
            case SUCCESS:
                break;
            case TokenExpired:
                DevLog.i(TAG, "transactError TokenExpired");
                // The token is cleared before the dialog is shown; the dialog's dismissal then
                // finishes the activity.
                clearToken();
                showErrorDialog();
                break;
            case NotAcceptableTimeStamp:
                showErrorDialog(R.string.IDMR_TEXT_CAUTION_MOBILE_TIME_STRING);
                break;
            case SocetTimeoutError:
                DevLog.i(TAG, "socekt timeout error");
                showErrorDialog();
                break;
            case SSLError:
                DevLog.i(TAG, "ssl error");
                showErrorDialog(R.string.IDMR_TEXT_CAUTION_SSL_SERVER_STRING);
                break;
            case Error:
                DevLog.i(TAG, "transactError Error");
                showErrorDialog();
                break;
            default:
                DevLog.i(TAG, "transactError default");
                showErrorDialog();
                break;
        }
    }

    private void clearToken() {
        DevLog.i(TAG, "clear AccessToken");
        MediaRemote app = (MediaRemote) getApplication();
        PreferencesStorage preferenceStorage = app.getUnrClient().getPreferencesStorage();
        // Clears the token for the intent's network id, then clears the app's cookies too.
        preferenceStorage.clearToken(mNetworkId);
        SystemUtil.clearCookie(getApplicationContext());
    }

    private void showErrorDialog() {
        showErrorDialog(R.string.IDMR_TEXT_CAUTION_SERVICE_STRING);
    }

    private void showErrorDialog(int stringId) {
        DevLog.i(TAG, "Error");
        SocialSharingErrorDialogFragment.show(getFragmentManager(), stringId);
    }

    private void showLoadingDialog() {
        // A new dialog is created on every call and the old reference is dropped, so only the
        // latest one can be dismissed through this field.
        mLoadingDialog = createLoadingDialog();
        mLoadingDialog.show();
    }

    private void dismissLoadingDialog() {
        // The field is reset only after dismissing a dialog that is showing.
        if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    private void cancelThread() {
        mSNClient.cancelThread(mThreadId);
    }

    private void launchTextInputFunction(boolean animated) {
        MediaRemote app = (MediaRemote) getApplicationContext();
        PreferencesStorage storage = app.getUnrClient().getPreferencesStorage();
        String url = storage.getSssApiUrl();
        // A stored API URL that is not an HTTP URL resets the stored expire time to 0 and shows
        // the generic error instead of the text input.
        if (!CommonFunction.isHttpUrl(url)) {
            clearPimExpireTime();
            showErrorDialog();
        } else {
            selectFragment(mSocialTextInputFragment, animated);
        }

    }
    
    private void clearPimExpireTime() {
        DevLog.i(TAG, "clear expire time");
        MediaRemote app = (MediaRemote) getApplicationContext();
        app.getUnrClient().getPreferencesStorage().setPimExpireTime(0L);
    }
    
    @Override
    public void onBackPressed() {
        // Back first goes to the web fragment's own history. The activity's default back handling
        // runs only when no fragment is shown, the fragment isn't SNWebFragment, or it returns
        // false.
        if ((getCurrentFragment() == null || !(getCurrentFragment() instanceof SNWebFragment) ||
             !((SNWebFragment) getCurrentFragment()).onBackPressed())) {
            super.onBackPressed();
        }
    }
    
    /**
     * Returns the given string, or an empty string if it is empty or
     * its URL-encoded form is longer than maxLen.
     * @param sourceTxt string to check
     * @param maxLen maximum URL-encoded length
     */
    private String getLimitedStr(String sourceTxt, int maxLen) {
        
        DevLog.i(TAG, "hoge");
        String result = sourceTxt;
        // Null or empty input gives "", so callers never receive null.
        if(TextUtils.isEmpty(sourceTxt)) {
            result = "";
        } else {
            String encodedTxt = URLEncoder.encode(sourceTxt);
            if(TextUtils.isEmpty(encodedTxt)){
                result = "";
            } else{
                DevLog.i(TAG, "encoded str: " + encodedTxt);
                DevLog.i(TAG, "encoded length: " + encodedTxt.length());
                
                // For example, "a b" encodes to "a+b" (length 3) and is returned unchanged;
                // anything encoding past maxLen yields "".
                if(encodedTxt.length() > maxLen){
                    DevLog.i(TAG, "limit string");
                    result = "";
                } 
            }
        }
        
        return result;
    }
}
