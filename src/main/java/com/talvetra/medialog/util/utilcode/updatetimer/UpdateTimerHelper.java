/*
 * Throttles handleUpdate through a Handler message with what 0 on the given Looper. Callers
 * trigger it through notifyTimer, which runs it at once when the last update is at least
 * mUpdateInterval old and otherwise schedules one delayed message. The callback records the time,
 * runs handleUpdate, then clears all queued messages.
 */
package com.talvetra.medialog.util.utilcode.updatetimer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class UpdateTimerHelper {
    protected volatile long mLastUpdateTime;
    protected Handler mHandler;
    long mUpdateInterval;

    // when set, exceptions from handleUpdate are not caught
    boolean mDebug;

    abstract public void handleUpdate();

    public UpdateTimerHelper(long updateInterval) {
        this(updateInterval, Looper.myLooper());
    }

    public UpdateTimerHelper(long updateInterval, Looper looper) {
        mUpdateInterval = updateInterval;
        mLastUpdateTime = 0;
        mHandler = new Handler(looper, mHandlerCallback);
    }

    protected Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mLastUpdateTime = System.currentTimeMillis();

            if (mDebug){
                handleUpdate();
                // Drops any message that was queued while handleUpdate ran.
                mHandler.removeCallbacksAndMessages(null);
            }else{
                try {
                    handleUpdate();
                    mHandler.removeCallbacksAndMessages(null);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    public void notifyTimer() {
        long currentTime = System.currentTimeMillis();
        // For example, with an interval of 1000 and a last update 400 ms ago, a message is posted
        // to run 1000 ms from now, not 600. A message that is already queued is kept.
        if (currentTime - mLastUpdateTime < mUpdateInterval) {
            if (!mHandler.hasMessages(0)) {
                mHandler.sendEmptyMessageDelayed(0, mUpdateInterval);
            }
        } else {
            notifyTimerImmediately();
        }
    }

    public void notifyTimerImmediately() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void notifyTimerImmediatelyForDev() {
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0,300);
        mLastUpdateTime = System.currentTimeMillis();
    }

    public void notifyImmediatelySync() {
        // Runs the callback on the calling thread right away, bypassing both the queue and the
        // interval check.
        mHandler.dispatchMessage(Message.obtain(mHandler, 0));
    }

    public void reset() {
        mLastUpdateTime = 0;
        mHandler.removeCallbacksAndMessages(null);
    }
}
