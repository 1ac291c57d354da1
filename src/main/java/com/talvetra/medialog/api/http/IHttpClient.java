/*
 * Client contract: POST and GET that return a Response summary, a download delivered to a
 * callback, and cancellation of the current call.
 */
package com.talvetra.medialog.api.http;

import java.io.IOException;

public interface IHttpClient {
    Response postSync();

    Response getSync();

    void downLoad(DownLoadCallback callback) throws IOException;

    void cancel();

    interface Response {
        boolean isSuccessful();

        int getCode();

        String getMsg();

        String getBody();
    }
}
