/*
 * Holds one header's name and value as mutable fields with no checks; both stay null until set.
 */
package com.draratro.seconddisplay.common.http;

/**
 * One request header: name and value.
 */
public class HttpHeader {
    private String mName;
    private String mValue;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
