/*
 * Stand-in for the MDLog logging library, which no registry serves: only the members that
 * util.log.Logger calls, each writing to android.util.Log at the matching level.
 */
package com.cosmos.mdlog;

import android.util.Log;

public class MDLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void printErrStackTrace(String tag, Throwable tr) {
        Log.e(tag, Log.getStackTraceString(tr));
    }

    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... obj) {
        Log.e(tag, String.format(format, obj), tr);
    }
}
