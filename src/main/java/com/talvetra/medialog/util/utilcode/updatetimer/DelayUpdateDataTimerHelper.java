/*
 * Sets mLastUpdateTime to now on construction and before each addData. notifyTimer then always
 * takes the delayed path, so with a positive interval a push never fires immediately.
 */
package com.talvetra.medialog.util.utilcode.updatetimer;

/**
 * 必须延迟一段时间后触发
 */
public abstract class DelayUpdateDataTimerHelper<T> extends UpdateDataTimerHelper<T> {
    public DelayUpdateDataTimerHelper(long updateInterval) {
        super(updateInterval);

        mLastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void addData(T t) {
        mLastUpdateTime = System.currentTimeMillis();
        super.addData(t);
    }
}
