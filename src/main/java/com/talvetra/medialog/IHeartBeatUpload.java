/*
 * Receives heartbeat log lines tagged with a pub type and a type.
 */
package com.talvetra.medialog;

public interface IHeartBeatUpload {
    void heartBeat(String pubType, String type, String log);
}
