/*
 * Robolectric tests that read ShadowLog back to check the output. MediaDebugLog and Logger must
 * reach android.util.Log with the expected levels, formatted messages and throwables.
 * SimpleMediaLogsUpload.upload6 must write its ids into the debug line.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.talvetra.medialog.util.log.Logger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggingTest {

    private static ShadowLog.LogItem last(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Newest entry for the tag; it throws if nothing was logged under that tag.
        return logs.get(logs.size() - 1);
    }

    @Test
    public void linesReachTheLog() {
        MediaDebugLog.d("dbg", "one");
        // MediaDebugLog.d is logged at VERBOSE level, not DEBUG.
        assertEquals(Log.VERBOSE, last("dbg").type);
        assertEquals("one", last("dbg").msg);
        MediaDebugLog.e("dbg", "two");
        assertEquals(Log.ERROR, last("dbg").type);
        MediaDebugLog.pf("dbg", "three");
        assertEquals("three", last("dbg").msg);

        // Format arguments are applied: "%d items" with 3 gives "3 items".
        Logger.w("fmt", "%d items", 3);
        assertEquals(Log.WARN, last("fmt").type);
        assertEquals("3 items", last("fmt").msg);
        Logger.printErrStackTrace("fmt", new IllegalStateException("boom"), "at %s", "start");
        assertEquals("at start", last("fmt").msg);
        assertEquals("boom", last("fmt").throwable.getMessage());
        Logger.printErrStackTrace("fmt", new IllegalStateException("bang"));
        // Without a message format, the logged text holds the exception's stack-trace text.
        assertTrue(last("fmt").msg.contains("IllegalStateException: bang"));
    }

    @Test
    public void upload6GoesToTheDebugLog() {
        IMediaLogsUpload upload = new SimpleMediaLogsUpload();
        upload.upload6("push", "t", "x", "r1", "s1", "p");
        assertEquals("[r1/s1/p] t[x]", last("SimpleMediaLogsUpload").msg);
    }
}
