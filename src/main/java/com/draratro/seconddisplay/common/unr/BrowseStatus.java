/*
 * NotifyStatus subtype that its constructor tags with StatusName.browse. Its type, panel and
 * position strings start empty and can be set only from within this package.
 */
package com.draratro.seconddisplay.common.unr;

public class BrowseStatus extends NotifyStatus {

    String mType = "";
    String mPanel = "";
    String mPosition = "";

    public BrowseStatus() {
        super();
        mStatusName = StatusName.browse;
    }

    public String getType() {
        return mType;
    }

    public String getPanel() {
        return mPanel;
    }

    public String getPosition() {
        return mPosition;
    }

    void setType(String type) {
        this.mType = type;
    }

    void setPanel(String panel) {
        this.mPanel = panel;
    }

    void setPosition(String position) {
        this.mPosition = position;
    }

}
