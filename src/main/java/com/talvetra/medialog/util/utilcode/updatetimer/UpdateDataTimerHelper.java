/*
 * Coalesces data so that at most one item is pushed per timer tick. addData keeps only the newest
 * item and wakes the timer when none was pending, and handleUpdate passes that item to pushData
 * and then clears it.
 */
package com.talvetra.medialog.util.utilcode.updatetimer;

import android.os.Looper;

public abstract class UpdateDataTimerHelper<T> extends UpdateTimerHelper {
    // latest item waiting to be pushed; only the newest one is kept
    T pushItem;

    public UpdateDataTimerHelper(long updateInterval) {
        super(updateInterval);
    }

    public UpdateDataTimerHelper(long updateInterval, Looper looper) {
        super(updateInterval, looper);
    }

    @Override
    public final void handleUpdate() {
        if (pushItem == null) {
            return;
        }
        try {
            pushData(pushItem);
        } finally {
            pushItem = null;
        }
    }

    public abstract void pushData(T t);

    public void addData(T t) {
        if (null == t) {
            return;
        }
        // Only the first item of a batch notifies the timer; later items just replace it.
        if (pushItem == null) {
            this.notifyTimer();
        }
        pushItem = t;
    }

    public T getData() {
        return pushItem;
    }

    @Override
    public void reset() {
        super.reset();
        pushItem = null;
    }
}
