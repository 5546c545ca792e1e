/*
 * Fills the BD/DVD thumbnail area. The image, genre and release year go through inherited setters,
 * while duration and film rating are written here after their localized labels. Duration, rating
 * and category are read from the ContentInfo once, in the constructor, and later calls use those
 * fields.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoVideoThumbnailItem extends DiscInfoAbstractThumbnailItem {

    private final Context mParent;

    // ブルーレイ/DVDの場合のみ使う情報
    private final int mDurationSec;

    private final String mRatingStr;

    private final String mCategoryStr;

    public DiscInfoVideoThumbnailItem(Context context, ContentInfo info) {
        super(context, info);
        mParent = context;
        this.mDurationSec = info.getDurationSec();
        this.mRatingStr = info.getFilmRating();
        this.mCategoryStr = info.getCategory();
    }

    @Override
    public void render(View view) {
        // サムネイル表示
        ImageView thumbnailView = (ImageView)view.findViewById(R.id.image_thumbnail);
        setThumbnailView(thumbnailView);

        // ジャンル
        TextView genreView = (TextView)view.findViewById(R.id.discinfo_bddvd_genre_summary);
        setGenreView(genreView);

        // 時間
        TextView durationView = (TextView)view.findViewById(R.id.discinfo_bddvd_duration_summary);
        setDuraionView(durationView);

        // レーティング
        TextView ratingView = (TextView)view.findViewById(R.id.discinfo_bddvd_rating_summary);
        setRatingView(ratingView);

        // 発売年
        TextView releasedView = (TextView)view.findViewById(R.id.discinfo_bddvd_released_summary);
        setReleasedView(releasedView);
    }

    /**
     * Splits seconds into hours and minutes and drops the leftover seconds. Hours go to
     * Padding.paddingZero with 1 and minutes with 2, joined by a colon. Example: 7384 seconds
     * gives 7384 / 3600 = 2 hours and (7384 % 3600) / 60 = 184 / 60 = 3 minutes.
     */
    private String transDurationStr(int durationSec) {
        int durationHour = durationSec / 3600;
        int durationMin = (durationSec % 3600) / 60;
        String minuteString = Padding.paddingZero(durationHour, 1);
        String secondString = Padding.paddingZero(durationMin, 2);
        String time = minuteString + ":" + secondString;
        return time;
    }

    private void setDuraionView(TextView view) {
        if (view != null) {
            String time = transDurationStr(mDurationSec);
            // The text reads the localized duration label, then ": ", then the time. A null view
            // is skipped.
            view.setText(mParent.getString(R.string.IDMR_TEXT_DISC_PROPERTY_DURATION_STRING) + ": " + time);
        }
    }

    private void setRatingView(TextView view) {
        if (view != null) {
            // Same label pattern, with the stored rating string appended as it is.
            view.setText(mParent.getString(R.string.IDMR_TEXT_DISC_PROPERTY_RATING_STRING) + ": " + mRatingStr);
        }
    }

    @Override
    protected int getDiscImgResource(String category) {
        // Uses the category stored at construction rather than the parameter, and returns 0 for
        // anything other than "BD" or "DVD".
        int id = 0;
        if (mCategoryStr.equals("BD")) {
            // BDの場合
            id = R.drawable.ic_discinfo_defaultdisc_bd;
        } else if (mCategoryStr.equals("DVD")) {
            // DVDの場合
            id = R.drawable.ic_discinfo_defaultdisc_dvd;
        }
        return id;
    }

    @Override
    protected int getUnknownImgResource() {
        // Video-specific image for the unknown case.
        return R.drawable.ic_discinfo_unknown_image_video;
    }
}
