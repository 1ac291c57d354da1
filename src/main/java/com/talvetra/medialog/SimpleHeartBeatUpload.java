/*
 * Implements IHeartBeatUpload as a no-op that discards every heartbeat.
 */
package com.talvetra.medialog;

public class SimpleHeartBeatUpload implements IHeartBeatUpload {
    @Override
    public void heartBeat(String pubType, String type, String log) {}
}
