/*
 * Holds the mutable state of one pull session, which other code updates and reads when it builds
 * pull log items. Running totals such as bytes received, decode and render counts, and packets
 * without an SEI header sit next to pre_ copies of the same values, along with a pullWatch counter
 * and flags. reset zeroes only those pre_ copies. No field is volatile and no method is
 * synchronized.
 */
package com.talvetra.medialog;

public class MediaLogsValOfPull {
    /**
     * Captured in epoch milliseconds when the object is constructed; reset does not refresh it.
     */
    public long timestamp = System.currentTimeMillis();
    public String pullDetect;
    public String url;
    public String cdnip = "0.0.0.0";
    public long metaTime;
    public long connDuration;
    public long vFirstReceiveDuration;
    public long aFirstReceiveDuration;
    public long vFirstDecodeDuration;
    public long aFirstDecodeDuration;
    public long vFirstRenderDuration;
    public long aFirstRenderDuration;
    public long streamCount;
    /**
     * This is a boolean, while pullStartV2.isHardwareDecoder is a long, so copying the value
     * across needs an explicit conversion.
     */
    public boolean isHardwareDecoder;
    public long errcode;
    public String dnsIp;
    /**
     * Starts at 2 rather than 0, and the push state uses the same default.
     */
    public long transferType = 2;
    public long receiveSize;
    public long vReceiveSize;
    public long aReceiveSize;
    public long vCacheDuration;
    public long aCacheDuration;
    public long vDecodeCount;
    public long aDecodeCount;
    public long vRenderCount;
    public long aRenderSize;

    /**
     * Values from the previous report
     */
    public long pre_receiveSize;
    public long pre_vReceiveSize;
    public long pre_aReceiveSize;
    public long pre_vDecodeCount;
    public long pre_aDecodeCount;
    public long pre_vRenderCount;
    public long pre_aRenderSize;
    public long bufferStartTimeing;
    public long pre_vRenderCount_buffcount;
    public long videoFrameRate;
    public long audioBitrate;
    public long videoBitrate;
    public long playbackDelay; // ms
    public long audioSampleRate;
    public long videowidth;
    public long videoheight;
    public long businessType;
    public long videoFirstIDRHasMomoSei;
    /** Count of video packets without SEI header */
    public long videoPackDontHasMomoSeiCount;
    public long pre_videoPackDontHasMomoSeiCount;
    public String ipAddrOfCDN;
    public String ipAddrOfClient;
    public long isSimulators;

    /**
     * The time stamp of sending pullStart
     */
    public long sentPullStart;

    /**
     * Indicate the times of pullWatch
     */
    public long watchCount = 0;

    /**
     * Used to control the output of ijkPlayer
     */
    public boolean reportIjkPlayerLog = true;

    public String getCdnip(){
        if ("127.0.0.1".equals(cdnip)) {
            return "0.0.0.0";
        }
        return this.cdnip;
    }

    /**
     * Zeroes only the pre_ copies. Current totals, watchCount, sentPullStart, bufferStartTimeing
     * and pre_vRenderCount_buffcount keep their values. Afterwards, a current value minus its pre_
     * copy equals the full current value; for example, receiveSize 4096 gives 4096.
     */
    public void reset() {
        pre_receiveSize = 0;
        pre_vReceiveSize = 0;
        pre_aReceiveSize = 0;
        pre_vDecodeCount = 0;
        pre_aDecodeCount = 0;
        pre_vRenderCount = 0;
        pre_aRenderSize = 0;


        pre_videoPackDontHasMomoSeiCount = 0;
    }



}
