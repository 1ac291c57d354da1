/*
 * Collects one remote member's audio and video receive statistics and turns them into a record for
 * each interval. Public fields and update methods hold cumulative counters and the latest quality
 * readings. getInfo, through getInfoV3, reports how much each counter changed since the previous
 * call, then saves the current values as the new baseline. Each call therefore uses up an
 * interval: two calls in a row leave the second with zero deltas.
 */
package com.talvetra.medialog;

public final class MemberStatistics {

    public MemberStatistics(long userid) {
        // The one-argument form uses type 0, so local bitrate calculation stays off.
        init(userid, 0);
    }

    public MemberStatistics(long userid, long type) {
        init(userid, type);
    }

    private void init(long userid, long type) {
        // reset zeroes srcUserid too, so it must run before the id is assigned.
        reset();
        // Starts the first bitrate interval when the object is created.
        pre_timestamp_ms = System.currentTimeMillis();
        srcUserid = userid;
        this.type = type;
    }

    private long type;
    public void setType(long type) {
        this.type = type;
    }

    public long getId(){
        return srcUserid;
    }

    public void updateVideoStaticsByAgora(int receivedBitrate, int receivedFrameRate, int w, int h) {
        videoBitrate = receivedBitrate;
        videoFramerate = receivedFrameRate;
        videoWidth = w;
        videoHeight = h;
    }

    public void updateAudioQualityByAgora(int delay, int lost) {
        audioDelay = delay;
        audioLost = lost;
    }

    public void onUserMuteVideo(boolean mute) {
        videoMuted = mute;
    }

    public void onUserMuteAudio(boolean mute) {
        audioMuted = mute;
    }

    private void reset() {
        audioBitrate = videoBitrate = videoFramerate = receiveSize = vReceiveSize = aReceiveSize = srcUserid = 0;
        videoWidth = videoHeight = 0;
        videoMuted = audioMuted = false;
        audioDelay = audioLost = 0;
        pre_audioPlayLag = 0;
        expandCount = expandCartonCount = 0;
    }

    public String getInfo() {
        return getInfoV3();
    }

    public int audioDelay;
    public int audioLost;
    public int videoDelay;
    public int videoLost;

    public int audioPlayLag;
    public int pre_audioPlayLag;

    public int videoPlayLag;
    public long video_delayEx;
    public int expandCount;
    public int expandCartonCount;
    private int pre_expandCount;
    private int pre_expandCartonCount;
    public boolean audioMuted;
    public boolean videoMuted;
    public long audioBitrate;
    public long videoBitrate;
    public long videoFramerate;
    public long receiveSize;
    public long pre_receiveSize;

    public long vReceiveSize;
    public long pre_vReceiveSize;

    public long aReceiveSize;
    public long pre_aReceiveSize;

    public long videoWidth;
    public long videoHeight;
    public long srcUserid;
    private long pre_timestamp_ms;


    public static final int TOPR_MOMO = 256;    //陌陌
    public static final int TOPR_WEILA = 257;   //微啦
    public static final int TOPR_AGORA = 258;   //声网
    public static final int TOPR_TXQQ = 259;    //腾讯


    // Joins the values as "(v1,v2,...)"
    private String makeLogItem(Object... param) {
        StringBuilder sb = new StringBuilder();
        sb.append("(");
        if (null != param) {
            for (int i = 0; i < param.length; i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(param[i]);
            }
        }
        sb.append(")");
        return sb.toString();
    }

    public String getInfoV3() {
        // Each counter is reported as its difference from the values saved at the end of the
        // previous call.
        long recv = receiveSize - pre_receiveSize, vRecv = vReceiveSize - pre_vReceiveSize, aRecv = aReceiveSize - pre_aReceiveSize;
        long cartons = audioPlayLag - pre_audioPlayLag;
        int expCnt = expandCount - pre_expandCount, exp_carton = expandCartonCount - pre_expandCartonCount;

        // Bitrates are computed locally only for this provider
        if (TOPR_WEILA == type) {
            long curTime = System.currentTimeMillis();
            // Milliseconds since the last bitrate calculation; a zero span skips the calculation,
            // which avoids division by zero.
            long timespan = curTime - pre_timestamp_ms;
            if (timespan > 0) {
                if (aRecv > 0) {
                    // Integer division runs before the multiply by 8: 5000 received over 1000 ms
                    // gives 40, but 900 over 1000 ms gives 0; with no new data the previous
                    // bitrate is kept.
                    audioBitrate = (aRecv / timespan) * 8;
                }
                if (vRecv > 0) {
                    videoBitrate = (vRecv / timespan) * 8;
                }
                pre_timestamp_ms = System.currentTimeMillis();
            }
        }
        // Twenty fields in a fixed order; negative deltas are clamped to 0, and muted video
        // reports width and height as 0.
        String ret = makeLogItem(audioBitrate, videoBitrate, videoFramerate, recv > 0 ? recv : 0, vRecv > 0 ? vRecv : 0, aRecv > 0 ? aRecv : 0,
                srcUserid, videoMuted ? 0 : videoWidth, videoMuted ? 0 : videoHeight, audioDelay, audioLost, videoDelay, videoLost,
                cartons > 0 ? cartons : 0, videoPlayLag, video_delayEx, audioMuted ? 1 : 0, videoMuted ? 1 : 0, expCnt, exp_carton);
        // Clearing the resolution means the next record shows 0 unless updateVideoStaticsByAgora
        // runs again first.
        videoWidth = 0;
        videoHeight = 0;

        // Saving the baselines here is what makes the next call's values cover only the next
        // interval.
        pre_receiveSize = receiveSize;

        pre_vReceiveSize = vReceiveSize;

        pre_aReceiveSize = aReceiveSize;

        pre_audioPlayLag = audioPlayLag;

        pre_expandCount = expandCount;
        pre_expandCartonCount = expandCartonCount;

        return ret;
    }

}
