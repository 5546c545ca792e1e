/*
 * Custom layout that inflates the now-playing bar and fills it from the viewing status passed to
 * updateBar. The source string picks one of four branches (disc, net, broadcast, input): disc and
 * broadcast fetch content information asynchronously from the UNR client, while net and input draw
 * at once. The fields mTitleStr, mSourceStr and mCurrentSource remember what is shown, so a
 * repeated update with unchanged data skips the redraw and the activity log entry. The listener
 * hears only transitions of hasContentToShow. A tap on the info area or the action button builds a
 * RelatedActionDialogStatus from the stored source and hands it to the listener.
 */
package com.draratro.seconddisplay.functions;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.activitylog.ActivityLogClient;
import com.draratro.seconddisplay.common.activitylog.ContentType;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.CastInfo;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.DeviceConfig;
import com.draratro.seconddisplay.common.unr.DeviceRecord;
import com.draratro.seconddisplay.common.unr.NotifyStatus;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.common.unr.ViewingStatus;
import com.draratro.seconddisplay.functions.discinfo.DiscThumbnailCache;
import com.draratro.seconddisplay.functions.discinfo.StoreContentData;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.List;

public class NowPlayingBar extends RelativeLayout {

    /**
     * Names the branch that drew the bar; kept in mCurrentSource and passed to the listener on a
     * tap. INPUT is never passed, because the click handler has no input branch.
     */
    public enum ViewSource {
        DISC,
        NET,
        INPUT,
        RF;
    }

    /**
     * Compared with the source string of the viewing status; CERS_PARTY_NOT_READY is compared with
     * the notify status value instead.
     */
    private static final String CERS_SRC_OTHERS = "Others";
    private static final String CERS_SRC_EXTINPUT = "ExtInput";
    private static final String CERS_SRC_BROADCAST = "Broadcast";
    private static final String CERS_SRC_DVD = "DVD";
    private static final String CERS_SRC_CD = "CD";
    private static final String CERS_SRC_BD = "BD";
    private static final String CERS_SRC_NET = "Net";
    private static final String CERS_PARTY_NOT_READY = "nr";

    private final UnrClient mUnrClient;
    private final ActivityLogClient mActivityLogClient;

    /**
     * Written only through setNpbContentsExistence, which calls the listener only when the value
     * flips.
     */
    public boolean hasContentToShow = false;

    public interface NpbListener {
        void onNpbClicked(ViewSource source, ViewingStatus status, String name, RelatedActionDialogStatus dialogStatus);

        void onNpbVisibilityChanged();
    }

    private NpbListener mNpbListener = null;

    /**
     * Cleared to null by removeNpbContents, so the next update counts as a change in every branch;
     * mSourceStr also selects the click branch and the default disc image.
     */
    private String mTitleStr = null;
    private String mSourceStr = null;
    private boolean mIsPartySupport = false;
    private ViewSource mCurrentSource = null;
    private ViewingStatus mViewingStatus = null;

    private FrameLayout mInformationAreaFrame;

    private ImageView mImage;
    private TextView mDiscTitle;
    private TextView mDiscSummary;

    private ImageView mBivlImage;
    private TextView mBivTitle;

    private ImageView mRfImage;
    private TextView mRfTitle;

    private TextView mSource;

    private final ImageButton mActionButton;

    private final Context mContext;

    /**
     * Content info recorded when the click listeners are attached; a disc tap stores it in
     * StoreContentData. It is null after a net update.
     */
    private ContentInfo mCurrentInfo = null;

    public NowPlayingBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        // The application context must be MediaRemote, or these casts throw ClassCastException.
        mUnrClient = ((MediaRemote) mContext.getApplicationContext()).getUnrClient();
        mActivityLogClient = ((MediaRemote) mContext.getApplicationContext()).getActivityLogClient();

        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout attributes on the root element are dropped and
        // addView applies default params.
        RelativeLayout mBaseNpbLayout = (RelativeLayout) inflater.inflate(R.layout.now_playing_bar, null);

        // to prohibit transmission to lower layer coordinates
        mBaseNpbLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        this.addView(mBaseNpbLayout);

        // findViewById searches this view's children, so the lookups here and in the setup methods
        // work only after addView above.
        mActionButton = (ImageButton) findViewById(R.id.npb_action_button);

        setupCommonLayoutParts();
        setupDiscInfoLayoutParts();
        setupBivlInfoLayoutParts();
        setupSourceInputInfoLayoutParts();
        setupRfInfoLayoutParts();
    }

    public void setNpbListener(NpbListener listener) {
        mNpbListener = listener;
    }

    private void setupCommonLayoutParts() {
        mInformationAreaFrame = (FrameLayout) findViewById(R.id.info_touch_area);
    }

    private void setupDiscInfoLayoutParts() {
        mImage = (ImageView) findViewById(R.id.image_icon);

        // The marquee title and summary are created in code and appended to the placeholder
        // containers of the inflated layout.
        mDiscTitle = new NowPlayingBarMarqueeTextView(mContext);
        mDiscTitle.setTextAppearance(mContext, R.style.TextRule_NpbRegular_DiscTitle);
        RelativeLayout topTextLayout = (RelativeLayout) findViewById(R.id.text_layout);

        topTextLayout.addView(mDiscTitle);

        mDiscSummary = new NowPlayingBarMarqueeTextView(mContext);
        mDiscSummary.setTextAppearance(mContext, R.style.TextRule_NpbSmall_DiscSummary);
        RelativeLayout subTextLayout = (RelativeLayout) findViewById(R.id.sub_text_layout);

        subTextLayout.addView(mDiscSummary);
    }

    private void setupBivlInfoLayoutParts() {
        mBivlImage = (ImageView) findViewById(R.id.bivl_image_icon);

        mBivTitle = new NowPlayingBarMarqueeTextView(mContext);
        mBivTitle.setTextAppearance(mContext, R.style.TextRule_NpbRegular_BivTitle);

        RelativeLayout videoContentDetailLayout = (RelativeLayout) findViewById(R.id.bivl_text_layout);
        videoContentDetailLayout.addView(mBivTitle);
    }

    private void setupSourceInputInfoLayoutParts() {
        mSource = (TextView) findViewById(R.id.input_text_layout);
    }

    private void setupRfInfoLayoutParts() {
        mRfImage = (ImageView) findViewById(R.id.rf_image_icon);
        // The RF icon is set once here; setRfContentInfo only toggles its visibility.
        mRfImage.setImageResource(R.drawable.ic_nowplaying_rf);

        mRfTitle = new NowPlayingBarMarqueeTextView(mContext);
        mRfTitle.setTextAppearance(mContext, R.style.TextRule_NpbRegular_BivTitle);

        RelativeLayout videoContentDetailLayout = (RelativeLayout) findViewById(R.id.rf_text_layout);
        videoContentDetailLayout.addView(mRfTitle);
    }

    /**
     * Decides whether the bar may show at all. Sources "ExtInput", "Others" or "" always hide it.
     * "Broadcast", or a remote type of exactly "STR", shows it even with an empty title. Any other
     * source needs a non-empty title: "BD" with title "" gives false, "BD" with "Movie" gives
     * true. A null source matches no constant and falls through to the STR test, and deviceRecord
     * must be non-null there.
     */
    private boolean isAvailableInfoToShowBar(String title, String source,
            DeviceRecord deviceRecord) {
        boolean result = true;
        if (CERS_SRC_EXTINPUT.equals(source)
                || CERS_SRC_OTHERS.equals(source)
                || "".equals(source)) {
            result = false;
        } else if (CERS_SRC_BROADCAST.equals(source)
                || deviceRecord.getRemoteType().equals("STR")) {
            result = true;
        } else {
            if (title == null || "".equals(title)) {
                result = false;
            }
        }
        return result;
    }

    /**
     * Only forgets the remembered strings and flips the visibility flag. View texts and
     * mCurrentSource stay as they were.
     */
    private void removeNpbContents() {

        mTitleStr = null;
        mSourceStr = null;

        setNpbContentsExistence(false);
    }

    /**
     * Party support is true only when a notify status is present and its value is not "nr"; a null
     * status gives false.
     */
    private void updatePartyInfo(NotifyStatus notifyStatus) {
        if (notifyStatus != null && !CERS_PARTY_NOT_READY.equals(notifyStatus.getValue()))
            mIsPartySupport = true;
        else
            mIsPartySupport = false;
    }

    /**
     * Fetches only when entering disc mode or when the title differs from mTitleStr.
     * mCurrentSource is set before the callback arrives, while the strings are recorded only
     * inside it.
     */
    private void updateDiscSourceInfo(final String title, final String source) {
        if (!ViewSource.DISC.equals(mCurrentSource) || !title.equals(mTitleStr)) {
            mUnrClient
                    .getContentInformaition(new UnrClient.GetContentInformationNotify() {

                        @Override
                        public void onGetContentInformationNotify(ContentInfo contentInfo) {
                            // A null result leaves the previous content and remembered strings
                            // untouched.
                            if (contentInfo != null) {
                                mTitleStr = title;
                                mSourceStr = source;
                                // setContentInfo then overwrites mTitleStr with the title from the
                                // content info itself.
                                setContentInfo(contentInfo);
                                setOnClickListenersForUpperArea(contentInfo);

                                mActivityLogClient.addShowContentLog(ContentType.discinfo);
                            }
                        }

                        @Override
                        public void onCancelNotify() {
                        }
                    });
        }
        mCurrentSource = ViewSource.DISC;
    }

    /**
     * Draws synchronously. Redraw and log happen only on entering net mode or on a title change,
     * but the click listeners are reattached on every call with no content info.
     */
    private void updateNetSourceInfo(final String title, String source) {
        if (!ViewSource.NET.equals(mCurrentSource) || !title.equals(mTitleStr)) {
            mTitleStr = title;
            mSourceStr = source;
            setNpBarView(mTitleStr, mSourceStr, true);
            mActivityLogClient.addShowContentLog(ContentType.bivl);
        }
        mCurrentSource = ViewSource.NET;
        setOnClickListenersForUpperArea(null); // no need to pass data
    }

    /**
     * Keyed on the source string, not the title. The action button is hidden, but the listeners
     * stay attached; a tap then matches no branch in onClickToCallAction and does nothing.
     */
    private void updateInputSourceInfo(final String title, final String source,
            DeviceRecord deviceRecord) {
        if (!ViewSource.INPUT.equals(mCurrentSource) || !source.equals(mSourceStr)) {
            mTitleStr = title;
            mSourceStr = source;
            setNpBarView(mTitleStr, mSourceStr, false);
            mActionButton.setVisibility(View.GONE);
        }
        mCurrentSource = ViewSource.INPUT;

    }

    /**
     * Fetches on every call. The change test runs inside the callback on the cleaned title, so an
     * unchanged broadcast title neither redraws nor logs again.
     */
    private void updateRfSourceInfo(final String title, final String source) {

        mUnrClient
                .getContentInformaition(new UnrClient.GetContentInformationNotify() {
                    @Override
                    public void onGetContentInformationNotify(
                            ContentInfo contentInfo) {

                        if (contentInfo != null) {
                            String tempTitle = cleanRfTitle(contentInfo.getTitle());
                            if (TextUtils.isEmpty(tempTitle)) {
                                // A title made up only of stripped characters (or a null title)
                                // hides the bar.
                                removeNpbContents();
                            } else if (!tempTitle.equals(mTitleStr)) {
                                mTitleStr = tempTitle;
                                mSourceStr = source;
                                setRfContentInfo(contentInfo);
                                setOnClickListenersForUpperArea(contentInfo);
                                mActivityLogClient.addShowContentLog(ContentType.broadcast);
                            }
                        }
                    }

                    @Override
                    public void onCancelNotify() {
                    }
                });

        mCurrentSource = ViewSource.RF;
    }

    /**
     * Entry point for status updates. The status is stored before the null check, so the click
     * handler always passes the latest one, including null after a hide.
     */
    public void updateBar(ViewingStatus viewingStatus, NotifyStatus notifyStatus) {

        mViewingStatus = viewingStatus;

        if (viewingStatus == null) {
            removeNpbContents();
            return;
        }

        if (mUnrClient == null)
            return;

        final DeviceRecord deviceRecord = mUnrClient
                .getCurrentDeviceRecord();
        final String title = mViewingStatus.getTitle();

        final boolean isStr = DeviceConfig
                .isStrRemoteDevice(deviceRecord.getRemoteType());

        String source;
        // On an "STR" remote set to "Zone2", the bar follows the zone 2 source instead of the main
        // source.
        if (deviceRecord.getRemoteType().equals(
                "STR")
                && deviceRecord.getStrZone().equals(
                        "Zone2")) {
            source = mViewingStatus.getZone2Source();
        } else {
            source = mViewingStatus.getSource();
        }

        // When the bar is hidden here, the party flag below keeps its previous value.
        if (!isAvailableInfoToShowBar(title, source, deviceRecord)) {
            removeNpbContents();
            return;
        }

        updatePartyInfo(notifyStatus);

        // When DeviceConfig reports the remote type as an STR device, every source falls through
        // to the input branch; source "BD" then shows only the text "BD".
        if (isDiscSource(source) && !isStr) {
            updateDiscSourceInfo(title, source);
        } else if (isNetSource(source) && !isStr) {
            updateNetSourceInfo(title, source);
        } else if (isBroadcastSource(source) && !isStr) {
            updateRfSourceInfo(title, source);
        } else {
            updateInputSourceInfo(title, source, deviceRecord);
        }
    }

    /**
     * Dispatches on mSourceStr, not mCurrentSource, and passes the text currently in the matching
     * title view as the name.
     */
    private OnClickListener onClickToCallAction = new OnClickListener() {

        @Override
        public void onClick(View v) {

            if (mNpbListener != null) {
                RelatedActionDialogStatus status = new RelatedActionDialogStatus();
                status.setIsPartySupported(mIsPartySupport);
                if (isDiscSource(mSourceStr)) {
                    // Stored before notifying, so the listener can read the disc info from
                    // StoreContentData.
                    StoreContentData.setStoredContentInfo(mCurrentInfo);
                    status.setHasDiscInfo(true);
                    DeviceRecord deviceRecord = mUnrClient.getCurrentDeviceRecord();
                    // BIV is offered for a disc only on a non-demo device that reports BIV
                    // support.
                    if (!deviceRecord.isDemoDevice() && (deviceRecord.isBivSupport())) {
                        status.setIsBivSupported(true);
                    } else {
                        status.setIsBivSupported(false);
                    }
                    status.setIsSubServiceSupported(true); // always true for Disc
                    mNpbListener.onNpbClicked(ViewSource.DISC, mViewingStatus, mDiscTitle.getText()
                            .toString(), status);
                } else if (isNetSource(mSourceStr)) {
                    status.setHasDiscInfo(false);
                    status.setIsBivSupported(mUnrClient.getCurrentDeviceRecord()
                            .isBivSupport());
                    status.setIsSubServiceSupported(true); // always true for Bivl
                    mNpbListener.onNpbClicked(ViewSource.NET, mViewingStatus, mBivTitle
                            .getText().toString(), status);

                } else if (isBroadcastSource(mSourceStr)) {
                    status.setHasDiscInfo(false);
                    status.setIsBivSupported(false);
                    status.setIsSubServiceSupported(false); // always false for Rf
                    mNpbListener.onNpbClicked(ViewSource.RF, mViewingStatus, mRfTitle
                            .getText().toString(), status);
                }
            }
        }
    };

    /**
     * The frame and the button share one listener; the button is made visible here, and the input
     * branch hides it again.
     */
    private void setOnClickListenersForUpperArea(ContentInfo contentInfo) {
        mCurrentInfo = contentInfo;
        mInformationAreaFrame
                .setOnClickListener(onClickToCallAction);
        mActionButton.setOnClickListener(onClickToCallAction);

        mActionButton.setVisibility(View.VISIBLE);
    }

    /**
     * Fetches content info outside the updateBar path and forces disc mode. The source string
     * becomes the content category, so the default image and summary match only if the category is
     * "BD", "DVD" or "CD". Party support is cleared and no activity log is written.
     */
    public void updateBarByContentInfo() {
        mUnrClient.getContentInformaition(new UnrClient.GetContentInformationNotify() {
            public void onGetContentInformationNotify(ContentInfo contentInfo) {
                if (contentInfo != null) {
                    mCurrentSource = ViewSource.DISC;
                    mIsPartySupport = false;
                    mSourceStr = contentInfo.getCategory();
                    setContentInfo(contentInfo);
                    setOnClickListenersForUpperArea(contentInfo);
                }
            }

            public void onCancelNotify() {
            }
        });

    }

    /**
     * Shows the disc icon and hides the other two. The thumbnail arrives asynchronously, and its
     * fallback reads mSourceStr when the callback runs. For a source other than BD, DVD or CD, the
     * icon keeps its previous drawable.
     */
    private void setContentInfo(ContentInfo contentInfo) {
        if (contentInfo != null) {
            mTitleStr = contentInfo.getTitle();
            mImage.setVisibility(View.VISIBLE);
            mBivlImage.setVisibility(View.INVISIBLE);
            mRfImage.setVisibility(View.INVISIBLE);
            DiscThumbnailCache.getDrawable(contentInfo, new ImageUtil.GetDrawableListener() {
                @Override
                public void onGetDrawable(Drawable d) {
                    if (d != null)
                        mImage.setImageDrawable(d);
                    else {
                        // set default image
                        if (CERS_SRC_BD.equals(mSourceStr))
                            mImage.setImageResource(R.drawable.ic_nowplaying_defaultdisc_bd);
                        else if (CERS_SRC_DVD.equals(mSourceStr))
                            mImage.setImageResource(R.drawable.ic_nowplaying_defaultdisc_dvd);
                        else if (CERS_SRC_CD.equals(mSourceStr))
                            mImage.setImageResource(R.drawable.ic_nowplaying_defaultdisc_cd);
                    }
                }
            });
            mDiscTitle.setText(contentInfo.getTitle());

            // For BD and DVD, actor names are joined with ", ". Blank names after the first are
            // skipped: ["A", "  ", "B"] gives "A, B". The first name is used as is, so ["", "B"]
            // gives ", B".
            if (CERS_SRC_BD.equals(mSourceStr) || CERS_SRC_DVD.equals(mSourceStr)) {
                List<CastInfo> actorList = contentInfo.getActorList();
                // A null actor or artist list leaves the previous summary text in place, as does
                // any other source.
                if (actorList != null) {
                    String infoStr = "";
                    for (int i = 0; i < actorList.size(); i++) {
                        if (i == 0) {
                            infoStr = actorList.get(i).getName();
                        } else {
                            String castName = actorList.get(i).getName();
                            if (castName != null && castName.trim().length() != 0) {
                                infoStr += ", " + actorList.get(i).getName();
                            }
                        }
                    }
                    mDiscSummary.setText(infoStr);
                }
            } else if (CERS_SRC_CD.equals(mSourceStr)) {
                List<CastInfo> artistList = contentInfo.getArtistList();
                if (artistList != null) {
                    // CD shows only the first artist; with no artist the summary is empty, as for
                    // BD and DVD with no cast.
                    mDiscSummary.setText(artistList.isEmpty() ? "" : artistList.get(0).getName());
                }
            }

            // Clears the texts of the other branches, so only the disc views carry content.
            mBivTitle.setText(null);
            mSource.setText(null);
            mRfTitle.setText(null);

            setNpbContentsExistence(true);
        } else {
            setNpbContentsExistence(false);
        }
    }

    /**
     * Uses mTitleStr, which holds the cleaned title, not the raw title from contentInfo, so the
     * stripped characters never reach the view.
     */
    private void setRfContentInfo(ContentInfo contentInfo) {
        if (contentInfo != null) {
            mRfTitle.setText(mTitleStr);
            mImage.setVisibility(View.INVISIBLE);
            mBivlImage.setVisibility(View.INVISIBLE);
            mRfImage.setVisibility(View.VISIBLE);
            mBivTitle.setText(null);
            mSource.setText(null);
            mDiscTitle.setText(null);
            mDiscSummary.setText(null);

            setNpbContentsExistence(true);
        } else {
            setNpbContentsExistence(false);
        }
    }

    private void setNpbContentsExistence(boolean value) {
        if (hasContentToShow != value) { // inform parent of change only
            hasContentToShow = value;
            // With no listener set, the change is recorded silently and no later call repeats it.
            if (mNpbListener != null)
                mNpbListener.onNpbVisibilityChanged();
        }

    }

    /**
     * The constant is the receiver of equals, so a null source returns false and does not throw.
     */
    public static boolean isDiscSource(String source) {
        return CERS_SRC_BD.equals(source)
                || CERS_SRC_DVD.equals(source)
                || CERS_SRC_CD.equals(source);
    }

    public static boolean isNetSource(String source) {
        return CERS_SRC_NET.equals(source);
    }

    public static boolean isBroadcastSource(String source) {
        return CERS_SRC_BROADCAST.equals(source);
    }

    /**
     * isShowTitleInstead is true only for net. With it and a non-null title, the title goes to
     * mBivTitle under the BIV icon. Otherwise only the source text is shown, and the BIV icon
     * keeps its previous visibility.
     */
    private void setNpBarView(String title, String source, boolean isShowTitleInstead) {
        mTitleStr = title;
        mSourceStr = source;
        mImage.setVisibility(View.INVISIBLE);
        mRfImage.setVisibility(View.INVISIBLE);
        if (isShowTitleInstead) {
            mBivlImage.setVisibility(View.VISIBLE);
            mBivlImage.setImageResource(R.drawable.ic_nowplaying_biv);
        }

        if (isShowTitleInstead && title != null) {
            mDiscTitle.setText(null);
            mDiscSummary.setText(null);
            mBivTitle.setText(title);
            mSource.setText(null);
            mRfTitle.setText(null);
        } else {
            mDiscTitle.setText(null);
            mDiscSummary.setText(null);
            mBivTitle.setText(null);
            mSource.setText(source);
            mRfTitle.setText(null);
        }
        setNpbContentsExistence(true);
    }

    private String cleanRfTitle(String value) {
        if (value == null)
            return "";

        String cleaned = value;
        DevLog.d(">> before : " + value);
        // The hex dumps record the exact characters before and after stripping in the debug log.
        DevLog.d(">> before dump : [" + dump(value) + "]");

        // strip private-use characters U+E250 to U+E274
        for (int i = 0xE250; i <= 0xE274; i++) {
            cleaned = cleaned.replace(Character.toString((char) i), "");
        }

        DevLog.d(">> after : " + cleaned);
        DevLog.d(">> after dump : [" + dump(cleaned) + "]");

        return cleaned;
    }

    /**
     * Renders each char as lowercase hex separated by single spaces: "Ab" gives "41 62".
     */
    private String dump(String value) {
        if (value == null || value.length() == 0)
            return "";

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            sb.append(Integer.toHexString(value.codePointAt(i)));
            sb.append(" ");
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * Returns the title shown for the current branch; INPUT or no source gives "". mCurrentSource
     * changes before a disc fetch completes, so until then this returns whatever the disc title
     * view still holds.
     */
    public String getShareString() {
        if (ViewSource.DISC.equals(mCurrentSource) && mDiscTitle.getText() != null) {
            return mDiscTitle.getText().toString();
        } else if (ViewSource.NET.equals(mCurrentSource) && mBivTitle.getText() != null) {
            return mBivTitle.getText().toString();
        } else if (ViewSource.RF.equals(mCurrentSource) && mRfTitle.getText() != null) {
            return mRfTitle.getText().toString();
        } else {
            return "";
        }
    }
}
