/*
 * Builds one row of a disc playback-history list from a ContentInfo and a history type, and the
 * constructor picks a known-title, unknown-title or no-disc layout and text. render binds the
 * row's views, fills them from what is already cached, and on the first render starts loading
 * details. For Video or Music it asks the UnrClient for content information by URL, and for
 * InsertDisc it uses the info kept at construction. setDiscInformation then requests a thumbnail
 * and builds a cast summary, writing into the views only while they are still tagged with this
 * item, because rows are reused. The context must be a MediaRemote, since it is cast to get the
 * UnrClient.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draratro.seconddisplay.MediaRemote;
import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.CastInfo;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.Response;
import com.draratro.seconddisplay.common.unr.UnrClient;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.List;

public class DiscHistoryTitleItem implements DiscHistoryItemInterface {

    /**
     * True when the title is non-empty; render uses it to choose between title, summary and
     * thumbnail or error text and a fallback icon.
     */
    private boolean isKnownDisc = false;

    /**
     * Set on the first render so the content lookup runs once per item, even when the row is
     * rendered again.
     */
    private boolean isUpdated = false;

    private final String mInfoUrl;

    private final String mTitleStr;

    private final Context mContext;

    /**
     * Thumbnail or default disc image, set asynchronously; render reuses it so a rebound row shows
     * the image without fetching again.
     */
    private Drawable mImageDrawable;

    /**
     * Cast summary from createSummary; null until information arrives, so the first render of a
     * known disc leaves the summary empty.
     */
    private String mSummaryStr;

    /**
     * View references are replaced by initLayout on every render and may later belong to a row
     * showing another item, which isBoundToRow checks.
     */
    private ImageView mImageView;

    private TextView mTitleView;

    private TextView mSummaryView;

    private String mErrorText;

    private int mLayoutType;

    private DiscHistoryItemType mItemType;

    private RelativeLayout mLoadingLayout;

    private final UnrClient.HistoryType mHistoryType;

    /**
     * Set here only for InsertDisc; for other types it is filled when the lookup answers, possibly
     * with null.
     */
    private ContentInfo mInfo;

    /**
     * Id returned by the content request, kept so cancelGetContentInfoThread can stop it; null
     * until a request starts and again after cancelling.
     */
    private Integer mUnrThreadId;

    /**
     * DiscHistoryTitleItem constructor
     */
    public DiscHistoryTitleItem(Context context, ContentInfo info, UnrClient.HistoryType htype, Response.ResultCode rcode) {
        mContext = context;

        // A null info leaves title and URL null, which sends the item into the unknown or no-disc
        // branch below.
        if (info != null) {
            mTitleStr = info.getTitle();
            mInfoUrl = info.getUrl();
        } else {
            mTitleStr = null;
            mInfoUrl = null;
        }
        // htype must be non-null; only an InsertDisc item keeps the info, because it is shown
        // directly instead of being looked up by URL.
        if (htype.equals(UnrClient.HistoryType.InsertDisc)) {
            mInfo = info;
        }
        mHistoryType = htype;

        if (!TextUtils.isEmpty(mTitleStr)) {
            isKnownDisc = true;
            mItemType = DiscHistoryItemType.Title;
            mLayoutType = R.layout.dischistory_title_item;
        } else {
            isKnownDisc = false;

            // rcode is read only for NoHistory: an OK code gives the "no playback history" text,
            // any other code the "could not get history" text. The default branch leaves
            // mErrorText null, so the title view is cleared.
            switch (mHistoryType) {
                case Video:
                    mItemType = DiscHistoryItemType.UnknownTitle;
                    mLayoutType = R.layout.dischistory_title_unknown_item;
                    mErrorText = mContext.getString(R.string.IDMR_TEXT_DISC_UNKNOWN_DISC_STRING);
                    break;
                case Music:
                    mItemType = DiscHistoryItemType.UnknownTitle;
                    mLayoutType = R.layout.dischistory_title_unknown_item;
                    mErrorText = mContext.getString(R.string.IDMR_TEXT_DISC_UNKNOWN_DISC_STRING);
                    break;
                case NoHistory:
                    mItemType = DiscHistoryItemType.NoDiscTitle;
                    mLayoutType = R.layout.dischistory_no_disc_item;
                    mErrorText = (rcode.equals(Response.ResultCode.OK) ? mContext.getString(R.string.IDMR_TEXT_DISC_NO_PLAYBACK_HISTORY_STRING) : mContext.getString(R.string.IDMR_TEXT_DISC_NOT_GET_PLAYBACK_HISTORY_STRING));
                    break;
                case InsertDisc:
                    mItemType = DiscHistoryItemType.NoDiscTitle;
                    mLayoutType = R.layout.dischistory_no_disc_item;
                    mErrorText = mContext.getString(R.string.IDMR_TEXT_DISC_NOT_GET_DISC_INFO_STRING);
                    break;
                default:
                    mItemType = DiscHistoryItemType.NoDiscTitle;
                    mLayoutType = R.layout.dischistory_no_disc_item;
                    break;
            }
        }
    }

    /**
     * Check whether this item is clickable.
     *
     * @return true if the item type is Title, otherwise false
     */
    @Override
    public boolean isClickable() {
        // Only rows with a real title react to clicks.
        return mItemType.equals(DiscHistoryItemType.Title);
    }

    /**
     * Returns layout resource type
     *
     * @return layout resource ID
     */
    @Override
    public int getLayout() {
        return mLayoutType;
    }

    /**
     * Render the view.
     */
    @Override
    public void render(View view) {
        // Must run first: it re-finds the views, clears the image, shows the loading frame and
        // tags the image view with this item.
        initLayout(view);

        if (mTitleView != null) {
            if (isKnownDisc) {
                mTitleView.setText(mTitleStr);
                mTitleView.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                mTitleView.setText(mErrorText);
            }
        }
        if (mSummaryView != null) {
            if (isKnownDisc) {
                mSummaryView.setText(mSummaryStr);
            } else {
                mSummaryView.setVisibility(View.GONE);
            }
        }
        if (mImageView != null) {
            if (isKnownDisc) {
                // If no drawable has arrived yet, the loading frame stays visible until the
                // setDiscInformation callback hides it.
                if (mImageDrawable != null) {
                    if (mLoadingLayout != null) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                    mImageView.setImageDrawable(mImageDrawable);
                }
            } else {
                // InsertDisc and NoHistory rows without a title keep the image cleared by
                // initLayout.
                if (mHistoryType.equals(UnrClient.HistoryType.Video)) {
                    mImageView.setImageResource(R.drawable.ic_dischistory_unknown_image_video);
                } else if (mHistoryType.equals(UnrClient.HistoryType.Music)) {
                    mImageView.setImageResource(R.drawable.ic_dischistory_unknown_image_music);
                }
            }
        }
        // The lookup starts after initLayout so its results can be pushed straight into the views
        // just bound.
        if (!isUpdated) {
            updateDiscHistoryItemInfo();
        }
    }

    /**
     * @return DiscHistoryItemType
     */
    @Override
    public DiscHistoryItemType getItemViewType() {
        return mItemType;
    }

    public String getInfoUrl() {
        return mInfoUrl;
    }

    public ContentInfo getInfo() {
        return mInfo;
    }

    public UnrClient.HistoryType getHistoryType() {
        return mHistoryType;
    }

    private void updateDiscHistoryItemInfo() {
        isUpdated = true;

        // Cast to MediaRemote to get the shared UnrClient; any other context type throws.
        UnrClient unrClient = ((MediaRemote) mContext).getUnrClient();

        switch (mHistoryType) {
            case Video:
            case Music:
                // Without a URL no request is made and the loading frame stays visible.
                if (mInfoUrl != null) {
                    // The answer arrives through the callback; a cancelled request does nothing
                    // here.
                    mUnrThreadId = unrClient.getContentInformaition(mInfoUrl, new UnrClient.GetContentInformationNotify() {
                        @Override
                        public void onGetContentInformationNotify(ContentInfo info) {
                            setDiscInformation(info);
                        }

                        @Override
                        public void onCancelNotify() {
                        }
                    });
                }
                break;
            case InsertDisc:
                // Uses the info stored in the constructor, which is only set for this type.
                setDiscInformation(mInfo);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the info, asks the thumbnail cache for an image and builds the summary; with null
     * info it falls back to the unknown image for Video and Music only.
     */
    private void setDiscInformation(ContentInfo info) {
        mInfo = info;
        if (info != null) {
            final String category = info.getCategory();

            DiscThumbnailCache.getDrawable(info, new ImageUtil.GetDrawableListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    // With no thumbnail, BD, DVD and CD get a default disc image; any other
                    // category leaves mImageDrawable unchanged.
                    if (drawable == null) {
                        if ("BD".equals(category)) {
                            mImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_dischistory_defaultdisc_bd);
                        } else if ("DVD".equals(category)) {
                            mImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_dischistory_defaultdisc_dvd);
                        } else if ("CD".equals(category)) {
                            mImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_dischistory_defaultdisc_cd);
                        }
                    } else {
                        mImageDrawable = drawable;
                    }
                    // Writes into the views only if the row still shows this item; otherwise the
                    // drawable is kept for the next render.
                    if (isBoundToRow()) {
                        mImageView.setImageDrawable(mImageDrawable);
                        if (mLoadingLayout != null) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });

            // Built right after the thumbnail request, so the summary may be shown before the
            // image arrives.
            mSummaryStr = createSummary(info, category);
            if (mSummaryView != null && isBoundToRow()) {
                mSummaryView.setText(mSummaryStr);
            }
        } else {
            if (mHistoryType.equals(UnrClient.HistoryType.Video)) {
                mImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_dischistory_unknown_image_video);
                if (isBoundToRow()) {
                    mImageView.setImageDrawable(mImageDrawable);
                    if (mLoadingLayout != null) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
            }
            if (mHistoryType.equals(UnrClient.HistoryType.Music)) {
                mImageDrawable = mContext.getResources().getDrawable(R.drawable.ic_dischistory_unknown_image_music);
                if (isBoundToRow()) {
                    mImageView.setImageDrawable(mImageDrawable);
                    if (mLoadingLayout != null) {
                        mLoadingLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Whether the row views held here still show this item, that is, the row was not rebound to
     * another item since.
     */
    private boolean isBoundToRow() {
        // Identity check of the tag set in initLayout against this item.
        return mImageView != null && mImageView.getTag(R.id.dischistory_item_image) == this;
    }

    /**
     * Uses actors for BD or DVD and artists for CD; any other category yields an empty string.
     * Names after the first are joined with ", " and blank ones are skipped, so "A", " ", "B"
     * gives "A, B"; the first name is appended unchecked.
     */
    private String createSummary(ContentInfo info, String category) {
        StringBuffer summary = new StringBuffer("");

        List<CastInfo> list = null;
        if ("BD".equals(category) || "DVD".equals(category)) {
            list = info.getActorList();
        } else if ("CD".equals(category)) {
            list = info.getArtistList();
        }

        for (int i = 0; list != null && i < list.size(); i++) {
            if (i == 0) {
                summary.append(list.get(i).getName());
            } else {
                String name = list.get(i).getName();
                if (!TextUtils.isEmpty(name.trim())) {
                    summary.append(", ");
                    summary.append(name);
                }
            }
        }
        return summary.toString();
    }

    /**
     * Called on each render because list rows are reused and the views held here may belong to an
     * earlier binding.
     */
    private void initLayout(View view) {
        mTitleView = (TextView) view.findViewById(R.id.dischistory_item_title);
        if (mTitleView != null) {
            mTitleView.clearComposingText();
        }
        mSummaryView = (TextView) view.findViewById(R.id.dischistory_item_summary);
        if (mSummaryView != null) {
            mSummaryView.clearComposingText();
        }
        mImageView = (ImageView) view.findViewById(R.id.dischistory_item_image);
        if (mImageView != null) {
            mImageView.setImageDrawable(null);
            // The tag, keyed by the image view's id, marks this item as the row's owner for later
            // asynchronous writes.
            mImageView.setTag(R.id.dischistory_item_image, this);
        }
        mLoadingLayout = (RelativeLayout) view.findViewById(R.id.dischistory_item_imageframe);
        if (mLoadingLayout != null) {
            mLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Cancels a pending content request if one was started; isUpdated stays true, so a later
     * render does not start it again.
     */
    public void cancelGetContentInfoThread() {
        DevLog.l("DiscTitle", "cancelGetContentInfoThread");
        if (mUnrThreadId != null) {
            DevLog.l("DiscTitle", String.valueOf(mUnrThreadId));
            UnrClient unrClient = ((MediaRemote) mContext).getUnrClient();
            unrClient.cancelThread(mUnrThreadId);
            mUnrThreadId = null;
        }
    }
}
