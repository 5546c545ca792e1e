package com.draratro.rdis.common;

import android.util.Log;

/**
 * Debug log of the RDIS library, written through {@link android.util.Log}.
 */
public final class Dbg {

    private Dbg() {
    }

    /** Information message. */
    public static void i(String tag, String msg) {
        // String.valueOf passes a null message on as the text "null".
        Log.i(tag, String.valueOf(msg));
    }

    /** Error message. */
    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Debug message. */
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /** Verbose message. */
    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    /** Logs the stack trace of the throwable. */
    public static void printStackTrace(Throwable t) {
        // Stack traces always go under the fixed tag "RDIS" at warning level, whatever tag the
        // other calls use.
        Log.w("RDIS", Log.getStackTraceString(t));
    }
}
