/*
 * Turns XML from a string, an Android XML resource or a ready parser into a TagItem tree and
 * returns its root. Every entry point ends in the pull-parser loop, which treats the open element
 * as the parent and climbs back through getParent on each end tag. A parse or read failure, or a
 * string with no '<', gives TagItem.NULL_TAG, which callers test by identity.
 */
package com.draratro.seconddisplay.common.unr;

import android.content.res.Resources;
import android.util.Xml;

import com.draratro.seconddisplay.common.log.DevLog;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XMLParser {
    private static final String TAG = XMLParser.class.getSimpleName();

    public static TagItem parseXML(XmlPullParser parser) {
        TagItem ret_item = TagItem.NULL_TAG;

        try {
            TagItem parent = TagItem.NULL_TAG;

            while (true) {
                int ev = parser.next();
                switch (ev) {
                case XmlPullParser.START_TAG: {
                    TagItem item = new TagItem();
                    item.setName(parser.getName());
                    // An element with no open parent becomes the root; any later element is
                    // attached to the element that is open at that point.
                    if (parent == TagItem.NULL_TAG) {
                        ret_item = item;
                    } else {
                        parent.putChild(item);
                    }
                    parent = item;
                    for (int i = 0; i < parser.getAttributeCount(); i++) {
                        parent.putAttribute(parser.getAttributeName(i),
                                parser.getAttributeValue(i));
                    }
                }
                    break;
                case XmlPullParser.TEXT:
                    // Each TEXT event replaces the body, so in <a>x<b/>y</a> the element a keeps
                    // only "y".
                    parent.setBody(parser.getText());
                    break;
                case XmlPullParser.END_TAG:
                    // The root's parent was never set, so after the root closes parent is null and
                    // only END_DOCUMENT can follow in well-formed input.
                    parent = parent.getParent();
                    break;
                case XmlPullParser.END_DOCUMENT:
                    // The only normal exit from the loop; next() reports only these four event
                    // types.
                    return ret_item;
                }
            }
        } catch (XmlPullParserException e) {
            DevLog.e(TAG, "xml parser XmlPullParserException occured! ");
            ret_item = TagItem.NULL_TAG;
        } catch (IOException e) {
            DevLog.e(TAG, "xml parser IOException occured! ");
            ret_item = TagItem.NULL_TAG;
        }
        return ret_item;
    }

    public static TagItem parseXML(String http_str) {
        TagItem ret_item;

        if(http_str == null) {
            DevLog.e(TAG, "xml input is null.");
            ret_item = TagItem.NULL_TAG;
        } else {
            // check if able to xml parse
            int num = http_str.indexOf('<');
            if (num < 0) {
                DevLog.e(TAG, "cannnot find start tag.");
                ret_item = TagItem.NULL_TAG;
            } else {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    // setInput can throw before any parsing starts, hence this catch; errors
                    // during parsing are caught inside the parser overload.
                    parser.setInput(new StringReader (http_str));
                    ret_item = parseXML(parser);

                } catch (XmlPullParserException e) {
                    DevLog.e(TAG, "xml parser XmlPullParserException occured! ");
                    ret_item = TagItem.NULL_TAG;
                }
            }
        }
        return ret_item;
    }

    public static TagItem parseXML(Resources res, int xmlid) {
        // Resources.getXml throws Resources.NotFoundException for an unknown id, and nothing here
        // catches it.
        XmlPullParser parser = res.getXml(xmlid);
        return parseXML(parser);
    }
}
