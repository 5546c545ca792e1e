/*
 * Serializable holder of one network's id, label, description and longest text length. The strings
 * start as empty text, not null, and the length starts at zero; the description has a setter only.
 */
package com.draratro.seconddisplay.common.social;

import java.io.Serializable;

/**
 * One social network offered for sharing.
 */
public class SNItem implements Serializable {
    /**
     * A fixed serial version lets serialized items keep reading back while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    private String mId = "";
    private String mLabel = "";
    private String mDescription = "";
    private int mMaxLen;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    /** @return the longest text the network takes */
    public int getMaxLen() {
        return mMaxLen;
    }

    public void setMaxLen(int maxLen) {
        mMaxLen = maxLen;
    }
}
