/*
 * Fills the CD thumbnail area from a ContentInfo. The image, genre and release year go through
 * setters inherited from DiscInfoAbstractThumbnailItem, while this class supplies only the CD view
 * ids and the CD fallback drawables.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoMusicThumbnailItem extends DiscInfoAbstractThumbnailItem {

    public DiscInfoMusicThumbnailItem(Context context, ContentInfo info) {
        super(context, info);
    }

    @Override
    public void render(View view) {
        // サムネイル表示

        ImageView thumbnailView = (ImageView)view.findViewById(R.id.image_thumbnail);
        setThumbnailView(thumbnailView);
        // ジャンル
        TextView genreView = (TextView)view.findViewById(R.id.discinfo_cd_genre_summary);
        setGenreView(genreView);

        // 発売年
        TextView releasedView = (TextView)view.findViewById(R.id.discinfo_cd_released_summary);
        setReleasedView(releasedView);
    }

    @Override
    protected int getDiscImgResource(String category) {
        return R.drawable.ic_discinfo_defaultdisc_cd;
    }

    @Override
    protected int getUnknownImgResource() {
        // Music-specific image for the unknown case.
        return R.drawable.ic_discinfo_unknown_image_music;
    }
}
