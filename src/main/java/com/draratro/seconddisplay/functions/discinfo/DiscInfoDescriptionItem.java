/*
 * Holds a note category and text and writes them into the description row's two text views,
 * skipping any view the layout lacks.
 */
package com.draratro.seconddisplay.functions.discinfo;

import android.view.View;
import android.widget.TextView;

import com.draratro.seconddisplay.tabletview.R;

public class DiscInfoDescriptionItem {

    private final String mCategory;

    private final String mDescription;

    public DiscInfoDescriptionItem(String category, String description) {
        mCategory = category;
        mDescription = description;
    }

    public void render(View view) {
        TextView noteCategory = (TextView) view.findViewById(R.id.discinfo_description_category);
        if (noteCategory != null) {
            noteCategory.setText(mCategory);
        }

        TextView note = (TextView) view.findViewById(R.id.discinfo_description);
        if (note != null) {
            note.setText(mDescription);
        }
    }
}
