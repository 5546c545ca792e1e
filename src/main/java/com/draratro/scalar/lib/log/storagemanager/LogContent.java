package com.draratro.scalar.lib.log.storagemanager;

import com.draratro.scalar.lib.log.format.logdata.LogSet;

import java.util.ArrayList;

/**<b>Contents of a log row</b>*/
public class LogContent {
    /**<b>Contains the key value length of a log</b>
     * */
    private static final int KEY_STRINGLENGTHLIMIT = 300;
    /**
     * <b>Contains the value length of a key field in a log</b>
     * */
    private static final int VALUE_STRINGLENGTHLIMIT = 300;
    
    /**contains the fields of the log row*/
    private ArrayList<LogSet> fields;
    
    /**constructor*/
    public LogContent()  {
        fields = new ArrayList<LogSet>();        
    }
    
    /**Gets value for a field in a log record
     * @param key name of the field
     * @return null or String the value for a key field
     * */
    public String getValue(String key) {
        String value = null;
        if (key == null) {
            value = null;
        } else {
            for (LogSet f : fields) {
                // This comparison is case-sensitive, unlike LogData.getValue, and it returns the
                // first match.
                if (key.compareTo(f.key) == 0) {
                    value = f.value;
                    break;
                }
            }
        }
        return value;
    }
    
    /**Gets a field List from a log record
     * @return null or ArrayList of LogSet
     * */
    public ArrayList<LogSet> getFieldList() {
        ArrayList<LogSet> ls;
        // An empty record yields null, not an empty list.
        if (fields.size() == 0) {
            ls = null;
        } else {
            ls = new ArrayList<LogSet>();
            for (LogSet l : fields) {
                // Entries are copied so the record's own list cannot be changed through the
                // result.
                ls.add(new LogSet(l));
            }
        }
        return ls;
    }
    
    /**Adds a field to a log record
     * @param f LogSet Object
     * @return SL_OK or SL_NG_UNKNOWN
     * */
    private int addField(LogSet f) {
        LogSet ls = new LogSet(f);
        boolean result = fields.add(ls);
        // 0 and 7 are the values of SL_OK and SL_NG_UNKNOWN.
        return  (result) ? 0 : 7;
    }
    
    /**Adds a field to a log record
     * @param name Log Field Name
     * @param value Value of the log field
     * @return SL_OK, SL_NG_INVALIDPARAMETER or SL_NG_UNKNOWN
     * */
    public int addField(String name, String value) {
        LogSet f;
        // Starts as 1 (SL_NG_INVALIDPARAMETER); any failed check leaves it unchanged.
        int code = 1;
        // The name must be 1 to 300 characters and the value 0 to 300, so an empty value is
        // allowed but an empty name is not.
        if ((name != null) && (value != null) 
           && (name.length() <= KEY_STRINGLENGTHLIMIT)
           && (value.length() <= VALUE_STRINGLENGTHLIMIT) 
           && (name.length() > 0) && (value.length() >= 0)) {
            f = new LogSet();
            f.key = name;
            f.value = value;
            code = addField(f);
        }
        return code;
    }   
}
