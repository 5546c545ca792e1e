package com.draratro.seconddisplay.functions;

import android.graphics.drawable.Drawable;

/**
 * This class is an item of function list.
 */
class FunctionItem {
    /**
     * Only the ID is final. findItemById and remove rely on it staying fixed, while the title,
     * icon and value may be changed after the list is built.
     */
    private final String mId;
    private CharSequence mTitle;
    private Drawable mIcon;
    private int mPriority;
    private String mValue;
    /**
     * Stays null until set. A click on an item with no listener does nothing.
     */
    private FunctionListener mListener;
    private boolean mIsPositionFixed;

    /**
     * Constructor.
     *
     * @param id Function ID
     * @param title Function title
     * @param icon Function icon
     * @param priority Priority
     * @param value Set value
     * @param isPositionFixed true is fixed position
     */
    FunctionItem(final String id, final CharSequence title, final Drawable icon, final int priority, final String value,
            final boolean isPositionFixed) {
        mId = id;
        mTitle = title;
        mIcon = icon;
        mPriority = priority;
        mValue = value;
        mIsPositionFixed = isPositionFixed;
    }

    /**
     * Gets function ID.
     *
     * @return Function ID
     */
    String getId() {
        return mId;
    }

    /**
     * Sets function title.
     *
     * @param title Function title
     */
    void setTitle(final CharSequence title) {
        mTitle = title;
    }

    /**
     * Gets function title.
     *
     * @return Function title
     */
    CharSequence getTitle() {
        return mTitle;
    }

    /**
     * Sets function icon.
     *
     * @param icon Function icon
     */
    void setIcon(final Drawable icon) {
        mIcon = icon;
    }

    /**
     * Gets function icon.
     *
     * @return Function icon
     */
    Drawable getIcon() {
        return mIcon;
    }

    /**
     * Sets function priority.
     *
     * @param priority Function priority
     */
    void setPriority(final int priority) {
        mPriority = priority;
    }

    /**
     * Gets function priority.
     *
     * @return Function priority
     */
    int getPriority() {
        return mPriority;
    }

    /**
     * Sets set value.
     *
     * @param value Set value
     */
    void setValue(final String value) {
        mValue = value;
    }

    /**
     * Gets set value.
     *
     * @return Set value
     */
    String getValue() {
        return mValue;
    }

    /**
     * Sets position fixed flag.
     *
     * @param isPositionFixed true is fixed position
     */
    void setPositionFixed(final boolean isPositionFixed) {
        mIsPositionFixed = isPositionFixed;
    }

    /**
     * Gets position fixed flag.
     *
     * @return true if fixed position, otherwise false
     */
    boolean isPositionFixed() {
        return mIsPositionFixed;
    }

    /**
     * Sets an instance of {@link FunctionListener}.
     *
     * @param listener function listener
     */
    void setListener(final FunctionListener listener) {
        mListener = listener;
    }

    /**
     * Gets an instance of {@link FunctionListener}.
     *
     * @return FunctionListener instance
     */
    FunctionListener getListener() {
        return mListener;
    }

}
