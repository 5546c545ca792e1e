package com.draratro.seconddisplay.functions.discinfo;

/**
 * History item type class
 *
 */
public enum DiscHistoryItemType {
    /** type for disc category. */
    Category(0),
    /** type for disc history. */
    Title(1),
    /** type for unknown disc history. */
    UnknownTitle(2),
    /** type for no disc history. */
    NoDiscTitle(3);

    /**
     * Must equal the number of constants; typeNum values run from 0 to SIZE-1.
     */
    private static final int SIZE = 4;

    /**
     * Fixed number used as the list view type, so it must stay unique and below SIZE.
     */
    private final int typeNum;

    private DiscHistoryItemType(int num) {
        this.typeNum = num;
    }

    /**
     * Get item type number.
     * @return Number of item type.
     */
    public int getTypeNum() {
        return this.typeNum;
    }

    /**
     * Get type count.
     * @return Number of types.
     */
    public static int getSize() {
        return SIZE;
    }
}
