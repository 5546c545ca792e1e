/*
 * Converts a parsed Status into a typed status name and an optional value.
 */
package com.draratro.seconddisplay.common.unr;

/** parse Status */
public class NotifyStatus {

	public enum StatusName {
		textInput, disc, party, viewingStatus, webBrowse, cursorDisplay, browse
	}

    StatusName mStatusName = null;
    String mValue;

    public StatusName getStatusName() {
        return mStatusName;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Only disc and party carry a value, read from the "type" and "status" keys. For any other
     * name, and for a null status, the previous value is kept.
     */
    public void setStatus(Status status) {
        if (status != null) {
            setStatusName(status.getName());
            if (StatusName.disc.equals(mStatusName)) {
                setValue(status.getValue("type"));
            } else if (StatusName.party.equals(mStatusName)) {
                setValue(status.getValue("status"));
            }
        }
    }

    /**
     * Unrecognised names, including viewingStatus and browse, leave the current name unchanged, so
     * a reused object can keep reporting the previous status.
     */
    public void setStatusName(String s) {
        if("textInput".equals(s)) {
            mStatusName = StatusName.textInput;
        } else if("disc".equals(s)) {
            mStatusName = StatusName.disc;
        } else if("party".equals(s)) {
            mStatusName = StatusName.party;
        } else if("webBrowse".equals(s)) {
            mStatusName = StatusName.webBrowse;
        } else if("cursorDisplay".equals(s)) {
            mStatusName = StatusName.cursorDisplay;
        }
    }

    public void setValue(String v) {
        mValue = v;
    }
}
