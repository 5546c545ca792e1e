/*
 * Builds the CD version of the disc info screen. create shows the CD thumbnail include and hides
 * the BD/DVD one, then runs the inherited createTitle, fills the thumbnail, and appends artist and
 * track rows before calling removeNotes. Rows are list item objects turned into views by the
 * inherited getContributorItemView, so the order of the addView calls is the order on screen.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.draratro.seconddisplay.common.unr.CastInfo;
import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.common.unr.TrackInfo;
import com.draratro.seconddisplay.tabletview.R;

import java.util.List;

public class DiscInfoMusicView extends DiscInfoAbstractView {

    Context mContext;

    ContentInfo mInfo;

    View.OnClickListener mListener;

    public DiscInfoMusicView(ContentInfo info, Context context, DiscInfoAbstractView.OnTitleClickListener listener) {
        super(info, context, listener);
        mInfo = info;
        mContext = context;
    }

    /**
     * The first contributor's name becomes the section header, with categoryStr as its label and
     * no blank check. From the second entry on, a name that isWhiteSpace accepts is skipped, and
     * each other name becomes a row with its role. If isWhiteSpace accepts only the second of
     * three names, the output is the first as header and the third as the one row. An empty list
     * adds nothing, not even the header.
     */
    private void createContribuotrList(View view, List<CastInfo> contributorInfo, String categoryStr) {
        LinearLayout l = (LinearLayout)view.findViewById(R.id.discinfo_title_list_scroll);
        // カテゴリ
        if (!contributorInfo.isEmpty()) {
            DiscInfoListMusicCategoryTitleItem item = new DiscInfoListMusicCategoryTitleItem(
                    contributorInfo.get(0).getName(), null, categoryStr);
            l.addView(getContributorItemView(item));

            // 実際のデータ
            for (int i = 1; i < contributorInfo.size(); i++) {
                CastInfo info = contributorInfo.get(i);
                if (isWhiteSpace(info.getName())) {
                    continue;
                }
                DiscInfoListMusicTitleItem cast = new DiscInfoListMusicTitleItem(info.getName(),
                        info.getRole(), null);

                l.addView(getContributorItemView(cast));
            }
        }
    }

    /**
     * Artists come first, then two rows per track: its name numbered from one, then its artist.
     * The track at index 2 therefore gets "3." as its category text.
     */
    private void setInfo(View view) {
        LinearLayout l = (LinearLayout)view.findViewById(R.id.discinfo_title_list_scroll);
        // Artist
        List<CastInfo> artistInfo = mInfo.getArtistList();
        String categoryStr = mContext.getString(R.string.IDMR_TEXT_DISC_PROPERTY_ARTIST_STRING);
        createContribuotrList(view, artistInfo, categoryStr);

        // 収録曲
        List<TrackInfo> trackInfo = mInfo.getTrackList();
        if (!trackInfo.isEmpty()) {
            for (int i = 0; i < trackInfo.size(); i++) {
                String numStr = String.valueOf(i+1) + '.';
                // 収録曲名
                DiscInfoListMusicTrackItem trackName = new DiscInfoListMusicTrackItem(trackInfo.get(i).getName(), null, numStr);
                l.addView(getContributorItemView(trackName));
                // アーティスト名
                DiscInfoListMusicArtistItem trackArtist = new DiscInfoListMusicArtistItem(trackInfo.get(i).getArtist(), null, null);
                l.addView(getContributorItemView(trackArtist));
            }
        }
    }

    private void createThumbnail(View view) {
        // サムネイルエリア：レイアウト
        DiscInfoMusicThumbnailItem thumbnail = new DiscInfoMusicThumbnailItem(mContext, mInfo);
        // Rendered into the CD include that create has just made visible.
        View thumbnailBiew = view.findViewById(R.id.cd_thumbnail_item_include);
        thumbnail.render(thumbnailBiew);
    }

    @Override
    public void create(View view) {
        // Container
        setIncludeVisibility(view, R.id.cd_thumbnail_item_include, View.VISIBLE);
        setIncludeVisibility(view, R.id.bddvd_thumbnail_item_include, View.GONE);

        createTitle(view);
        createThumbnail(view);
        setInfo(view);
        removeNotes(view);
    }
}
