package com.talvetra.medialog.api.http;

import okhttp3.Callback;

/**
 * Receives a download's answer as okhttp3 delivers it.
 */
public interface DownLoadCallback extends Callback {
}
