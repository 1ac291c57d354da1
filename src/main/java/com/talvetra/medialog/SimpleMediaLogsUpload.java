/*
 * Implements IMediaLogsUpload by dropping every upload except upload6, which writes it to the
 * debug log.
 */
package com.talvetra.medialog;

public class SimpleMediaLogsUpload implements IMediaLogsUpload {
    @Override
    public void upload2(String type, String content) {}

    @Override
    public void upload3(String pubType, String type, String log) {}

    @Override
    public void uploadDetailData(String pubType, String type, String log) {}

    @Override
    public void upload6(String pubType, String type, String log, String roomid, String sessionid,
                        String provider) {
        // For example, room r1, session s1, provider p, type t and log x produce "[r1/s1/p] t[x]".
        MediaDebugLog.d("SimpleMediaLogsUpload", "[" + roomid + "/" + sessionid + "/" + provider + "] " + type + "[" + log + "]");
    }
}
