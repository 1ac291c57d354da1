/*
 * Hands each runnable to one shared cached thread pool, which creates threads as work arrives and
 * reuses idle ones.
 */
package com.talvetra.medialog.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work on background threads.
 */
public class MoliveThreadUtils {
    private static final ExecutorService sExecutor = Executors.newCachedThreadPool();

    public static void execute(ThreadType type, Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
