package com.draratro.seconddisplay.widget;

import android.content.Context;

import com.draratro.seconddisplay.tabletview.R;

/**
 * Define function type which is used in widget fragments.
 */
public enum WidgetType {
    /** Player function type */
    PLAYER(1, R.string.IDMR_TEXT_COMMON_WIDGET_PLAYBACK_STRING, R.drawable.ic_settings_widget_control),
    /** Volume function type */
    VOLUME(2, R.string.IDMR_TEXT_COMMON_WIDGET_VOLUME_STRING, R.drawable.ic_settings_widget_volume),
    /** Applications function type */
    FUNCTION(3, R.string.IDMR_TEXT_COMMON_WIDGET_FUNCTION_STRING, R.drawable.ic_settings_widget_app),
    /** Channel function type */
    CHANNEL(4, R.string.IDMR_TEXT_COMMON_WIDGET_CHANNEL_STRING, R.drawable.ic_settings_widget_channel),
    ;

    /** Function type Id */
    private int mTypeId;
    /** Function type name */
    private int mStrId;
    /** Drawable id */
    private int mDrawableId;

    private WidgetType(int typeId, int strId, int drawableId) {
        mTypeId = typeId;
        mStrId = strId;
        mDrawableId = drawableId;
    }

    /**
     * Get function type id
     *
     * @return function type id
     */
    public int getTypeId() {
        // This id, not ordinal(), is what callers match on, so reordering the constants does not
        // change it; a new constant needs its own distinct id.
        return mTypeId;
    }

    /**
     * Get function type name
     *
     * @param context context
     * @return function type name
     */
    public String getString(Context context) {
        // Resolved through the given context on every call, so the returned name follows that
        // context's current locale.
        String string = context.getString(mStrId);
        return string;
    }

    /**
     * Get function type name for a function type id
     *
     * @param id function type id
     * @param context context
     * @return function type name, or null if no type has the given id
     */
    public static String getString(int id, Context context) {
        // Linear scan over the four constants; the first type whose id matches wins, so ids must
        // stay unique. An id with no match yields null rather than throwing.
        for (WidgetType wt : values()) {
            if (wt.mTypeId == id) {
                return wt.getString(context);
            }
        }
        return null;
    }

    /**
     * Get drawable id
     *
     * @return drawable id
     */
    public int getDrawableId() {
        return mDrawableId;
    }
}
