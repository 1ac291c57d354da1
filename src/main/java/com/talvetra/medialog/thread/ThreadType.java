/*
 * Thread kind passed to MoliveThreadUtils.execute; High is its only constant.
 */
package com.talvetra.medialog.thread;

public enum ThreadType {
    High
}
