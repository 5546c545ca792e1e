/*
 * Base for response parsers. exec parses the raw XML, reads header/code into mResCode, and calls
 * the subclass's setMainInfo only when that code differs from DEFAULT_ERROR. The boolean result
 * tells SSSSocialNetworkAction whether to extract data.
 */
package com.draratro.seconddisplay.common.social;

import android.text.TextUtils;

import com.draratro.seconddisplay.common.unr.TagItem;
import com.draratro.seconddisplay.common.unr.XMLParser;

import java.util.ArrayList;

public abstract class SNParser {
    private String mSource;
    private String mResCode;
    private ArrayList<String> mDebugInfo;

    public SNParser(String response) {
        mSource = response;
        // Starts as the error sentinel, so getResCode reports failure until exec has found a code.
        mResCode = SNResponse.StatusCode.DEFAULT_ERROR;
        mDebugInfo = new ArrayList<String>();
    }

    public String getResCode() {
        return mResCode;
    }

    public ArrayList<String> getDebugInfo() {
        return mDebugInfo;
    }

    protected void setResCode(TagItem rootTag) {
        TagItem headerTag = rootTag.getChild(SNXmlTag.HEADER);
        TagItem codeTag = headerTag.getChild(SNXmlTag.CODE);
        // Reset before reading, so a missing or empty code body leaves the sentinel "-1".
        mResCode = SNResponse.StatusCode.DEFAULT_ERROR;
        String resCode = codeTag.getBody();
        if (!TextUtils.isEmpty(resCode)) {
            mResCode = resCode;
        }
    }

    public boolean exec() {
        boolean ret = true;

        TagItem rootTag = XMLParser.parseXML(mSource);
        setResCode(rootTag);
        // A server that returns "-1" is treated the same as a missing code. Other non-zero codes,
        // such as "9031", still reach setMainInfo.
        if (mResCode.equals(SNResponse.StatusCode.DEFAULT_ERROR)) {
            ret = false;
        } else {
            setMainInfo(rootTag);
        }

        return ret;
    }

    protected abstract void setMainInfo(TagItem rootTag);
}
