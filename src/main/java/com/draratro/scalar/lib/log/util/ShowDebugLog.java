/*
 * Sends module-tagged log messages at four levels, stack traces and debug-level queries through
 * one static DebugLog set by setDebugLog. Until a DebugLog is set, every call does nothing and
 * getDebugLevel returns 0.
 */
package com.draratro.scalar.lib.log.util;

import com.draratro.scalar.lib.log.logcollector.DebugLog;

public class ShowDebugLog {

    private static DebugLog debuglog = null;

    public static void setDebugLog(DebugLog dl) {
        debuglog = dl;
    }

    public static void i(String module, String msg) {
        if (debuglog != null) {
            debuglog.i(module, msg);
        }
    }

    public static void d(String module, String msg) {
        if (debuglog != null) {
            debuglog.d(module, msg);
        }
    }

    public static void w(String module, String msg) {
        if (debuglog != null) {
            debuglog.w(module, msg);
        }
    }

    public static void e(String module, String msg) {
        if (debuglog != null) {
            debuglog.e(module, msg);
        }
    }

    public static void logStackTrace(Exception e) {
        if (debuglog != null) {
            debuglog.logStackTrace(e);
        }
    }

    public static int getDebugLevel() {
        return (debuglog == null) ? 0 : debuglog.getDebugLevel();
    }

    /**
     * Maps the delegate's result to a different code: 7 when no DebugLog is set, 0 when its
     * setDebugLevel returns 1, and 1 for any other result.
     */
    public static int setDebugLevel(int level) {
        int returnValue = 1;
        if (debuglog == null) {
            returnValue = 7;
        } else {
            int retval = debuglog.setDebugLevel(level);
            if (retval == 1) {
                returnValue = 0;
            } else {
                returnValue = 1;
            }
        }
        return returnValue;
    }
}
