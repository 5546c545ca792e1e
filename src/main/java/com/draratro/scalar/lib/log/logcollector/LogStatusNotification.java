package com.draratro.scalar.lib.log.logcollector;

/**<b>interface which notified from core module</b>*/
public interface LogStatusNotification {
    /**
     * These codes are passed as the type argument of status and must keep their values 1, 2 and 3.
     */
    public static final int TYPE_STORE = 1;
    
    public static final int TYPE_UPLOAD = 2;
    
    public static final int TYPE_DEBUG = 3;    
    
    /**
     * notified from core module
     *
     * @param time time
     * @param type type store = 1, upload = 2, debug = 3
     * @param result result code
     */
    public void status(long time, int type, int result);
}
