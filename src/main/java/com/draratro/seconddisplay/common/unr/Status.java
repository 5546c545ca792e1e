/*
 * Named set of string items, filled through package-private setters and read through getValue,
 * which never returns null. logout writes the name and every item to the debug log.
 */
package com.draratro.seconddisplay.common.unr;

import com.draratro.seconddisplay.common.log.DevLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class Status {
    private static final String TAG = Status.class.getSimpleName();

    String mName;
    HashMap<String, String> mStatusItemMap;

    public Status() {
        mStatusItemMap = new HashMap<>();
    }

    public String getName() {
        return mName;
    }

    /**
     * A null from the map, for a missing key or a stored null, becomes "", so callers cannot tell
     * absent from empty.
     */
    public String getValue(String item) {
        String res = mStatusItemMap.get(item);
        if(res == null) {
            res = "";
        }
        return res;
    }

    void setName(String name) {
        mName = name;
    }

    /**
     * A repeated item name replaces the earlier value.
     */
    void addStatusITem(String item, String value) {
        mStatusItemMap.put(item, value);
    }

    void logout() {
        DevLog.d(TAG, getName());
        Set<Map.Entry<String, String>> entryList = mStatusItemMap.entrySet();
        for (Map.Entry<String, String> entry: entryList) {
            DevLog.d(TAG, "Status " + entry.getKey() + ":" + entry.getValue());
        }
    }
}
