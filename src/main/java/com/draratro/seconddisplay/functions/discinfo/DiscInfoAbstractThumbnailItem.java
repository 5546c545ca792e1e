/*
 * Base class for disc-info items that show a thumbnail plus genre and release date taken once from
 * a ContentInfo. Subclasses provide render and the resource ids for disc-type and unknown images.
 * setThumbnailView asks DiscThumbnailCache for an image and, if none comes back, falls back to a
 * category image for CD, DVD or BD, or to the unknown image otherwise.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.tabletview.R;
import com.draratro.seconddisplay.util.ImageUtil;

import java.util.Arrays;

public abstract class DiscInfoAbstractThumbnailItem {
    /**
     * Only these categories are passed to getDiscImgResource.
     */
    private static final String[] DISC_CATEGORY = {"CD", "DVD", "BD"};

    private final Context mParent;

    private final String mCategoryStr;

    private final String mGenreStr;

    private final String mReleasedStr;

    private final ContentInfo mInfo;

    /**
     * info must be non-null; its fields are read once here.
     */
    public DiscInfoAbstractThumbnailItem(Context parent, ContentInfo info) {
        mParent = parent;
        mCategoryStr = info.getCategory();
        mGenreStr = info.getGenre();
        mReleasedStr = info.getDateRelease();
        mInfo = info;
    }

    /**
     * The view is captured by the callback, so it receives the image whenever the cache answers.
     */
    protected void setThumbnailView(final ImageView view) {
        if (view != null) {
            DiscThumbnailCache.getDrawable(mInfo, new ImageUtil.GetDrawableListener() {
                @Override
                public void onGetDrawable(Drawable drawable) {
                    if (drawable != null) {
                        view.setImageDrawable(drawable);
                    } else if (Arrays.asList(DISC_CATEGORY).contains(mCategoryStr)) {
                        view.setImageResource(getDiscImgResource(mCategoryStr));
                    } else {
                        view.setImageResource(getUnknownImgResource());
                    }
                }
            });
        }
    }

    /**
     * Callback when view should be rendered.
     *
     * @param view the view
     */
    public abstract void render(View view);

    /**
     * Returns the image resource of disc.
     *
     * @param category disc category
     * @return the image resource
     */
    protected abstract int getDiscImgResource(String category);

    /**
     * Returns the image resource of unknown disc.
     *
     * @return the image resource
     */
    protected abstract int getUnknownImgResource();

    protected void setGenreView(TextView view) {
        if (view != null) {
            // Text is the localized label followed by ": " and the genre; a null genre is shown as
            // the word null by string concatenation.
            view.setText(mParent.getString(R.string.IDMR_TEXT_DISC_PROPERTY_GENRE_STRING) + ": " + mGenreStr);
        }
    }

    protected void setReleasedView(TextView view) {
        if (view != null) {
            view.setText(mParent.getString(R.string.IDMR_TEXT_DISC_PROPERTY_RELEASED_STRING) + ": " + mReleasedStr);
        }
    }
}
