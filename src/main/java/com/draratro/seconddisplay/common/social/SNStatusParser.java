/*
 * Parses a response only for its header code; setMainInfo reads nothing else.
 */
package com.draratro.seconddisplay.common.social;

import com.draratro.seconddisplay.common.unr.TagItem;

public class SNStatusParser extends SNParser {

    public SNStatusParser(String response) {
        super(response);
    }

    @Override
    protected void setMainInfo(TagItem rootTag) {
    }

}
