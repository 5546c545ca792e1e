/*
 * Hosts a two-level action menu in a ViewFlipper and returns the user's choice to the calling
 * activity as a result Intent. Tapping a parent item either finishes at once or slides in a child
 * list for search, party or share. Share checks the NTP time against a stored expiry. If still
 * valid, it lists cached social-network items; if expired, it fetches fresh connection info
 * through SNClient, may ask for privacy-policy (PIM) consent and saves the result. mParentAction,
 * set when a child list opens, decides how a child tap is turned into a RelatedAction and which
 * title is shown.
 */
package com.draratro.seconddisplay.functions;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.ntp.NtpClient;
import com.draratro.seconddisplay.common.social.SNClient;
import com.draratro.seconddisplay.common.social.SNConnectInfo;
import com.draratro.seconddisplay.common.social.SNItem;
import com.draratro.seconddisplay.common.social.SNResponse;
import com.draratro.seconddisplay.common.unr.PreferencesStorage;
import com.draratro.seconddisplay.common.unr.ViewingStatus;
import com.draratro.seconddisplay.tabletview.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *
 * This is an Activity that shows information of a related action dialog.
 **/
public class RelatedActionDialogActivity extends Activity implements NtpClient.GetNtpTimeNotify {


    /**
     * Tag passed to DevLog calls; the same simple class name is also the prefix of every extra key
     * this activity reads or writes.
     */
    private static final String LOG_TAG = RelatedActionDialogActivity.class.getSimpleName();

    // Intent key
    public static final String SELECT_ACTION_KEY = "select_action";
    /**
     * The extras are read and written under the class's simple name followed by these literals,
     * not under the bare literals, so callers must build keys the same way.
     */
    public static final String KEYWORD_KEY = "keyword";
    public static final String RELATED_STATUS_KEY = "related_status";
    public static final String VIEWING_STATUS_KEY = "viewing_status";
    public static final String SN_ITEM_KEY = "sn_item";

    /**
     * View ids of the parent and child lists; the child id is looked up with findViewById to
     * replace an old child list, and the child id minus one is the flipper index where child views
     * start.
     */
    private static final int VIEWFLIPPER_FIRST_VIEW_ID = 1;
    private static final int VIEWFLIPPER_SECOND_VIEW_ID = 2;
    /**
     * Marks that no NTP or SN request is in flight, so the loading dialog's cancel handler skips
     * cancelling it.
     */
    private static final int DEFAULT_THREAD_ID = -1;
    /**
     * Number of leading decimal digits kept when the NTP value is reduced to epoch seconds.
     */
    private static final int DEFAULT_DIGIT = 10;

    /**
     * Show related actions Selected.
     */
    public enum RelatedAction {
        /**
         * Sent back as the select_action extra. DISC_INFO is returned for any parent item without
         * children. OTHER is never sent; it leads to RESULT_CANCELED.
         */
        DISC_INFO,
        SEARCH_YOUTUBE,
        SEARCH_WIKIPEDIA,
        SEARCH_TWITTER,
        SEARCH_IMDB,
        SEARCH_CROSS_SERVICE,
        SHARE,
        PARTY_START,
        PARTY_CLOSE,
        OTHER
    };

    /**
     * Which child list is open; it selects the title and how a child tap is mapped to a
     * RelatedAction.
     */
    private enum ParentAction {
        SEARCH,
        SHARE,
        PARTY,
        NONE
    };

    private ListView mParentView;
    private ListView mChildView;
    private ParentAction mParentAction = ParentAction.NONE;
    private String mKeyword = null;
    /**
     * Passed through unchanged from the starting Intent into the result extras.
     */
    private ViewingStatus mViewingStasuts = null;
    private ViewFlipper mViewFlipper;
    private RelatedActionDialogTitleBar mTitleBar;
    /**
     * Obtained from the application only when Share is tapped, so it is null before that path
     * runs.
     */
    private SNClient mSnClient;
    private NtpClient mNtpClient;
    private PreferencesStorage mPreferencesStorage;
    private SNConnectInfo mSNConnectInfo;
    /**
     * Shown while NTP time or SN info is loading; cleared by its dismiss listener, so it is
     * non-null only while on screen.
     */
    private Dialog mLoadingSnInfoDialog;
    private int mGetSnInfoThreadId = DEFAULT_THREAD_ID;
    private int mGetNtpTimeThreadId = DEFAULT_THREAD_ID;
    /**
     * Kept so the page-finished callback can enable the Accept button; nulled on dismiss so a late
     * callback does nothing.
     */
    private AlertDialog mShowPimDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, hence this comes before
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        // Without an Intent no fields, views or listeners are set up and the activity shows no
        // content.
        if (intent != null) {
            mPreferencesStorage = ((MediaRemote) getApplication()).getUnrClient().getPreferencesStorage();

            String classSimpleName = RelatedActionDialogActivity.class.getSimpleName();
            mKeyword = intent.getStringExtra(classSimpleName + "keyword");
            mViewingStasuts = (ViewingStatus) intent.getSerializableExtra(classSimpleName + "viewing_status");
            RelatedActionDialogStatus relatedStatus = (RelatedActionDialogStatus) intent.getSerializableExtra(classSimpleName + "related_status");

            // Must run before initialViewFlipper, because the parent adapter is filled from
            // RelatedActionDialogConfig.getActionList().
            RelatedActionDialogConfig.Initialize(this, relatedStatus);

            // adapter should have the correct data after Initialize.
            mViewFlipper = new ViewFlipper(this);
            initialViewFlipper();

            setContentView(R.layout.related_action_dialog);

            // Close Button
            mTitleBar = (RelatedActionDialogTitleBar) findViewById(R.id.related_action_dialog_title_bar);
            mTitleBar.initButton(RelatedActionDialogTitleBar.ButtonType.CLOSE, getString(R.string.IDMR_TEXT_COMMON_CLOSE_STRING),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v)  {
                            // Close always ends with RESULT_CANCELED and no extras, whichever list
                            // is showing.
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    });

            // Back Button
            mTitleBar.initButton(RelatedActionDialogTitleBar.ButtonType.BACK, getString(R.string.IDMR_TEXT_COMMON_BACK_STRING),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mViewFlipper.setInAnimation(
                                    AnimationUtils.loadAnimation(
                                            RelatedActionDialogActivity.this, R.anim.action_dialog_push_right_in));
                            mViewFlipper.setOutAnimation(
                                    AnimationUtils.loadAnimation(
                                            RelatedActionDialogActivity.this, R.anim.action_dialog_push_right_out));
                            // Returns to the parent list. The title is then reset to the generic
                            // Action string because mParentAction is set back to NONE first.
                            mViewFlipper.showPrevious();

                            mTitleBar.showButton(RelatedActionDialogTitleBar.ButtonType.CLOSE);
                            mParentAction = ParentAction.NONE;
                            mTitleBar.setTitle(getTitleString());
                        }
                    });

            mTitleBar.setTitle(getTitleString());

            mTitleBar.setSubtitle(mKeyword);

            //
            // ViewFlipper add
            //
            LinearLayout contentLayout = (LinearLayout) findViewById(R.id.related_action_dialog_content_layout);
            // The flipper is built in code and inserted into the inflated layout, filling the
            // content area.
            contentLayout.addView(mViewFlipper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onDestroy() {
        DevLog.l(LOG_TAG, "onDestroy");
        // Pairs with RelatedActionDialogConfig.Initialize in onCreate.
        RelatedActionDialogConfig.Destroy();

        mPreferencesStorage = null;
        mParentView = null;
        mChildView = null;
        mKeyword = null;
        mViewingStasuts = null;
        mViewFlipper = null;
        mTitleBar = null;
        mSnClient = null;
        mNtpClient = null;
        mSNConnectInfo = null;
        mLoadingSnInfoDialog = null;
        mShowPimDialog = null;

        super.onDestroy();
    }

    private void initialViewFlipper() {
        // Only the parent list is added to the flipper here; the child ListView gets its id now
        // but is added later by showChildView.
        CustomListAdapter parentAdapter =
                new CustomListAdapter(
                        this,
                        RelatedActionDialogConfig.getActionList());;

        mParentView = new ListView(this);
        mParentView.setId(VIEWFLIPPER_FIRST_VIEW_ID);
        mParentView.setAdapter(parentAdapter);
        mParentView.setOnItemClickListener(parentListClickListener);
        mViewFlipper.addView(mParentView);

        mChildView = new ListView(this);
        mChildView.setId(VIEWFLIPPER_SECOND_VIEW_ID);
    }

    private String getTitleString() {
        // Maps mParentAction to a title string: SEARCH, SHARE and PARTY each have their own, and
        // NONE falls back to the generic Action text.
        return ParentAction.SEARCH.equals(mParentAction) ?
                getString(R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING)
            :
                ParentAction.SHARE.equals(mParentAction) ?
                        getString(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING)
                    :
                        ParentAction.PARTY.equals(mParentAction) ?
                                getString(R.string.IDMR_TEXT_COMMON_PARTY_STRING)
                            :
                                getString(R.string.IDMR_TEXT_ACTION_STRING);
    }

    @Override
    public void onGetTimeNotify(long time) {
        // Callback from NtpClient for the Share path. It decides whether cached SN info has
        // expired and then shows the cached list or fetches fresh info.
        DevLog.d(LOG_TAG, "onGetTimeNotify  time : " + time);

        boolean isExpired = false;
        // Trims the NTP value to its first 10 digits, e.g. 1234567890123 becomes 1234567890; a
        // value of 10 digits or fewer is kept as is.
        long ntpEpochSecond = changeUnixSecond(time, DEFAULT_DIGIT);

        // A zero time is treated as expired, which forces a fresh fetch from the server.
        if (ntpEpochSecond == 0) {
            isExpired = true;
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            Date dt = new Date(ntpEpochSecond * 1000);
            DevLog.d(LOG_TAG, "NtpClient  " + sdf.format(dt));

            long expireTime = mPreferencesStorage.getPimExpireTime();
            Date dt2 = new Date(expireTime * 1000);
            DevLog.d(LOG_TAG, "expireTime  " + sdf.format(dt2));

            // Both sides are in seconds; equality already counts as expired. A stored expiry of 0
            // makes every positive NTP time expired.
            if (ntpEpochSecond >= expireTime) {
                isExpired = true;
            }
        }

        DevLog.d(LOG_TAG, "** isExpired : " + isExpired);

        if (isExpired) {
            // get ConnectionInfo from SSS
            expiredShareAction();
        } else {
            // show childView
            mLoadingSnInfoDialog.dismiss();

            List<SNItem> snList = mPreferencesStorage.getSNItems();
            CustomListAdapter childAdapter = new CustomListAdapter(this,
                    RelatedActionDialogConfig.createSocialListFromSNItemList(
                            snList, getString(R.string.IDMR_TEXT_CAUTION_NO_SERVICES_STRING)));

            // Wrapping the cached items keeps mSNConnectInfo filled, so a later child tap can pick
            // the SNItem at the tapped position.
            mSNConnectInfo = createTempSNConnectInfo(snList);
            mParentAction = ParentAction.SHARE;
            showChildView(childAdapter);
        }
    }

    @Override
    public void onCancelNotify() {
        DevLog.d(LOG_TAG, "onCancelNotify");
    }

    // temporarily create for adapt param in showChildview
    private SNConnectInfo createTempSNConnectInfo(List<SNItem> itemList) {
        // Carries only the item list; no SNConfig is set.
        SNConnectInfo info = new SNConnectInfo();

        info.setSNList(itemList);

        return info;
    }

    private void expiredShareAction() {
        // get ConnectionInfo from SSS
        mGetSnInfoThreadId = mSnClient.getSNConnectInfo(new SNClient.GetSNConnectInfoNotify() {
            @Override
            public void onGetSNConnectInfoNotify(SNConnectInfo connectInfo) {
                DevLog.d(LOG_TAG, ">> onGetSNConnectInfoNotify");

                mSNConnectInfo = connectInfo;
                mLoadingSnInfoDialog.dismiss();
                // An SSL error result shows a caution with a no-op OK button, and the parent list
                // stays on screen. A null connectInfo skips this branch and falls through to the
                // non-PIM path.
                if (null != connectInfo && SNResponse.SNResultCode.SSLError.equals(connectInfo.getConfigResponse().getErrorCode())) {
                    // SSL error: show caution
                    AlertDialog.Builder saveInvalidSSLCertificate = new AlertDialog.Builder(RelatedActionDialogActivity.this);
                    saveInvalidSSLCertificate.setTitle(R.string.IDMR_TEXT_CAUTION_SSL_SERVER_STRING);
                    saveInvalidSSLCertificate.setPositiveButton(R.string.IDMR_TEXT_COMMON_OK_STRING, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    saveInvalidSSLCertificate.create().show();
                } else {
                    if (!shouldShowPim()) {
                        DevLog.v(LOG_TAG, "shouldShowPim() == false ");
                        // No consent needed, so the PIM version and agreement flags are left
                        // untouched while expiry, server URL and items are still saved.
                        saveSnInfo(false);
                        showChildView(createSocialAdapter());
                        mParentAction = ParentAction.SHARE;
                    } else {
                        showPimCheckDialog(new PimCheckListener() {
                            @Override
                            public void onPimAgreed(boolean hasAgreed) {
                                // Declining the policy saves nothing and does not open the child
                                // list.
                                if (hasAgreed) {
                                    saveSnInfo(true);
                                    showChildView(createSocialAdapter());
                                    mParentAction = ParentAction.SHARE;
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onCancelNotify() {
                DevLog.d(LOG_TAG, ">> onCancelNotify (getSNConnectInfo)");
            }
        });
    }

    private void saveSnInfo(boolean savePimInfo) {
        // Nothing is written when no connection info arrived, so earlier cached values remain.
        if (mSNConnectInfo == null) {
            DevLog.d(LOG_TAG, "saveSnInfo fail: SNConnectInfo == null");
            return;
        }

        // Without a config only the item list is stored; PIM data, expiry and the server URL keep
        // their old values.
        if (mSNConnectInfo.getSNConfig() != null) {
            if (savePimInfo) {
                // save PIM info
                mPreferencesStorage.setPimVersion(mSNConnectInfo.getSNConfig().getPIMVersion());
                mPreferencesStorage.setAgreedToPIM(true);
            }

            DevLog.d(LOG_TAG, "saveSnInfo success: save SNConfig info");

            long expiresTime = 0;
            // If expires is not numeric the expiry is stored as 0, so the next NTP check finds it
            // expired and fetches again.
            try {
                expiresTime = Long.valueOf(mSNConnectInfo.getSNConfig().getExpires());
            } catch(NumberFormatException e) {
                DevLog.e(LOG_TAG, "NumberFormatException: change to long for expires time");
            }

            mPreferencesStorage.setPimExpireTime(expiresTime);
            mPreferencesStorage.setSssApiUrl(mSNConnectInfo.getSNConfig().getSeverBase());
        }

        mPreferencesStorage.setSNItems(mSNConnectInfo.getSNList());

    }

    /**
     * Keeps the first digit characters of the decimal form; with digit 10, 1234567890123 becomes
     * 1234567890 and 987654321 stays 987654321.
     */
    private long changeUnixSecond(long unixTime, int digit) {
        long epochLongTime = unixTime;
        String strTime = Long.toString(unixTime);

        if (strTime == null) {
            epochLongTime = 0;
        } else {
            if (strTime.length() <= digit) {
                // keep, not trim
            } else {
                epochLongTime = Long.valueOf(strTime.substring(0,digit));
            }
        }

        return epochLongTime;
    }

    /**
     * Whether to show PIM dialog.
     */
    private boolean shouldShowPim() {
        // PIM is shown only when a config with a non-empty PIM URL and at least one SN item are
        // present. Then it is shown if not yet agreed, if no version is stored, or if the stored
        // version differs from the config's, e.g. stored 1 against server 2.
        boolean shouldShow = false;

        if ( mSNConnectInfo != null
             && mSNConnectInfo.getSNConfig() != null
             && !TextUtils.isEmpty(mSNConnectInfo.getSNConfig().getPIMUrl())
             && mSNConnectInfo.getSNList() != null
             && mSNConnectInfo.getSNList().size() >= 1 ) {

            // user has not agreed to PIM yet.
            if ( !mPreferencesStorage.isAgreedToPIM() ) {
                shouldShow = true;
            } else { // user has agreed to PIM.
                // check version
                String oldVersion = mPreferencesStorage.getPimVersion();
                if (oldVersion == null) {
                    // always show when first call
                    shouldShow = true;
                } else {
                    // user has agreed to PIM.
                    // but if PIM version change show PIM again.
                    if ( !oldVersion.equals(mSNConnectInfo.getSNConfig().getPIMVersion()) ) {
                        shouldShow = true;
                    }
                }
            }
        }

        return shouldShow;
    }

    private void showChildView(CustomListAdapter childAdapter){
        // Uses the activity's own title, not getTitleString().
        mTitleBar.setTitle(getTitle());
        mChildView.setOnItemClickListener(childListClickListener);
        mChildView.setAdapter(childAdapter);

        // when show childView, must remove previous childView before then.
        int childCount = mViewFlipper.getChildCount();
        // Starts at index 1 so the parent list at index 0 is kept.
        for (int i = VIEWFLIPPER_SECOND_VIEW_ID - 1; i < childCount; i++) {
            mViewFlipper.removeViewAt(i);
        }

        // Reuses the single mChildView created in initialViewFlipper, unlike the parent click
        // path, which builds a new ListView each time.
        mViewFlipper.addView(mChildView);
        mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.action_dialog_push_left_in));
        mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.action_dialog_push_left_out));
        // Slides left to the child list; the Back handler slides right with showPrevious.
        mViewFlipper.showNext();
        mTitleBar.showButton(RelatedActionDialogTitleBar.ButtonType.BACK);
    }

    /**
     * Builds the share list from mSNConnectInfo's items, or from null if no info was received,
     * with the no-services caution text passed for the empty case.
     */
    private CustomListAdapter createSocialAdapter() {
        List<SNItem> snItemList = null;
        if (mSNConnectInfo != null) {
            snItemList = mSNConnectInfo.getSNList();
        }
        CustomListAdapter childAdapter = new CustomListAdapter(this,
                RelatedActionDialogConfig.createSocialListFromSNItemList(
                        snItemList, getString(R.string.IDMR_TEXT_CAUTION_NO_SERVICES_STRING)));

        return childAdapter;
    }

    private void showPimCheckDialog(final PimCheckListener listener) {
        // The PIM URL gets a query string from SNClient for the config's PIM version, appended
        // after a question mark.
        String pimUrl = mSNConnectInfo.getSNConfig().getPIMUrl() + "?" + mSnClient.getQueryString(mSNConnectInfo.getSNConfig().getPIMVersion());
        RelatedActionDialogPimLayout pimWebView = new RelatedActionDialogPimLayout(RelatedActionDialogActivity.this, pimUrl, new PIMWebViewSetter.OnPageFinishedListener() {
            @Override
            public void onPageFinished(boolean isSuccess) {
                // Accept is enabled only when the page loaded successfully and the dialog is still
                // open.
                if ( mShowPimDialog != null && isSuccess) {
                    Button btn = mShowPimDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    if (btn != null) {
                        btn.setEnabled(true);
                    }
                }
            }
        });

        pimWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        AlertDialog.Builder pimDialog = new AlertDialog.Builder(RelatedActionDialogActivity.this);
        pimDialog.setTitle(R.string.IDMR_TEXT_PRIVACY_POLICY_STRING);
        pimDialog.setPositiveButton(R.string.IDMR_TEXT_COMMON_ACCEPT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPimAgreed(true);
            }
        });
        // Do not accept reports false, which leaves the user on the parent list with nothing
        // saved.
        pimDialog.setNegativeButton(R.string.IDMR_TEXT_COMMON_DO_NOTACCEPT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPimAgreed(false);
            }
        });
        mShowPimDialog = pimDialog.create();
        // The web view fills the dialog with zero spacing on every side.
        mShowPimDialog.setView(pimWebView, 0, 0, 0, 0);
        mShowPimDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mShowPimDialog = null;
            }
        });
        mShowPimDialog.show();
        // accept stays disabled until the PIM page has loaded
        Button btn = mShowPimDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The Accept button is looked up after show(), since the button views are available only
        // once the dialog is built; it stays disabled until the page finishes loading.
        if (btn != null) {
            btn.setEnabled(false);
        }
    }

    /**
     * ListAdapter for Action Dialog
     *
     */
    private class CustomListAdapter extends ArrayAdapter<RelatedActionDialogConfig.ServiceItem> {

        private LayoutInflater mInflater;
        /**
         * Same list given to the superclass; getView and isEnabled index it directly by position.
         */
        private List<RelatedActionDialogConfig.ServiceItem> mItems;

        /**
         * Constructor
         * @param context
         *  Applicaiton context
         * @param objects
         *  Items that associated with each ServiceItem entries
         */
        public CustomListAdapter(Context context,
                ArrayList<RelatedActionDialogConfig.ServiceItem> objects) {
            super(context, 0, objects);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mItems = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses a recycled row when given; a new row is inflated only when none is passed in.
            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.related_action_dialog_list, null);
            }
            RelatedActionDialogConfig.ServiceItem serviceItem = mItems.get(position);
            // A null item or an empty name is drawn as an empty row with the arrow hidden and the
            // text left as inflated or recycled.
            if (serviceItem != null && !"".equals(serviceItem.getName())) {
                // ListItem for Action Dialog
                TextView textView = (TextView) convertView
                        .findViewById(R.id.action_dialog_list_text);
                textView.setText(serviceItem.getName());

                ImageView arrowView = (ImageView) convertView
                        .findViewById(R.id.action_dialog_list_arrow);
                // The arrow is hidden with INVISIBLE, not GONE, so the row keeps its layout width.
                if (serviceItem.isSelectable()) {
                    arrowView.setVisibility(View.VISIBLE);
                } else {
                    arrowView.setVisibility(View.INVISIBLE);
                }
            } else {
                // ListItem for EmptyView
                ImageView arrowView = (ImageView) convertView
                        .findViewById(R.id.action_dialog_list_arrow);
                arrowView.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            RelatedActionDialogConfig.ServiceItem serviceItem = mItems.get(position);
            // Rows whose item is not selectable cannot be clicked, so neither click listener
            // receives them.
            return serviceItem.isSelectable();
        }
    }

    /** Click on list item of Parent-view */
    private AdapterView.OnItemClickListener parentListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Parent rows are matched by their displayed name against string resources, so names
            // must match those resources exactly.
            RelatedActionDialogConfig.ServiceItem excuted = (RelatedActionDialogConfig.ServiceItem) parent.getItemAtPosition(position);

            if (!excuted.hasChild()) {
                // if there is no child-item, return now. ex) disc info
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                // Every parent item without children returns DISC_INFO alone, without keyword,
                // viewing status or SN item extras.
                extras.putSerializable(RelatedActionDialogActivity.class.getSimpleName() + "select_action", RelatedAction.DISC_INFO);
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
                finish();

            } else {
                // Share, search, etc.
                ListView child = (ListView) mViewFlipper.findViewById(VIEWFLIPPER_SECOND_VIEW_ID);
                // A child list left from an earlier visit is removed so the flipper holds at most
                // the parent plus the new child.
                if (child != null) {
                    mViewFlipper.removeView(child);
                }
                child = new ListView(RelatedActionDialogActivity.this);
                child.setId(VIEWFLIPPER_SECOND_VIEW_ID);

                // Create child-view
                CustomListAdapter childAdapter = null;

                // configure child view for the selected action
                String actionName = excuted.getName();

                if (getString(R.string.IDMR_TEXT_COMMON_RELATED_CONTENTS_SEARCH_STRING).equals(actionName)) {
                    childAdapter = new CustomListAdapter(RelatedActionDialogActivity.this,
                            RelatedActionDialogConfig.getRelatedList());
                    mParentAction = ParentAction.SEARCH;
                } else if (getString(R.string.IDMR_TEXT_COMMON_BUTTON_SHARE_STRING).equals(actionName)) {
                    // check NTP time first; cached SN info is used unless it has expired
                    mSnClient = ((MediaRemote) getApplication()).getSNClient();
                    mNtpClient = new NtpClient(false);
                    mGetNtpTimeThreadId = mNtpClient.getNtpTime(RelatedActionDialogActivity.this);

                    // loading dialog
                    mLoadingSnInfoDialog = new Dialog(RelatedActionDialogActivity.this);
                    mLoadingSnInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mLoadingSnInfoDialog.setContentView(R.layout.related_action_dialog_load_info_layout);
                    mLoadingSnInfoDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            DevLog.d(LOG_TAG, ">> onCancel LoadingSnInfoDialog  Thread : " + mGetSnInfoThreadId);
                            // Cancelling the loading dialog stops whichever requests still have
                            // ids and resets them to the sentinel, so a second cancel does
                            // nothing.
                            if (mGetSnInfoThreadId != DEFAULT_THREAD_ID) {
                                mSnClient.cancelThread(mGetSnInfoThreadId);
                                mGetSnInfoThreadId = DEFAULT_THREAD_ID;
                            }

                            if (mGetNtpTimeThreadId != DEFAULT_THREAD_ID) {
                                mNtpClient.cancelThread(mGetNtpTimeThreadId);
                                mGetNtpTimeThreadId = DEFAULT_THREAD_ID;
                            }
                        }
                    });
                    mLoadingSnInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            mLoadingSnInfoDialog = null;
                        }
                    });
                    mLoadingSnInfoDialog.show();
                    // Returns early, so the ListView made above is dropped and the flip and Back
                    // button happen later in showChildView.
                    return;
                } else if (getString(R.string.IDMR_TEXT_COMMON_PARTY_STRING).equals(actionName)) {
                    childAdapter = new CustomListAdapter(RelatedActionDialogActivity.this,
                            RelatedActionDialogConfig.getPartyList());
                    mParentAction = ParentAction.PARTY;
                }

                // mParentAction has just been set for search or party, so this shows that
                // section's title.
                mTitleBar.setTitle(getTitleString());

                child.setOnItemClickListener(childListClickListener);
                child.setAdapter(childAdapter);
                // The child becomes the flipper's last view, so showNext moves from the parent to
                // it.
                mViewFlipper.addView(child);

                // Flipp to child-view
                mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(RelatedActionDialogActivity.this, R.anim.action_dialog_push_left_in));
                mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(RelatedActionDialogActivity.this, R.anim.action_dialog_push_left_out));
                mViewFlipper.showNext();

                // change title-bar : for [Close]->[Back]
                mTitleBar.showButton(RelatedActionDialogTitleBar.ButtonType.BACK);
            }
        }
    };

    /** Click on list item of Child-view */
    private AdapterView.OnItemClickListener childListClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {

            // OTHER stays when no resource string matches the tapped name or no parent action is
            // set; that ends with RESULT_CANCELED.
            RelatedAction relatedAction = RelatedAction.OTHER;
            SNItem selectedSNItem = null;
            RelatedActionDialogConfig.ServiceItem excuted = (RelatedActionDialogConfig.ServiceItem) parent.getItemAtPosition(position);
            String selectedActionStr = excuted.getName(); // get action-string

            // get RelatedAction selected
            if (ParentAction.SEARCH.equals(mParentAction)) {
                if (getString(R.string.IDMR_TEXT_COMMON_SERVICE_YOUTUBE_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.SEARCH_YOUTUBE;
                } else if (getString(
                        R.string.IDMR_TEXT_COMMON_SERVICE_WIKIPEDIA_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.SEARCH_WIKIPEDIA;
                } else if (getString(
                        R.string.IDMR_TEXT_COMMON_SERVICE_TWITTER_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.SEARCH_TWITTER;
                } else if (getString(R.string.IDMR_TEXT_COMMON_SERVICE_IMDB_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.SEARCH_IMDB;
                } else if (getString(
                        R.string.IDMR_TEXT_COMMON_CROSS_SERVICE_SEARCH_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.SEARCH_CROSS_SERVICE;
                }
            } else if (ParentAction.SHARE.equals(mParentAction)) {
                relatedAction = RelatedAction.SHARE;
                // get SNItem
                if (mSNConnectInfo != null) {
                    List<SNItem> sNItems = mSNConnectInfo.getSNList();
                    try {
                        // The SN item is taken at the tapped row's position, which relies on the
                        // share list listing items in the same order as getSNList(). An
                        // out-of-range index leaves it null.
                        selectedSNItem = sNItems.get(position);
                    } catch (IndexOutOfBoundsException e) {
                        DevLog.e("RelatedActionDialogFragment: IndexOutOfBoundsException get index : " + position);
                    }
                }
            } else if (ParentAction.PARTY.equals(mParentAction)) {
                if (getString(R.string.IDMR_TEXT_COMMON_PARTY_START_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.PARTY_START;
                } else if (getString(
                        R.string.IDMR_TEXT_COMMON_PARTY_CLOSE_STRING)
                        .equals(selectedActionStr)) {
                    relatedAction = RelatedAction.PARTY_CLOSE;
                }
            }

            // Any chosen action returns RESULT_OK with the action, keyword, viewing status and SN
            // item (null unless sharing), all under class-name-prefixed keys.
            if (!RelatedAction.OTHER.equals(relatedAction)) {
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                String classSimpleName = RelatedActionDialogActivity.class.getSimpleName();
                extras.putSerializable(classSimpleName + "select_action", relatedAction);
                extras.putString(classSimpleName + "keyword", mKeyword);
                extras.putSerializable(classSimpleName + "viewing_status", mViewingStasuts);
                extras.putSerializable(classSimpleName + "sn_item", selectedSNItem);
                intent.putExtras(extras);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_CANCELED);
            }
            // The activity finishes after any child tap, whether or not an action was found.
            finish();
        }
    };

    /**
     * Reports the PIM dialog's result: true from Accept, false from Do not accept.
     */
    private interface PimCheckListener {
        void onPimAgreed(boolean hasAgreed);
    }
}
