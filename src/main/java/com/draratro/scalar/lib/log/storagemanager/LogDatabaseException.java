package com.draratro.scalar.lib.log.storagemanager;

/**Exception to be thrown when error occurs in log database*/
public class LogDatabaseException extends RuntimeException {
    
    /**
     * Fixed serial form identifier; changing it breaks deserialization of previously serialized
     * instances.
     */
    private static final long serialVersionUID = 4712383996897278208L;
    
    /**
     * This is unchecked, so callers need not declare it; each storage method catches it itself.
     */
    public LogDatabaseException() {
        super();
    }
    
    /**
     * @param m exception message
     */
    public LogDatabaseException(String m) {
        super(m);
    }
}
