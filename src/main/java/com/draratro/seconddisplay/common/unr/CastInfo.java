/*
 * Holds one person's name, role and icon URL, all null until set; ContentInfo keeps lists of these
 * for cast, crew and artists.
 */
package com.draratro.seconddisplay.common.unr;

public class CastInfo {
    private String mName;
    private String mRole;
    private String mIconUrl;

    public String getName() {
        return mName;
    }

    public String getRole() {
        return mRole;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setRole(String role) {
        this.mRole = role;
    }

    public void setIconUrl(String iconUrl) {
        this.mIconUrl = iconUrl;
    }
}
