/*
 * The library's debug log, called from both parts: each line goes to util.log.Logger, so the
 * library has one log path.
 */
package com.talvetra.medialog;

import com.talvetra.medialog.util.log.Logger;

public final class MediaDebugLog {
    private MediaDebugLog() {

    }

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void pf(String tag, String msg) {
        Logger.i(tag, msg);
    }
}
