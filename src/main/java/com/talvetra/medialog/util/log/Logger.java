/*
 * Routes every call straight to MDLog, formatting varargs with String.format before handing the
 * text over. The f and e methods both log at error level, while i, d and v all go to MDLog.v.
 */
package com.talvetra.medialog.util.log;

import com.cosmos.mdlog.MDLog;

public class Logger {
    public static void printErrStackTrace(String tag, Throwable tr) {
        MDLog.printErrStackTrace(tag, tr);
    }

    /**
     * Hands the format and arguments to MDLog as they are instead of formatting them here.
     */
    public static void printErrStackTrace(String tag, Throwable tr, final String format, final Object... obj) {
        MDLog.printErrStackTrace(tag, tr, format, obj);
    }

    public static void f(String tag, String msg) {
        MDLog.e(tag, msg);
    }

    public static void f(String tag, String format, Object... obj) {
        // String.format throws IllegalFormatException when the arguments do not match the format,
        // so a bad call fails before anything reaches MDLog.
        MDLog.e(tag, String.format(format, obj));
    }

    public static void e(String tag, String msg) {
        MDLog.e(tag, msg);
    }

    public static void e(String tag, String format, Object... obj) {
        MDLog.e(tag, String.format(format, obj));
    }

    public static void w(String tag, String msg) {
        MDLog.w(tag, msg);
    }

    public static void w(String tag, String format, Object... obj) {
        MDLog.w(tag, String.format(format, obj));
    }

    /**
     * Info and debug messages are written at MDLog's verbose level, not at a level of their own.
     */
    public static void i(String tag, String msg) {
        MDLog.v(tag, msg);
    }

    public static void i(String tag, String format, Object... obj) {
        MDLog.v(tag, String.format(format, obj));
    }

    public static void d(String tag, String msg) {
        MDLog.v(tag, msg);
    }

    public static void d(String tag, String format, Object... obj) {
        MDLog.v(tag, String.format(format, obj));
    }

    public static void v(String tag, String msg) {
        MDLog.v(tag, msg);
    }

    public static void v(String tag, String format, Object... obj) {
        MDLog.v(tag, String.format(format, obj));
    }
}
