/*
 * Base class for disc-info screens that holds the disc info, context and title-click listener,
 * with create left to subclasses. Helpers inflate contributor rows and report a click with the
 * row's title, fill the title and edition header, and show or hide included sections by id. Every
 * click reports a title string to mListener.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.common.unr.ContentInfo;
import com.draratro.seconddisplay.tabletview.R;

public abstract class DiscInfoAbstractView {
    /**
     * Package-private so subclasses in this package can read them directly.
     */
    ContentInfo mInfo;

    Context mContext;

    OnTitleClickListener mListener;

    public DiscInfoAbstractView(ContentInfo info, Context context, OnTitleClickListener listener) {
        mInfo = info;
        mContext = context;
        mListener = listener;
    }

    public abstract void create(View v);

    /**
     * Inflates the item layout without a parent, renders it and makes a click report the item's
     * title; the caller must add the view to a container, and mListener must be non-null when
     * clicked.
     */
    protected View getContributorItemView(final DiscInfoListAbstractItem item) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(item.getLayout(), null);
        if (v != null) {
            item.render(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String title = item.getTitle();
                    mListener.onClick(title);
                }
            });
        }
        return v;
    }

    /**
     * The whole title area reports the disc title on click; title and edition are filled only if
     * their views exist in the layout.
     */
    protected void createTitle(View view) {
        if (view != null) {
            View titleallView = view.findViewById(R.id.discinfo_title_all);
            if (titleallView != null) {
                titleallView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String title = mInfo.getTitle();
                        mListener.onClick(title);
                    }
                });
            }

            TextView titleView = (TextView) view.findViewById(R.id.discinfo_top_title);
            TextView editionView = (TextView) view.findViewById(R.id.discinfo_edition);

            if (titleView != null) {
                titleView.setText(mInfo.getTitle());
            }
            if (editionView != null) {
                String editionStr = mInfo.getEdition();
                // The edition line is shown only for a non-empty edition and is hidden otherwise.
                if (editionStr != null && !editionStr.equals("")) {
                    editionView.setVisibility(View.VISIBLE);
                    editionView.setText(editionStr);
                } else {
                    editionView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * True for empty or whitespace-only text; the string must be non-null.
     */
    protected boolean isWhiteSpace(String string) {
        String testStr = string.trim();
        return testStr.length() == 0;
    }

    /**
     * Hides the description section.
     */
    protected void removeNotes(View view) {
        setIncludeVisibility(view, R.id.discinfo_description_item, View.GONE);
    }

    /**
     * Does nothing when the view or the child with that id is missing.
     */
    protected void setIncludeVisibility(View view, int id, int visibility) {
        if (view != null) {
            View v = view.findViewById(id);
            if (v != null) {
                v.setVisibility(visibility);
            }
        }
    }

    public interface OnTitleClickListener {
        void onClick(String title);
    }
}
