/*
 * Each history row reports its layout, its view type and whether it can be clicked, and draws
 * itself into a given view.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.view.View;

/**
 * Render interface class History items
 *
 */
public interface DiscHistoryItemInterface {
    public int getLayout();

    public DiscHistoryItemType getItemViewType();

    public boolean isClickable();

    public void render(View view);
}
