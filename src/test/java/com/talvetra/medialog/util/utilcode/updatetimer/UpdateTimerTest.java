/*
 * Checks the timer helpers that run on the main looper. UpdateDataTimerHelper pushes a first item
 * at once, then at most one item per interval. Within that interval it keeps only the newest
 * non-null item, and reset drops what is pending. A push that throws does not stop later pushes.
 * DelayUpdateDataTimerHelper waits a full interval before any push. UpdateTimerHelper merges
 * repeated notifications and offers immediate and same-thread runs. Tests move time forward by
 * idling the looper.
 */
package com.talvetra.medialog.util.utilcode.updatetimer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimerTest {
    /**
     * JUnit creates a new instance for each test, so every test starts with an empty list.
     */
    private final List<String> pushed = new ArrayList<>();

    /**
     * Moves the looper clock forward by ms and runs each callback that falls due. idle(0) runs
     * only what is due now.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void dataIsThrottledToTheNewestItem() {
        UpdateDataTimerHelper<String> helper = new UpdateDataTimerHelper<String>(10_000) {
            @Override
            public void pushData(String s) {
                pushed.add(s);
            }
        };
        helper.addData("a");
        idle(0);
        assertEquals(List.of("a"), pushed);

        // within the interval only the newest item goes, one interval later
        helper.addData("b");
        helper.addData("c");
        // The null does not replace "c": the expected push is "c", and "b" is dropped.
        helper.addData(null);
        idle(5_000);
        assertEquals(List.of("a"), pushed);
        // Ten seconds after "a" the 10,000 ms interval ends, and only the newest item, "c", goes
        // out.
        idle(5_000);
        assertEquals(List.of("a", "c"), pushed);

        helper.addData("d");
        // Reset discards the pending "d", and twenty seconds of idling push nothing.
        helper.reset();
        idle(20_000);
        assertEquals(List.of("a", "c"), pushed);
    }

    @Test
    public void aPushThatThrowsDoesNotStopLaterPushes() {
        UpdateDataTimerHelper<String> helper = new UpdateDataTimerHelper<String>(1_000) {
            @Override
            public void pushData(String s) {
                pushed.add(s);
                // The throw comes after the record, so the list shows that "bad" was pushed.
                // "next" still goes out one interval later.
                if (s.equals("bad")) {
                    throw new IllegalStateException("not debug: caught");
                }
            }
        };
        helper.addData("bad");
        idle(0);
        helper.addData("next");
        idle(1_000);
        assertEquals(List.of("bad", "next"), pushed);
    }

    @Test
    public void delayedHelperNeverPushesAtOnce() {
        DelayUpdateDataTimerHelper<String> helper = new DelayUpdateDataTimerHelper<String>(1_000) {
            @Override
            public void pushData(String s) {
                pushed.add(s);
            }
        };
        helper.addData("x");
        // At 999 ms, one millisecond before the delay ends, nothing has been pushed yet.
        idle(999);
        assertEquals(List.of(), pushed);
        idle(1);
        assertEquals(List.of("x"), pushed);
    }

    @Test
    public void timerRunsImmediatelyWhenAsked() {
        int[] updates = new int[1];
        UpdateTimerHelper timer = new UpdateTimerHelper(60_000) {
            @Override
            public void handleUpdate() {
                updates[0]++;
                // Throwing on every run checks that a failed update does not block later updates.
                throw new IllegalStateException("not debug: caught");
            }
        };
        // Two notifications made before the looper runs give a single update.
        timer.notifyTimer();
        timer.notifyTimer();
        idle(0);
        assertEquals(1, updates[0]);
        // This runs on the next looper turn without waiting out the 60,000 ms interval.
        timer.notifyTimerImmediately();
        idle(0);
        assertEquals(2, updates[0]);
        // The update runs before the call returns, so no idle is needed.
        timer.notifyImmediatelySync();
        assertEquals(3, updates[0]);
    }
}
