/*
 * ArrayList of WebServiceItem plus the id of the service to focus by default; items are appended
 * within the package and looked up by index or id.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;

public class WebServiceList extends ArrayList<WebServiceItem> {
    private static final long serialVersionUID = 1222468497015169329L;
    String mDefaultFocus;

    public WebServiceList() {
        super();
    }

    public int getWebServiceNum() {
        return size();
    }
    public String getDefaultFocus() {
        return mDefaultFocus;
    }

    void setDefaultFocus(String serviceid) {
        mDefaultFocus = serviceid;
    }

    void addWebServiceItem(WebServiceItem new_item) {
        add(new_item);
    }

    public WebServiceItem getWebServiceItem(int index) {
        // Behaves like ArrayList.get, so an out-of-range index throws IndexOutOfBoundsException.
        return get(index);
    }

    /**
     * Linear scan that returns the first item whose id equals serviceid, or null when none
     * matches; a null serviceid throws NullPointerException.
     */
    public WebServiceItem getWebServiceItem(String serviceid) {
        for(WebServiceItem item : this) {
            if(serviceid.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }
}
