package com.draratro.scalar.lib.log.format.logdata;

/**<b>Key/Value pair of a log data</b>*/
public class LogSet {
    /**<b>Key of a Log set</b>*/
    public String key;
    
    /**<b>Value of a Log Set</b>*/
    public String value;

    /**
     * Creates an empty Log Set.
     */
    public LogSet() {}
    
    /**
     * Copy constructor.
     *
     * @param l Log Set to copy
     */
    public LogSet(LogSet l) {
        // This copies the references only; it gives a new pair object over the same key and value
        // strings.
        key = l.key;
        value = l.value;
    }    
}
