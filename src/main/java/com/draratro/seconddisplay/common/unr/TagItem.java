/*
 * Node of a simple XML tree holding a tag name, a text body, attributes, ordered children and a
 * link to its parent. Lookups that find nothing return the shared NULL_TAG instead of null, so
 * calls like getChild("a").getChild("b") can be chained safely.
 */
package com.draratro.seconddisplay.common.unr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TagItem {
    /**
     * Callers detect "not found" by comparing identity with this instance.
     */
    public static final TagItem NULL_TAG = new TagItem();

    public void setName(String name_tag) {
        mTagName = name_tag;
    }
    public String getName() {
        return mTagName;
    }

    public void setBody(String body) {
        mBody = body;
    }
    public String getBody() {
        return mBody;
    }
    /**
     * Parses a non-empty body as an int, so "12" gives 12 and "" gives idefault; a non-numeric
     * body throws NumberFormatException.
     */
    public int getBody(int idefault) {
        return !mBody.equals("") ? Integer.valueOf(mBody) : idefault;
    }

    public void putAttribute(String key, String body) {
        mAttributeMap.put(key, body);
    }
    public String getAttribute(String key, String default_value) {
        String ret = mAttributeMap.get(key);
        return ret == null ? default_value : ret;
    }

    /**
     * Also sets this node as the child's parent, which XMLParser uses to climb back up on each end
     * tag.
     */
    public void putChild(TagItem tag_item) {
        mChildList.add(tag_item);
        tag_item.setParent(this);
    }
    /**
     * Returns the first matching child in insertion order; getChildList returns every match.
     */
    public TagItem getChild(String tag_name) {
        TagItem ret;
        for(TagItem l : mChildList) {
            if(l.getName().equals(tag_name)) {
                return l;
            }
        }
        ret = NULL_TAG;
        return ret;
    }
    public List<TagItem> getChildList(String tag_name) {
        List<TagItem> ret = new ArrayList<TagItem>();
        for(TagItem l : mChildList) {
            if(l.getName().equals(tag_name)) {
                ret.add(l);
            }
        }
        return ret;
    }

    public TagItem getParent() {
        return mParent;
    }
    public void setParent(TagItem parent) {
        mParent = parent;
    }

    protected String mTagName;
    protected TagItem mParent = null;
    protected LinkedList<TagItem> mChildList = new LinkedList<TagItem>();
    protected Map<String,String> mAttributeMap = new HashMap<String,String>();
    protected String mBody = "";

}
