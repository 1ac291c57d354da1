/*
 * Sink for media log text. upload6 also carries room, session and provider ids, which
 * SimpleMediaLogsUpload writes into its debug line.
 */
package com.talvetra.medialog;

public interface IMediaLogsUpload {
    void upload2(String type, String content);

    void upload3(String pubType, String type, String log);

    void uploadDetailData(String pubType, String type, String log);

    void upload6(String pubType, String type, String log, String roomid, String sessionid,
                 String provider);
}
