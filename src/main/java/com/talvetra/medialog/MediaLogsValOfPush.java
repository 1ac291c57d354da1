/*
 * Holds the mutable state of one push session, feeding the push start, stop and watch items. It
 * keeps timings, codec and resolution, capture, encode and send counters with pre_ copies of
 * earlier values, bitrate settings, and user and channel identity. Other code reads and writes the
 * public fields directly, and reset clears the pre_ copies. publishType is the only volatile
 * field, so no other field has a visibility guarantee across threads.
 */
package com.talvetra.medialog;

public final class MediaLogsValOfPush {
    /**
     * Starts at -1, as does duration below, so neither reads as 0 before a caller assigns it.
     */
    public long innerStartTime = -1;

    public boolean onEnterRoomSucced = false;
    //Is it streaming at present ？
    public long onIsPublishing = 0;

    public long codecFilterType;
    public long joinDuration;
    public long audioRenderTime;
    public long isHardDecoder;

    public long codecType = 0;
    public long duration = -1;

    public long avFlag;
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    /**
     * Value from the last time
     */
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public String sdkVersion;
    public long audioPlayLag;
    public String pullDetailData;
    public long businessType;

    public long provider;
    /**
     * Starts as an empty string rather than null, so calling a String method on it does not throw
     * before it is assigned.
     */
    public String serviceType ="";


    /***************************************************************
     *   pushstart and pullstart fields
     ***************************************************************/
    public long videoWidth;
    public long videoHeight;
    public String pushUrl;
    public long cdnVideoWidth;
    public long cdnVideoHeight;

    /***************************************************************
     *   pushstop fields
     ***************************************************************/
    public long sendsize;
    public long pre_sendsize;



    /***************************************************************
     *   pushwatch fields
     ***************************************************************/
    public long aCaptureSize;
    public long vCaptureCount;
    public long aEncodeSize;
    public long vEncodeSize;
    public long vEncodeCount;

    // The value of the upper map
    public long pre_aCaptureSize;
    public long pre_vCaptureCount;
    public long pre_aEncodeSize;
    public long pre_vEncodeSize;
    public long pre_vEncodeCount;

    public String conferenceType;
    public long audioBitrate;
    public long videoBitrate;
    public long videoFramerate;
    public long gopDuration;
    public long capWidth;
    public long capHeight;

    public long videoMute;
    public long audioMute;
    public long userid;

    public String channelID;

    public long sysCpu;
    public long appCpu;


    public long videoFreezeCount;


    public String serverIp = "0.0.0.0";
    public String newUrl;


    /**
     * Zeroes most pre_ copies, including pre_aSendSize, pre_vSendSize, pre_aRawSize and
     * pre_muxSize, which are declared further down; Java lets a method use fields declared later
     * in the class. pre_receiveSize and pre_vCaptureCount are not in this list and keep their
     * values, and the current counters are left untouched.
     */
    public void reset() {
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;

        pre_sendsize = 0;

        pre_aCaptureSize = 0;
        pre_aEncodeSize = 0;
        pre_vEncodeSize = 0;
        pre_vEncodeCount = 0;
        pre_aSendSize = 0;
        pre_vSendSize = 0;
        pre_aRawSize = 0;
        pre_muxSize = 0;

    }

    public long connduration = 0;
    public long aFirstEncodeDuration = 0;
    public long vFirstEncodeDuration = 0;
    public long firstSendDuration = 0;
    public long errcode;
    public long quicErrCode;
    public String dnsIp;
    /**
     * As a volatile field, a write from one thread is seen by later reads on other threads; the
     * fields around it carry no such guarantee.
     */
    public volatile String publishType;
    public long audioBitrateSetByUser;
    public long videocall = 0;
    public long watchCount = 0;
    public long videoBitrateSetByuser = 0;
    public long transferType = 2;
    /**
     * The only float field, defaulting to 1.0F rather than 0.
     */
    public float masterAudioLevel = 1.0F;
    public long aSendSize;
    public long vSendSize;
    public long pre_aSendSize;
    public long pre_vSendSize;
    public long aCacheSize;
    public long vCacheSize;
    public long vCacheCount;
    public long aRawSize;
    public long muxSize;
    public long pre_aRawSize;
    public long pre_muxSize;
    public long encodeDuration;
    public long previewDuration;
    public long avtimediff;
    public long pushdiff;
    public long cacheduration;
    public long transOpt;
    public long audioDynamicBitrate;
    public long isSimulators;
    /**
     * Starts at 1, while transferType starts at 2; every other numeric field without an
     * initialiser starts at 0.
     */
    public long clientRole = 1;
    public long isUdpLink;
}
