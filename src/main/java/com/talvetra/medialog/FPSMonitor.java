/*
 * Counts the display's frames with a Choreographer frame callback on the main thread, started by
 * the first get(); getFPS gives the count of the last whole second.
 */
package com.talvetra.medialog;

import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;

public final class FPSMonitor implements Choreographer.FrameCallback {
    private static final long ONE_SECOND_NS = 1000000000L;
    private static FPSMonitor sInstance;

    private volatile int fps;
    private int frames;
    private long secondStartNs;

    public static synchronized FPSMonitor get() {
        if (sInstance == null) {
            final FPSMonitor monitor = new FPSMonitor();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Choreographer.getInstance().postFrameCallback(monitor);
                }
            });
            sInstance = monitor;
        }
        return sInstance;
    }

    private FPSMonitor() {
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        if (secondStartNs == 0) {
            secondStartNs = frameTimeNanos;
        } else if (frameTimeNanos - secondStartNs >= ONE_SECOND_NS) {
            fps = frames;
            frames = 0;
            secondStartNs = frameTimeNanos;
        }
        frames++;
        Choreographer.getInstance().postFrameCallback(this);
    }

    public int getFPS() {
        return fps;
    }
}
