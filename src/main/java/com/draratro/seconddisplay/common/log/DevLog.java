package com.draratro.seconddisplay.common.log;

import android.util.Log;

/**
 * Development log of the application, written through {@link android.util.Log}.
 * Every method accepts null tags and messages.
 */
public final class DevLog {

    /** Tag used when the caller gives none. */
    private static final String DEFAULT_TAG = "MediaRemote";

    private DevLog() {
    }

    /** Debug message. */
    public static void d(String tag, String msg) {
        Log.d(tag(tag), text(msg));
    }

    /** Debug message under the default tag. */
    public static void d(String msg) {
        // The one-argument overloads log under DEFAULT_TAG. Only d, w and e have them.
        d(DEFAULT_TAG, msg);
    }

    /** Information message. */
    public static void i(String tag, String msg) {
        Log.i(tag(tag), text(msg));
    }

    /** Warning message. */
    public static void w(String tag, String msg) {
        Log.w(tag(tag), text(msg));
    }

    /** Warning message under the default tag. */
    public static void w(String msg) {
        w(DEFAULT_TAG, msg);
    }

    /** Error message. */
    public static void e(String tag, String msg) {
        Log.e(tag(tag), text(msg));
    }

    /** Error message under the default tag. */
    public static void e(String msg) {
        e(DEFAULT_TAG, msg);
    }

    /** Verbose message. */
    public static void v(String tag, String msg) {
        Log.v(tag(tag), text(msg));
    }

    /** Life-cycle message, such as "onCreate". */
    public static void l(String tag, String msg) {
        // The brackets set life-cycle messages apart from other debug lines under the same tag.
        Log.d(tag(tag), "[" + text(msg) + "]");
    }

    /** Prints a stack trace of the throwable. */
    public static void stackTrace(Throwable t) {
        // A null throwable is dropped, not logged.
        if (t != null) {
            Log.w(DEFAULT_TAG, Log.getStackTraceString(t));
        }
    }

    private static String tag(String tag) {
        // A null tag falls back to "MediaRemote".
        return tag == null ? DEFAULT_TAG : tag;
    }

    private static String text(String msg) {
        // Null becomes "null", the same text Dbg gets from String.valueOf.
        return msg == null ? "null" : msg;
    }
}
