package com.draratro.seconddisplay.functions.catchthrow;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One bookmark or history row: the page's favicon, its name and its URL.
 */
public class BookmarkHistoryItem extends LinearLayout {

    /** Shown when a page has no favicon. */
    private static final int DEFAULT_FAVICON = android.R.drawable.star_big_off;

    private final ImageView mFavicon;
    private final TextView mName;
    private final TextView mUrl;

    /**
     * Builds an empty row showing the default icon.
     */
    public BookmarkHistoryItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp converted to pixels for this screen, e.g. 16 px at density 2.0. It pads the row and
        // also sets the gap between icon and texts.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);

        mFavicon = new ImageView(context);
        // Right padding only, so the gap sits between the icon and the texts.
        mFavicon.setPadding(0, 0, pad, 0);
        addView(mFavicon);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mName = new TextView(context);
        // Name and URL are held to one line each, so long text does not make some rows taller than
        // others.
        mName.setSingleLine(true);
        mName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mUrl = new TextView(context);
        mUrl.setSingleLine(true);
        texts.addView(mName);
        texts.addView(mUrl);
        addView(texts);

        // The default icon is set now, so the row has an icon before setFavicon is first called.
        setFavicon(null);
    }

    /**
     * @param url page URL
     */
    public void setUrl(String url) {
        mUrl.setText(url);
    }

    /**
     * @param name page title
     */
    public void setName(String name) {
        mName.setText(name);
    }

    /**
     * @param favicon page icon, or null for the default icon
     */
    public void setFavicon(Bitmap favicon) {
        if (favicon != null) {
            mFavicon.setImageBitmap(favicon);
        } else {
            mFavicon.setImageResource(DEFAULT_FAVICON);
        }
    }
}
