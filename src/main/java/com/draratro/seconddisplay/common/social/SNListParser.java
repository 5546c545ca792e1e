/*
 * Turns a networks-list response into SNItem objects. SNParser.exec calls setMainInfo after a
 * usable header code. For each network child it reads id, label, description and max_len. Only
 * networks whose max_len parses to a non-zero number are kept in the list.
 */
package com.draratro.seconddisplay.common.social;

import com.draratro.seconddisplay.common.log.DevLog;
import com.draratro.seconddisplay.common.unr.TagItem;

import java.util.ArrayList;

public class SNListParser extends SNParser {
    private static final String TAG = SNListParser.class.getSimpleName();

    /**
     * Null until setMainInfo runs, and rebuilt on every call.
     */
    ArrayList<SNItem> mList;

    public SNListParser(String response) {
        super(response);
    }

    public ArrayList<SNItem> getSocialList() {
        return mList;
    }

    @Override
    protected void setMainInfo(TagItem rootTag) {
        mList = new ArrayList<SNItem>();

        TagItem sonyTag = rootTag.getChild(SNXmlTag.SONY);
        TagItem productTag = sonyTag.getChild(SNXmlTag.PRODUCT);
        TagItem networksTag = productTag.getChild(SNXmlTag.NETWORKS);

        DevLog.i(TAG, networksTag.getName());

        // Every network child is visited in document order, and the list keeps that order.
        java.util.List<TagItem> tagList = networksTag.getChildList(SNXmlTag.NETWORK);
        for (TagItem tag : tagList) {
            SNItem socialItem = new SNItem();

            String id = tag.getAttribute("id", "");
            socialItem.setId(id);
            DevLog.i(TAG, "id = " + id);

            String label = tag.getAttribute("label", "");
            socialItem.setLabel(label);
            DevLog.i(TAG, "label = " + label);

            TagItem descriptionTag = tag.getChild(SNXmlTag.DESCRIPTION);
            String description = descriptionTag.getBody();
            socialItem.setDescription(description);
            DevLog.i(TAG, "description = " + description);

            // Stays 0 when parsing fails, which then drops the item below.
            int maxLen = 0;
            TagItem descriptionLenTag = tag.getChild(SNXmlTag.MAX_LEN);
            try {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric body, so
                // "abc" and a missing body both leave maxLen at 0.
                maxLen = Integer.parseInt(descriptionLenTag.getBody());
            } catch (NumberFormatException e) {
                DevLog.e(TAG, "max len is incorrect value");
            }

            socialItem.setMaxLen(maxLen);
            DevLog.i(TAG, "max len = " + maxLen);

            // Only networks with a usable limit are listed. For example, max_len "140" is kept and
            // "0" is dropped, although every network is still logged.
            if (maxLen != 0) {
                mList.add(socialItem);
            }
        }

    }
}
