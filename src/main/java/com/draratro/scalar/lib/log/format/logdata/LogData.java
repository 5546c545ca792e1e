package com.draratro.scalar.lib.log.format.logdata;

import java.util.ArrayList;
import java.util.Iterator;

/**<b>LogData is used to handle the log data</b><br>
 * 
 * <p>
 * LogData contains the Action log unit and its properties
 * </p>
 * <p>
 * It provides the timeID of the timezone, date and time to be logged
 * </p>
 *
 */
public class LogData {
    
    /**<b>Action Log ID</b>*/
    public static final String TYPE_ACTIONLOG = "action";
    
    /**<b>Setting Log ID</b>*/
    public static final String TYPE_SETTINGLOG = "setting";

    /** log data is accumulated */
    private ArrayList<LogSet> data = new ArrayList<LogSet>();
    
    /** <b>specifies the Log Type</b> */
    public String logType;
    
    /** <b>Specifies time zone</b> */
    public int timeId;
    
    /** <b>Specifies time and date of the LOG</b> */
    public long logTime;
        
    /**
     * Constructor.
     *
     * @param logtype <code>TYPE_ACTIONLOG</code> or <code>TYPE_SETTINGLOG</code>
     * @throws IllegalArgumentException if the log type is neither of them
     */
    public LogData(String logtype) {
        // A null log type throws NullPointerException here rather than IllegalArgumentException,
        // because equals is called on the argument.
        if (logtype.equals(TYPE_ACTIONLOG) || logtype.equals(TYPE_SETTINGLOG)) {
            logType = logtype;
        } else {
            throw new IllegalArgumentException("illeagal logtype");
        }
    }

    /**
     * <b>add data to the log.</b><br>
     *
     * @param key   key of the Log unit
     * @param value value of the Log unit
     * @return  0: <code>SL_OK</code>, 1: <code>SL_NG_INVALIDPARAMETER</code>, 7:<code>SL_NG_UNKNOWN</code>
     */
   public int add(String key, String value) {
        LogSet adddata;
        // Starts as 7 (SL_NG_UNKNOWN) so that a failed list add is reported without a separate
        // branch.
        int result = 7;
        // Null keys or values are rejected with 1 (SL_NG_INVALIDPARAMETER), and nothing is stored.
        if (key == null || value == null) {
            result = 1;
        } else {
            adddata = new LogSet();
            adddata.key = key;
            adddata.value = value;
            // Duplicate keys are appended, not replaced, so one key can appear more than once in
            // the output.
            if (data.add(adddata)) {
                result = 0;
            }
        }
        return result;
    }

    /**
     * Converts the logged data into string
     * and returns back in a string
     * @return string of the log data
     */
    public String buildString() {
        int i;
        String str = new String();
        // The log type always comes first, then each pair separated by spaces; for example "action
        // k1 v1 k2 v2".
        str = logType;
        for (i = 0; i < data.size(); i++) {
            str += (" " + data.get(i).key + " " + data.get(i).value);
        }
        return str;
    }
    
    /** 
     * <b>get the log Data value corresponding to the given key data</b>
     *
     * @param key strings for data key.
     * @return null or the value corresponding to the given key data
     */
    public String getValue(String key) {
        String value = null;

        for (LogSet dt : data) {
            // Matching ignores case and stops at the first entry, so a later duplicate key is
            // never returned. A null key throws here.
            if (key.equalsIgnoreCase(dt.key)) {
                value = dt.value;
                break;
            }
        }
        return value;
    }
    
    /**
     * <b>get the log Data Set</b>
     *
     * @return null or the log data data set.
     */
    public ArrayList<LogSet> getData() {
        ArrayList<LogSet> ls;
        // Callers get null rather than an empty list when nothing has been added, so they must
        // check for null.
        if (data.size() == 0) {
            ls = null;
        } else {
            ls = new ArrayList<LogSet>();
            for (LogSet l : data) {
                // Each entry is copied so callers cannot change the pairs held by this object.
                ls.add(new LogSet(l));
            }
        }
        return ls;
    }
}
