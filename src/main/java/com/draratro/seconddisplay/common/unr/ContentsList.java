/*
 * Ordered list of ContentInfo entries with count, index and append wrappers over ArrayList;
 * getContentInfo throws IndexOutOfBoundsException for positions outside 0 to size minus one.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class ContentsList extends ArrayList<ContentInfo> {

    private static final long serialVersionUID = 1L;


    public int getContentNum() {
        return this.size();
    }

    public ContentInfo getContentInfo(int position) {
        return this.get(position);
    }

    public void addContentInfo(ContentInfo content) {
        this.add(content);
    }
}
