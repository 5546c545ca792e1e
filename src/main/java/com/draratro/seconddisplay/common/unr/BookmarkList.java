/*
 * ArrayList of BookmarkInfo with thin aliases: getBookmarkNum is size, and getBookmarkInfo is get,
 * which throws on an out-of-range index.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class BookmarkList extends ArrayList<BookmarkInfo> {

    private static final long serialVersionUID = 1L;

    public int getBookmarkNum() {
        return this.size();
    }

    public BookmarkInfo getBookmarkInfo(int index) {
        return this.get(index);
    }

    public void addBookmarkInfo(BookmarkInfo bookmarkInfo) {
        this.add(bookmarkInfo);
    }
}
