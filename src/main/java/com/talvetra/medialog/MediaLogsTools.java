/*
 * Turns media playback and publishing statistics into report strings. Each fill method copies
 * counters from a per-session holder and device readings from singletons such as
 * MediaStatisticModel, MemAndCpuStatistics and BatteryMetrics into a typed report object, then
 * returns its toString(). The holder is MediaLogsValOfPull for V2 playback and MediaLogsValOfPush
 * for V3 pull and both push versions. Reports come as start, watch and stop per session. Watch
 * methods report counters such as bytes received as their change since the previous watch: they
 * subtract pre_ snapshots, then move the snapshots forward. Init, stop and V2 push start call
 * reset() on the holder after copying, and the buffer start and stop pair share
 * bufferStartTimeing.
 */
package com.talvetra.medialog;

import android.os.Build;
import android.text.TextUtils;

import com.talvetra.medialog.hw.EncoderDebugger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * Holds only static members; its shared mutable state is randomSeed plus the manufacturer and
 * model fields read by the device-name getters.
 */
public final class MediaLogsTools {

    /**
     * Private so the class cannot be instantiated; every member is reached statically.
     */
    private MediaLogsTools(){

    }

    //======================================
    // V2版本看播
    //======================================

    public static String fillPullInitV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.pullInitV2 object) {

        // If either argument is null, the method returns null without touching any state, so
        // callers must handle a null report string; the same guard opens every fill method below.
        if (mediaStatistics == null || object == null) {
            return null;
        }

        // One clock read feeds both the holder and the report, so they carry the identical start
        // time.
        long now = System.currentTimeMillis();
        // fillPullStopV2 later computes playDuration as its own clock read minus this field, e.g.
        // init at 10,000 ms and stop at 70,000 ms gives 60,000.
        mediaStatistics.timestamp = now;

        object.timestamp = now;
        object.url = mediaStatistics.url;

        // reset() runs only after url has been copied into the report, so it cannot affect what
        // this report carries.
        mediaStatistics.reset();

        return object.toString();
    }


    public static String fillPullStartV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.pullStartV2 object) {

        if (mediaStatistics == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.cdnip = mediaStatistics.getCdnip();
        // Network type comes from the shared MediaStatisticModel singleton, not from the
        // per-session holder.
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();

        // The first-arrival, first-decode and first-render durations are copied as the holder has
        // them; this method neither computes nor clears them.
        object.metaTime= mediaStatistics.metaTime;
        object.connDuration = mediaStatistics.connDuration;
        object.vFirstReceiveDuration = mediaStatistics.vFirstReceiveDuration;
        object.aFirstReceiveDuration = mediaStatistics.aFirstReceiveDuration;
        object.vFirstDecodeDuration = mediaStatistics.vFirstDecodeDuration;
        object.aFirstDecodeDuration = mediaStatistics.aFirstDecodeDuration;
        object.vFirstRenderDuration = mediaStatistics.vFirstRenderDuration;
        object.aFirstRenderDuration = mediaStatistics.aFirstRenderDuration;
        object.streamCount = mediaStatistics.streamCount;
        object.url = mediaStatistics.url;

        // Queries EncoderDebugger with the flag false and the HEVC MIME type, turning the boolean
        // into 1 or 0; the check runs on every pull-start report.
        object.isSupportHevcDecoder = EncoderDebugger.isCodecSupportedTypes(false,"video/hevc")?1:0;
        // The holder keeps isHardwareDecoder as a boolean, while the report takes 1 for true and 0
        // for false.
        object.isHardwareDecoder = mediaStatistics.isHardwareDecoder?1:0;
        // The local IP comes from BatteryMetrics, while the CDN and client addresses below are
        // whatever the holder recorded.
        object.priLocalIpAddr = BatteryMetrics.getInstance().getIpAddr();
        object.videoFirstIDRHasMomoSei = mediaStatistics.videoFirstIDRHasMomoSei;

        object.ipAddrOfCDN = mediaStatistics.ipAddrOfCDN;
        object.ipAddrOfClient = mediaStatistics.ipAddrOfClient;

        object.isSimulators = mediaStatistics.isSimulators;

        // Unlike init and stop, start leaves the holder untouched, so its counters carry on into
        // the watch and stop reports.
        return object.toString();
    }


    public static String fillPullStopV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.pullStopV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.errcode = mediaStatistics.errcode;
        // timestamp and playDuration each read the clock separately. The duration is measured from
        // the value fillPullInitV2 stored, e.g. stored 5,000 and now 65,000 gives 60,000.
        object.playDuration = System.currentTimeMillis() - mediaStatistics.timestamp;
        object.cdnip = mediaStatistics.getCdnip();
        object.url = mediaStatistics.url;
        object.dnsIp = mediaStatistics.dnsIp;
        object.nettype = MediaStatisticModel.getInstance().getWifiOrOther();

        object.transferType =mediaStatistics.transferType;
        object.isSimulators= mediaStatistics.isSimulators;
        // receiveSize here is the session total, not a watch-interval delta.
        object.receiveSize= mediaStatistics.receiveSize;
        // sentPullStart is copied unchanged; nothing in this file sets it.
        object.sentPullStart = mediaStatistics.sentPullStart;
        // Must stay after every read above: the report copies its values out of the holder first,
        // and only then is the holder cleared for the next session.
        mediaStatistics.reset();
        return object.toString();
    }

    public static String fillPullWatchV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.pullWatchV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        // Interval delta: current total minus the snapshot taken at the previous watch, e.g.
        // receiveSize 5,000 with pre_receiveSize 3,000 reports 2,000.
        object.receiveSize = mediaStatistics.receiveSize - mediaStatistics.pre_receiveSize;
        object.vReceiveSize = mediaStatistics.vReceiveSize - mediaStatistics.pre_vReceiveSize;
        object.aReceiveSize = mediaStatistics.aReceiveSize - mediaStatistics.pre_aReceiveSize;
        // Snapshots move forward only after the deltas are computed; swapping the order would make
        // every delta zero.
        mediaStatistics.pre_receiveSize = mediaStatistics.receiveSize;
        mediaStatistics.pre_vReceiveSize = mediaStatistics.vReceiveSize;
        mediaStatistics.pre_aReceiveSize = mediaStatistics.aReceiveSize;

        // Cache durations are levels at this moment, so they are copied rather than differenced.
        object.vCacheDuration = mediaStatistics.vCacheDuration;
        object.aCacheDuration = mediaStatistics.aCacheDuration;

        // Decode and render figures follow the same delta-then-snapshot pattern; aRenderSize is a
        // size while the others are counts, but the arithmetic is identical.
        object.vDecodeCount = mediaStatistics.vDecodeCount - mediaStatistics.pre_vDecodeCount;
        object.aDecodeCount = mediaStatistics.aDecodeCount - mediaStatistics.pre_aDecodeCount;
        object.vRenderCount = mediaStatistics.vRenderCount - mediaStatistics.pre_vRenderCount;
        object.aRenderSize = mediaStatistics.aRenderSize - mediaStatistics.pre_aRenderSize;
        mediaStatistics.pre_vDecodeCount = mediaStatistics.vDecodeCount;
        mediaStatistics.pre_aDecodeCount = mediaStatistics.aDecodeCount;
        mediaStatistics.pre_vRenderCount = mediaStatistics.vRenderCount;
        mediaStatistics.pre_aRenderSize = mediaStatistics.aRenderSize;

        // cpu and mem carry the core count and total memory, while mCpu and mMem below come from
        // getCpu() and getMem() on the same singleton.
        object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
        object.videoFrameRate = mediaStatistics.videoFrameRate;
        object.audioBitrate = 0;
        object.videoBitrate = 0;
        object.playbackDelay = mediaStatistics.playbackDelay;
        object.audioSampleRate = mediaStatistics.audioSampleRate;

        object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        object.mMem = MemAndCpuStatistics.getInstance().getMem();
        object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();
        object.videowidth = mediaStatistics.videowidth;
        object.videoheight = mediaStatistics.videoheight;
        object.businessType = mediaStatistics.businessType;

        object.transferType =mediaStatistics.transferType;
        // physMem receives watchCount before the increment, so it acts as a per-watch sequence
        // number: a holder at 4 reports 4 and is left at 5.
        object.physMem=mediaStatistics.watchCount++;
        object.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // Delta against the previous watch's snapshot; the clamp just below applies only to this
        // counter, not to the receive, decode and render deltas above.
        object.videoPackDontHasMomoSeiCount = mediaStatistics.videoPackDontHasMomoSeiCount- mediaStatistics.pre_videoPackDontHasMomoSeiCount;
        //差值为负时按0上报
        if(object.videoPackDontHasMomoSeiCount<0){
            object.videoPackDontHasMomoSeiCount=0;
        }
        // The snapshot moves forward even when the delta was clamped, so the next watch measures
        // from the current value.
        mediaStatistics.pre_videoPackDontHasMomoSeiCount = mediaStatistics.videoPackDontHasMomoSeiCount;
        // System FPS is sampled only when the IJK config enables it; otherwise systemFPS and
        // systemFPS5 keep whatever the report object already held.
        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            object.systemFPS = FPSMonitor.get().getFPS();
            // One fifth of the sampled FPS, e.g. 60 gives 12.
            object.systemFPS5 = object.systemFPS / 5;
        }

        // Clearing after the copy means a watch with no new frame-rate update in between reports 0
        // rather than repeating the last rate.
        mediaStatistics.videoFrameRate = 0;
        // Debug trace of the frame rate just placed in the report.
        MediaDebugLog.d("buffercheckcount", "fillPullWatchV2 object.videoFrameRate " + object.videoFrameRate);
        return object.toString();
    }

    public static String fillBufferStartV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.bufferStartV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }
        object.timestamp = System.currentTimeMillis();
        object.videoCache = mediaStatistics.vCacheDuration;
        object.audioCache = mediaStatistics.aCacheDuration;

        object.transferType = mediaStatistics.transferType;
        object.cdnip = mediaStatistics.getCdnip();
        object.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        object.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // Stores the buffering start time for fillBufferStopV2, which subtracts it to get the
        // stall duration; nothing else in this file writes it.
        mediaStatistics.bufferStartTimeing = object.timestamp;
        return object.toString();
    }

    public static String fillBufferStopV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.bufferStopV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }
        object.timestamp = System.currentTimeMillis();
        // Stall length in milliseconds, e.g. start 1,000 and stop 3,500 gives 2,500. If no
        // buffer-start report came first, the result is measured from whatever bufferStartTimeing
        // already held.
        object.duration = object.timestamp - mediaStatistics.bufferStartTimeing;
        // Cache levels are read at the moment buffering ends, mirroring the start report so the
        // two can be compared.
        object.videoCache = mediaStatistics.vCacheDuration;
        object.audioCache = mediaStatistics.aCacheDuration;

        object.transferType = mediaStatistics.transferType;
        object.cdnip = mediaStatistics.getCdnip();
        object.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        object.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        return object.toString();
    }

    public static String fillDropFrameStartV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.dropFrameStartV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }
        // Drop-frame start and stop carry only the time and the current cache levels; no elapsed
        // span is computed, unlike the buffer pair.
        object.timestamp = System.currentTimeMillis();
        object.videoCache = mediaStatistics.vCacheDuration;
        object.audioCache = mediaStatistics.aCacheDuration;
        return object.toString();
    }

    public static String fillDropFrameStopV2(MediaLogsValOfPull mediaStatistics, MediaLogsType.dropFrameStopV2 object) {
        if (mediaStatistics == null || object == null) {
            return null;
        }
        // The stop report takes a fresh timestamp and the cache levels as they stand now.
        object.timestamp = System.currentTimeMillis();
        object.videoCache = mediaStatistics.vCacheDuration;
        object.audioCache = mediaStatistics.aCacheDuration;
        return object.toString();
    }

    //======================================
    // V3Pull 版本
    //======================================

    public static String fillV3PullStart(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PullStart object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        // V3 reports name the session by userid, channelID and serverIP taken from the push
        // holder, which the V3 pull and push methods share.
        object.timestamp = System.currentTimeMillis();
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();

        object.joinDuration = mediaLogsValOfPush.joinDuration;
        object.audioRenderTime = mediaLogsValOfPush.audioRenderTime;
        // isHardDecoder is copied as it is, without the 1/0 mapping the V2 pull start applies.
        object.isHardDecoder = mediaLogsValOfPush.isHardDecoder;

        object.userid= mediaLogsValOfPush.userid;
        object.channelID= mediaLogsValOfPush.channelID;
        object.serverIP= mediaLogsValOfPush.serverIp;
        object.isSimulators = mediaLogsValOfPush.isSimulators;

        // Clears the feature timing totals in MediaStatisticModel, so the first watch after this
        // start measures only from here.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return object.toString();
    }

    public static String fillV3PullStop(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PullStop object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.errcode = mediaLogsValOfPush.errcode;
        object.nettype = MediaStatisticModel.getInstance().getWifiOrOther();
        // Bytes received and duration are session totals here, not interval deltas.
        object.receivesize = mediaLogsValOfPush.receiveSize;
        object.duration = mediaLogsValOfPush.duration;

        object.userid= mediaLogsValOfPush.userid;
        object.channelID= mediaLogsValOfPush.channelID;
        object.serverIP= mediaLogsValOfPush.serverIp;
        object.isSimulators = mediaLogsValOfPush.isSimulators;

        //在stop之后，所有的变量都要重新计算
        mediaLogsValOfPush.reset();
        return object.toString();
    }

    public static String fillV3PullWatch(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PullWatch object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();

        object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

        object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        object.mMem = MemAndCpuStatistics.getInstance().getMem();

        object.avFlag = mediaLogsValOfPush.avFlag;

        // Deltas are computed into locals first so they can be clamped: a counter below its
        // snapshot, e.g. 100 against 400, reports 0 instead of -300.
        long arr = mediaLogsValOfPush.aReceiveSize - mediaLogsValOfPush.pre_aReceiveSize;
        long vrr = mediaLogsValOfPush.vReceiveSize - mediaLogsValOfPush.pre_vReceiveSize;

        object.aReceiveSize = arr > 0 ? arr : 0;
        object.vReceiveSize = vrr > 0 ? vrr : 0;
        // The total is rebuilt from the two clamped parts, so it is never negative and always
        // equals their sum.
        object.receiveSize = object.vReceiveSize + object.aReceiveSize;

        object.sdkVersion = mediaLogsValOfPush.sdkVersion;
        object.audioPlayLag = mediaLogsValOfPush.audioPlayLag;
        object.pullDetailData = mediaLogsValOfPush.pullDetailData;

        object.businessType = mediaLogsValOfPush.businessType;

        object.userid= mediaLogsValOfPush.userid;
        object.channelID= mediaLogsValOfPush.channelID;

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            object.systemFPS = FPSMonitor.get().getFPS();
            object.systemFPS5 = object.systemFPS / 5;
        }

        object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        // Post-increment: the report takes the count before it rises, the same numbering the V2
        // watches use.
        object.physMem = mediaLogsValOfPush.watchCount++;

        // Snapshots move forward after the report fields are filled, so the next watch's delta
        // starts from these totals.
        mediaLogsValOfPush.pre_vReceiveSize = mediaLogsValOfPush.vReceiveSize;
        mediaLogsValOfPush.pre_aReceiveSize = mediaLogsValOfPush.aReceiveSize;
        // Cleared so that a watch with no new lag value set in between reports 0.
        mediaLogsValOfPush.audioPlayLag = 0;
        return object.toString();
    }


    public static String fillV3PushStart(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PushStart object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();

        // joinDuration, codec type and encode resolution are copied from the holder; the CDN
        // resolution fields below are separate holder values.
        object.joinDuration = mediaLogsValOfPush.joinDuration;

        object.codecType = mediaLogsValOfPush.codecType;
        object.videoWidth = mediaLogsValOfPush.videoWidth;
        object.videoHeight = mediaLogsValOfPush.videoHeight;

        // Push reports take their URL from pushUrl, while the pull reports use url.
        object.url = mediaLogsValOfPush.pushUrl;

        object.cdnVideoWidth = mediaLogsValOfPush.cdnVideoWidth;
        object.cdnVideoHeight = mediaLogsValOfPush.cdnVideoHeight;

        object.userid = mediaLogsValOfPush.userid;
        object.channelID = mediaLogsValOfPush.channelID;
        object.serverIP = mediaLogsValOfPush.serverIp;

        object.isSimulators = mediaLogsValOfPush.isSimulators;
        object.isUdpLink = mediaLogsValOfPush.isUdpLink;
        object.businessType = mediaLogsValOfPush.businessType;

        // Starting a push resets MediaStatisticModel's feature timing totals, as the V3 pull start
        // does.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();

        return object.toString();
    }

    public static String fillV3PushStop(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PushStop object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.errcode = mediaLogsValOfPush.errcode;
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();
        // sendsize here is the session total; the watch reports send only the change since the
        // last watch.
        object.sendsize = mediaLogsValOfPush.sendsize;
        object.url = mediaLogsValOfPush.pushUrl;
        object.duration = mediaLogsValOfPush.duration;

        object.userid= mediaLogsValOfPush.userid;
        object.channelID= mediaLogsValOfPush.channelID;
        object.serverIP= mediaLogsValOfPush.serverIp;

        object.isSimulators = mediaLogsValOfPush.isSimulators;
        object.isUdpLink = mediaLogsValOfPush.isUdpLink;
        object.businessType = mediaLogsValOfPush.businessType;

        // A zero errcode is replaced by the model's exit reason when that is non-zero, e.g.
        // errcode 0 with exit reason 3 reports 3, while errcode 5 stays 5.
        int exitReason = MediaStatisticModel.getInstance().getExitReason();

        if(object.errcode == 0 && exitReason !=0) {
            object.errcode = exitReason;
        }

        //在stop之后，所有的变量都要重新计算
        mediaLogsValOfPush.reset();
        return object.toString();
    }

    public static String fillV3PushWatch(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V3PushWatch object) {

        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();

        // The holder's capture count is overwritten with the model's frame count before the delta,
        // so the capture figure comes from MediaStatisticModel rather than from what the holder
        // last stored.
        mediaLogsValOfPush.vCaptureCount =  MediaStatisticModel.getInstance().getCaptureFrame();

        // Six counters are differenced against their snapshots and clamped at zero, e.g. sendsize
        // 9,000 with pre_sendsize 7,500 gives sendSize 1,500.
        long aCaptureSize2 = mediaLogsValOfPush.aCaptureSize - mediaLogsValOfPush.pre_aCaptureSize;
        long vCaptureCount2 = mediaLogsValOfPush.vCaptureCount - mediaLogsValOfPush.pre_vCaptureCount;
        long aEncodeSize2 = mediaLogsValOfPush.aEncodeSize - mediaLogsValOfPush.pre_aEncodeSize;
        long vEncodeSize2 = mediaLogsValOfPush.vEncodeSize - mediaLogsValOfPush.pre_vEncodeSize;
        long vEncodeCount2 = mediaLogsValOfPush.vEncodeCount - mediaLogsValOfPush.pre_vEncodeCount;
        long sendsize2 = mediaLogsValOfPush.sendsize - mediaLogsValOfPush.pre_sendsize;

        object.aCaptureSize = aCaptureSize2 > 0 ? aCaptureSize2 : 0;
        object.vCaptureCount = vCaptureCount2 > 0 ? vCaptureCount2 : 0;
        object.aEncodeSize = aEncodeSize2 > 0 ? aEncodeSize2 : 0;
        object.vEncodeSize = vEncodeSize2 > 0 ? vEncodeSize2 : 0;
        object.vEncodeCount = vEncodeCount2 > 0 ? vEncodeCount2 : 0;
        object.sendSize = sendsize2 > 0 ? sendsize2 : 0;

        // All six snapshots move forward together, after every delta has been read.
        mediaLogsValOfPush.pre_aCaptureSize = mediaLogsValOfPush.aCaptureSize;
        mediaLogsValOfPush.pre_vCaptureCount = mediaLogsValOfPush.vCaptureCount;
        mediaLogsValOfPush.pre_aEncodeSize = mediaLogsValOfPush.aEncodeSize;
        mediaLogsValOfPush.pre_vEncodeSize = mediaLogsValOfPush.vEncodeSize;
        mediaLogsValOfPush.pre_vEncodeCount = mediaLogsValOfPush.vEncodeCount;
        mediaLogsValOfPush.pre_sendsize = mediaLogsValOfPush.sendsize;

        object.conferenceType = mediaLogsValOfPush.conferenceType;

        object.audioBitrate = mediaLogsValOfPush.audioBitrate;
        object.videoBitrate = mediaLogsValOfPush.videoBitrate;
        object.videoFramerate = mediaLogsValOfPush.videoFramerate;
        object.videowidth = mediaLogsValOfPush.videoWidth;
        object.videoheight = mediaLogsValOfPush.videoHeight;
        object.avFlag = mediaLogsValOfPush.avFlag;

        // Receive deltas use the same clamp, and receiveSize is their sum rather than a separate
        // holder counter.
        long vrr = mediaLogsValOfPush.vReceiveSize - mediaLogsValOfPush.pre_vReceiveSize;
        long arr = mediaLogsValOfPush.aReceiveSize - mediaLogsValOfPush.pre_aReceiveSize;

        object.vReceiveSize = vrr > 0 ? vrr : 0;
        object.aReceiveSize = arr > 0 ? arr : 0;
        object.receiveSize = object.vReceiveSize + object.aReceiveSize;

        mediaLogsValOfPush.pre_vReceiveSize = mediaLogsValOfPush.vReceiveSize;
        mediaLogsValOfPush.pre_aReceiveSize = mediaLogsValOfPush.aReceiveSize;

        object.sdkVersion = mediaLogsValOfPush.sdkVersion;
        object.pullDetailData = mediaLogsValOfPush.pullDetailData;
        object.gopDuration = mediaLogsValOfPush.gopDuration;
        object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();

        object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        object.mMem = MemAndCpuStatistics.getInstance().getMem();
        object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        object.businessType = mediaLogsValOfPush.businessType;

        // Face-effect levels are scaled by 100 and cast to long, which drops any fraction, e.g.
        // 0.456 becomes 45.
        object.smoothing = (long) (MediaStatisticModel.getInstance().getFaceSmooth() * 100);
        object.whiten =   (long) (MediaStatisticModel.getInstance().getFaceLighting() * 100);
        object.bigEye =  (long) (MediaStatisticModel.getInstance().getBigEye() * 100);
        object.thinFace = (long) (MediaStatisticModel.getInstance().getThinFace() * 100);

        // lowPowerMode carries the value returned by getCameraId().
        object.lowPowerMode= MediaStatisticModel.getInstance().getCameraId();
        object.capWidth= mediaLogsValOfPush.capWidth;
        object.capHeight=mediaLogsValOfPush.capHeight;

        object.bodyDetect = MediaStatisticModel.getInstance().getBodyDetect();
        object.expressDetect = MediaStatisticModel.getInstance().getExpressDetect();
        object.gestureDetect = MediaStatisticModel.getInstance().getGestureDetect();
        object.imageSeg = MediaStatisticModel.getInstance().getImageDetect();
        object.useDoki  = MediaStatisticModel.getInstance().getUseDoki();

        object.videoMute=mediaLogsValOfPush.videoMute;
        object.audioMute=mediaLogsValOfPush.audioMute;


        object.userid= mediaLogsValOfPush.userid;
        object.channelID= mediaLogsValOfPush.channelID;
        object.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // physMem again takes watchCount before the increment, numbering the watches of this push
        // session.
        object.physMem=mediaLogsValOfPush.watchCount++;

        // Face-detection and GPU filter counts and durations are read here and cleared by
        // resetFeatureTimeCost() at the end, so each watch covers the span since the previous
        // reset.
        object.faceDetectionCount = MediaStatisticModel.getInstance().getFaceDetectCount();
        object.faceDetectionDuration = MediaStatisticModel.getInstance().getFaceDetect();
        object.gpuVideoProcessingCount = MediaStatisticModel.getInstance().getFilterCount();
        object.gpuVideoProcessingDuration = MediaStatisticModel.getInstance().getFilterCost();

        // User-set bitrates are divided by 1000, e.g. 64000 becomes 64.
        object.audioBitrateSetByUser = mediaLogsValOfPush.audioBitrateSetByUser / 1000;
        object.videoBitrateSetByuser = mediaLogsValOfPush.videoBitrateSetByuser / 1000;
        // Mic level scaled by 100 and truncated to int, e.g. 0.75 gives 75.
        object.micVolume = (int)(mediaLogsValOfPush.masterAudioLevel* 100);


        // Per-track send deltas, clamped like the others; their snapshots are kept apart from
        // pre_sendsize above.
        long aSendSize2 = mediaLogsValOfPush.aSendSize - mediaLogsValOfPush.pre_aSendSize;
        long vSendSize2 = mediaLogsValOfPush.vSendSize - mediaLogsValOfPush.pre_vSendSize;
        object.aSendSize = aSendSize2 > 0 ? aSendSize2 : 0;
        object.vSendSize = vSendSize2 > 0 ? vSendSize2 : 0;

        mediaLogsValOfPush.pre_aSendSize = mediaLogsValOfPush.aSendSize;
        mediaLogsValOfPush.pre_vSendSize = mediaLogsValOfPush.vSendSize;

        object.transOpt = mediaLogsValOfPush.transOpt;
        // The boolean face flag becomes 1 or 0.
        object.haveFaces = MediaStatisticModel.getInstance().getHaveFaces() ? 1L : 0L;
        object.audioDynamicBitrate = mediaLogsValOfPush.audioDynamicBitrate;

        object.cameraFaceRect = MediaStatisticModel.getInstance().getFaceRect();
        object.cameraFocusPoint =  MediaStatisticModel.getInstance().getCameraFocusPosition();
        object.cameraExposurePoint =  MediaStatisticModel.getInstance().getCameraExposurePosition();
        object.cameraISO  = MediaStatisticModel.getInstance().getCameraISO();
        object.cameraLutName= MediaStatisticModel.getInstance().getFilterName();

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            object.systemFPS = FPSMonitor.get().getFPS();
            object.systemFPS5 = object.systemFPS / 5;
        }

        object.isUdpLink = mediaLogsValOfPush.isUdpLink;
        object.isCamera2 = MediaStatisticModel.getInstance().getUseCamera2();

        // Must come after the feature counts and costs are read above; moving it earlier would
        // clear the totals before they are copied.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        return object.toString();
    }

    //======================================
    // V2Push 版本
    //======================================

    public static String fillV2PushStart(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V2PushStart object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        // In V2 push reports the CDN IP is the holder's serverIp.
        object.cdnip = mediaLogsValOfPush.serverIp;
        object.connduration = mediaLogsValOfPush.connduration;

        object.aFirstEncodeDuration = mediaLogsValOfPush.aFirstEncodeDuration;
        object.vFirstEncodeDuration = mediaLogsValOfPush.vFirstEncodeDuration;
        object.firstSendDuration = mediaLogsValOfPush.firstSendDuration;
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();
        // codecType and videocallServerIP are fixed values in this report, not read from the
        // holder.
        object.codecType = 0;
        object.url = mediaLogsValOfPush.pushUrl;
        object.videocall = mediaLogsValOfPush.videocall;
        object.videocallServerIP = "0.0.0.0";
        object.videoWidth = mediaLogsValOfPush.videoWidth;
        object.videoHeight = mediaLogsValOfPush.videoHeight;
        // HEVC support is queried with the flag true, the counterpart of the false used in the
        // pull start, and stored as 1/0.
        object.isSupportHevcEncoder = EncoderDebugger.isCodecSupportedTypes(true,"video/hevc")?1:0;
        object.cdnVideoWidth = mediaLogsValOfPush.cdnVideoWidth;
        object.cdnVideoHeight = mediaLogsValOfPush.cdnVideoHeight;
        object.priLocalIpAddr =   BatteryMetrics.getInstance().getIpAddr();

        object.isSimulators = mediaLogsValOfPush.isSimulators;
        object.businessType= mediaLogsValOfPush.businessType;

        // Unlike the V3 push start, the V2 start resets the holder after copying, so the first
        // watch begins from a freshly reset holder.
        mediaLogsValOfPush.reset();
        return object.toString();
    }

    public static String fillV2PushStop(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V2PushStop object) {
        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();
        object.errcode = mediaLogsValOfPush.errcode;
        object.sendsize = mediaLogsValOfPush.sendsize;
        object.cdnip = mediaLogsValOfPush.serverIp;
        object.url = mediaLogsValOfPush.pushUrl;
        object.dnsIp = mediaLogsValOfPush.dnsIp;
        object.duration = mediaLogsValOfPush.duration;
        object.nettype =  MediaStatisticModel.getInstance().getWifiOrOther();
        object.isSimulators = mediaLogsValOfPush.isSimulators;
        object.businessType= mediaLogsValOfPush.businessType;

        // Same errcode fallback as the V3 stop: the exit reason fills in only a zero errcode.
        int exitReason = MediaStatisticModel.getInstance().getExitReason();
        if (object.errcode == 0 && exitReason != 0) {
            object.errcode = exitReason;
        }
        //在stop之后，所有的变量都要重新计算
        mediaLogsValOfPush.reset();

        return object.toString();
    }

    public static String fillV2PushWatch(MediaLogsValOfPush mediaLogsValOfPush, MediaLogsType.V2PushWatch object) {

        if (mediaLogsValOfPush == null || object == null) {
            return null;
        }

        object.timestamp = System.currentTimeMillis();

        // As in the V3 watch, the capture count is refreshed from the model before differencing.
        mediaLogsValOfPush.vCaptureCount =  MediaStatisticModel.getInstance().getCaptureFrame();

        long aCaptureSize2 = mediaLogsValOfPush.aCaptureSize - mediaLogsValOfPush.pre_aCaptureSize;
        long vCaptureCount2 = mediaLogsValOfPush.vCaptureCount - mediaLogsValOfPush.pre_vCaptureCount;
        // V2 adds raw audio and mux size to the clamped deltas; aCacheSize, vCacheSize and
        // vCacheCount below are levels copied as they are.
        long aRawSize2 = mediaLogsValOfPush.aRawSize - mediaLogsValOfPush.pre_aRawSize;
        long aEncodeSize2 = mediaLogsValOfPush.aEncodeSize - mediaLogsValOfPush.pre_aEncodeSize;
        long vEncodeSize2 = mediaLogsValOfPush.vEncodeSize - mediaLogsValOfPush.pre_vEncodeSize;
        long vEncodeCount2 = mediaLogsValOfPush.vEncodeCount - mediaLogsValOfPush.pre_vEncodeCount;
        long muxSize2 = mediaLogsValOfPush.muxSize - mediaLogsValOfPush.pre_muxSize;
        long sendsize2 = mediaLogsValOfPush.sendsize - mediaLogsValOfPush.pre_sendsize;

        object.aCaptureSize = aCaptureSize2 > 0 ? aCaptureSize2 : 0;
        object.vCaptureCount = vCaptureCount2 > 0 ? vCaptureCount2 : 0;
        object.aRawSize = aRawSize2 > 0 ? aRawSize2 : 0;
        object.aEncodeSize = aEncodeSize2 > 0 ? aEncodeSize2 : 0;
        object.vEncodeSize = vEncodeSize2 > 0 ? vEncodeSize2 : 0;
        object.vEncodeCount = vEncodeCount2 > 0 ? vEncodeCount2 : 0;
        object.aCacheSize = mediaLogsValOfPush.aCacheSize;
        object.vCacheSize = mediaLogsValOfPush.vCacheSize;
        object.vCacheCount = mediaLogsValOfPush.vCacheCount;
        object.muxSize = muxSize2 > 0 ? muxSize2 : 0;
        object.sendSize = sendsize2 > 0 ? sendsize2 : 0;

        mediaLogsValOfPush.pre_aCaptureSize = mediaLogsValOfPush.aCaptureSize;
        mediaLogsValOfPush.pre_vCaptureCount = mediaLogsValOfPush.vCaptureCount;
        mediaLogsValOfPush.pre_aRawSize = mediaLogsValOfPush.aRawSize;
        mediaLogsValOfPush.pre_aEncodeSize = mediaLogsValOfPush.aEncodeSize;
        mediaLogsValOfPush.pre_vEncodeSize = mediaLogsValOfPush.vEncodeSize;
        mediaLogsValOfPush.pre_vEncodeCount = mediaLogsValOfPush.vEncodeCount;
        mediaLogsValOfPush.pre_muxSize = mediaLogsValOfPush.muxSize;
        mediaLogsValOfPush.pre_sendsize = mediaLogsValOfPush.sendsize;

        object.encodeDuration = mediaLogsValOfPush.encodeDuration;
        object.previewDuration = mediaLogsValOfPush.previewDuration;
        object.cpu = MemAndCpuStatistics.getInstance().getNumOfCores();
        object.mem = MemAndCpuStatistics.getInstance().getTotalMemory();
        object.avtimediff = mediaLogsValOfPush.avtimediff;
        object.pushdiff = mediaLogsValOfPush.pushdiff;
        object.cacheduration = mediaLogsValOfPush.cacheduration;
        object.conferenceType = mediaLogsValOfPush.conferenceType;

        object.faceDetectionCount = MediaStatisticModel.getInstance().getFaceDetectCount();
        object.faceDetectionDuration = MediaStatisticModel.getInstance().getFaceDetect();

        object.cpuVideoProcessingCount = MediaStatisticModel.getInstance().getCpuProcessCount();
        object.cpuVideoProcessingDuration = MediaStatisticModel.getInstance().getCpuProcessCost();
        object.gpuVideoProcessingCount = MediaStatisticModel.getInstance().getFilterCount();
        object.gpuVideoProcessingDuration = MediaStatisticModel.getInstance().getFilterCost();

        object.audioBitrate = mediaLogsValOfPush.audioBitrate;
        object.videoBitrate = mediaLogsValOfPush.videoBitrate;
        object.videoFramerate = mediaLogsValOfPush.videoFramerate;
        object.videoFreezeCount = mediaLogsValOfPush.videoFreezeCount;
        object.videowidth = mediaLogsValOfPush.videoWidth;
        object.videoheight = mediaLogsValOfPush.videoHeight;
        object.avFlag = mediaLogsValOfPush.avFlag;
        // roomtype is reported as the constant -1.
        object.roomtype = -1;

        // These three receive deltas are reported as computed, without the zero clamp applied to
        // the capture and send deltas.
        object.receiveSize = mediaLogsValOfPush.receiveSize - mediaLogsValOfPush.pre_receiveSize;
        object.vReceiveSize = mediaLogsValOfPush.vReceiveSize - mediaLogsValOfPush.pre_vReceiveSize;
        object.aReceiveSize = mediaLogsValOfPush.aReceiveSize - mediaLogsValOfPush.pre_aReceiveSize;
        mediaLogsValOfPush.pre_receiveSize = mediaLogsValOfPush.receiveSize;
        mediaLogsValOfPush.pre_vReceiveSize = mediaLogsValOfPush.vReceiveSize;
        mediaLogsValOfPush.pre_aReceiveSize = mediaLogsValOfPush.aReceiveSize;

        // lmDetailData carries the holder's pullDetailData.
        object.lmDetailData = mediaLogsValOfPush.pullDetailData;
        object.gopDuration = mediaLogsValOfPush.gopDuration;

        object.mCpu = MemAndCpuStatistics.getInstance().getCpu();
        object.mMem = MemAndCpuStatistics.getInstance().getMem();
        object.batteryRemain = BatteryMetrics.getInstance().getBatteryRemin();
        object.batteryStatus = BatteryMetrics.getInstance().getBatteryStatus();

        object.businessType = mediaLogsValOfPush.businessType;

        // Same scaling as the V3 watch, but cast to int: 0.456 becomes 45.
        object.smoothing = (int) (MediaStatisticModel.getInstance().getFaceSmooth() * 100);
        object.whiten =   (int) (MediaStatisticModel.getInstance().getFaceLighting() * 100);
        object.bigEye =  (int) (MediaStatisticModel.getInstance().getBigEye() * 100);
        object.thinFace = (int) (MediaStatisticModel.getInstance().getThinFace() * 100);

        object.lowPowerMode= MediaStatisticModel.getInstance().getCameraId();
        object.capWidth= mediaLogsValOfPush.capWidth;
        object.capHeight=mediaLogsValOfPush.capHeight;

        object.bodyDetect = MediaStatisticModel.getInstance().getBodyDetect();
        object.expressDetect = MediaStatisticModel.getInstance().getExpressDetect();
        object.gestureDetect = MediaStatisticModel.getInstance().getGestureDetect();
        object.imageSeg = MediaStatisticModel.getInstance().getImageDetect();
        object.useDoki  = MediaStatisticModel.getInstance().getUseDoki();


        object.videoMute= mediaLogsValOfPush.videoMute;
        object.signalStrength = MediaStatisticModel.getInstance().getSignalStrength();
        // Sequence number taken from watchCount before the increment.
        object.physMem=mediaLogsValOfPush.watchCount++;
        object.audioMute= mediaLogsValOfPush.audioMute;
        object.transferType= mediaLogsValOfPush.transferType;

        // Divided by 1000 as in the V3 watch, e.g. 128000 becomes 128.
        object.audioBitrateSetByuser = mediaLogsValOfPush.audioBitrateSetByUser / 1000;
        object.videoBitrateSetByuser = mediaLogsValOfPush.videoBitrateSetByuser / 1000;
        object.micVolume = (int)(mediaLogsValOfPush.masterAudioLevel* 100);

        long aSendSize2 = mediaLogsValOfPush.aSendSize - mediaLogsValOfPush.pre_aSendSize;
        long vSendSize2 = mediaLogsValOfPush.vSendSize - mediaLogsValOfPush.pre_vSendSize;
        object.aSendSize = aSendSize2 > 0 ? aSendSize2 : 0;
        object.vSendSize = vSendSize2 > 0 ? vSendSize2 : 0;

        mediaLogsValOfPush.pre_aSendSize = mediaLogsValOfPush.aSendSize;
        mediaLogsValOfPush.pre_vSendSize = mediaLogsValOfPush.vSendSize;
        object.transOpt = mediaLogsValOfPush.transOpt;

        object.haveFaces = MediaStatisticModel.getInstance().getHaveFaces() ? 1L : 0L;
        object.audioDynamicBitrate = mediaLogsValOfPush.audioDynamicBitrate;

        object.cameraFaceRect = MediaStatisticModel.getInstance().getFaceRect();
        object.cameraFocusPoint =  MediaStatisticModel.getInstance().getCameraFocusPosition();
        object.cameraExposurePoint =  MediaStatisticModel.getInstance().getCameraExposurePosition();
        object.cameraISO  = MediaStatisticModel.getInstance().getCameraISO();
        object.cameraLutName= MediaStatisticModel.getInstance().getFilterName();

        if (MediaConfigsForIJK.getInstance().isEnableSystemFPS()) {
            object.systemFPS = FPSMonitor.get().getFPS();
            object.systemFPS5 = object.systemFPS / 5;
        }


        object.isCamera2 = MediaStatisticModel.getInstance().getUseCamera2();

        // Clears the feature totals only after they have been read into this report.
        MediaStatisticModel.getInstance().resetFeatureTimeCost();
        return object.toString();
    }


    /**
     * 获取本地手机的DNS（读取 net.dns1 属性），失败返回null
     */
    public static String getLocalDNS() {
        // p and in are declared outside the try so the finally block can close the reader and
        // destroy the process on either path.
        Process p = null;
        BufferedReader in = null;
        String dns = "";
        try {
            // Runs the getprop tool as a child process; an IOException from starting it or reading
            // its output makes the method return null.
            p =   Runtime.getRuntime().exec("getprop net.dns1");

            in = new BufferedReader(new InputStreamReader(p.getInputStream()));

            // Only the first output line is kept; if the process prints nothing, readLine()
            // returns null and so does this method.
            dns = in.readLine();
        } catch (IOException e) {
            return null;
        } finally {
            // Close failures are swallowed so they cannot replace the value being returned.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            } catch (NullPointerException e){

            }

            // Destroying the process ends it even if it has not yet exited.
            if (p != null) {
                p.destroy();
            }
        }
        return dns;
    }


    /**
     * Joins the arguments with commas inside braces, using each element's string form, e.g.
     * makeLogItem("a", 1, null) gives {a,1,null}; no arguments or a null array give {}.
     */
    public static String makeLogItem(Object... objs) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        if (null != objs) {
            for (int i = 0; i < objs.length; i++) {
                // The comma goes before every element except the first, so no trailing separator
                // appears.
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(objs[i]);
            }
        }
        sb.append("}");
        return sb.toString();
    }

    /**
     * 计算MD5摘要，返回32位十六进制字符串；不支持MD5时返回原文
     */
    public static String md5(String plainText) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // A null plainText throws NullPointerException here; the bytes come from the platform
            // default charset.
            md.update(plainText.getBytes());
            byte b[] = md.digest();

            int i;

            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Java bytes are signed, so negatives are shifted into 0 to 255, e.g. -1 becomes
                // 255 and prints as ff.
                i = b[offset];
                if (i < 0)
                    i += 256;
                // Values below 16 get a leading zero so each byte yields two hex digits, e.g. 10
                // prints as 0a, keeping the 16-byte digest at 32 characters.
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
           e.printStackTrace();
        }
        return plainText;
    }

    /**
     * A single generator, created when the class loads and shared by every getRandomNumber call.
     */
    private static Random randomSeed = new Random();

    /**
     * 返回 0 到 99999 之间的随机数
     */
    public static long getRandomNumber() {
        // nextInt excludes its bound, so 100000 itself never appears; the int widens to long on
        // return.
        return randomSeed.nextInt(100000);
    }


    private static String manufacturer = null;

    /**
     * URL-encodes the text as UTF-8, so spaces become + and other special characters become
     * percent escapes; any exception yields the fixed fallback string instead.
     */
    private static String getUTF8String(String originString) {
        try {
            return URLEncoder.encode(originString, "UTF-8");
        } catch (Exception e) {
            return "demoapp";
        }
    }


    public static boolean hasGoogleMap() {
        try {
            // Succeeds only if the named class can be loaded; catching Throwable also turns
            // linkage errors into false.
            Class.forName("com.google.android.maps.MapActivity");
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Returns the manufacturer field when it is non-empty. Otherwise reads Build.MANUFACTURER,
     * substitutes a placeholder when that is empty, and URL-encodes only names containing control
     * or non-ASCII characters.
     */
    public static String getManufacturer() {
        if (!TextUtils.isEmpty(manufacturer))
            return manufacturer;
        String m = Build.MANUFACTURER;
        if (TextUtils.isEmpty(m)) m = "unknow manufacturer";
        return needEncode(m) ? getUTF8String(m) : m;
    }

    /**
     * True when any character is a control character (code 31 or below) or lies outside printable
     * ASCII (127 or above), e.g. a tab or an accented letter; null or empty input gives false.
     */
    private static boolean needEncode(String str) {
        boolean result = false;
        if (!TextUtils.isEmpty(str)) {
            char[] c = str.toCharArray();
            for (char ch : c) {
                if (ch <= 31 || ch >= 127) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    private static String model = null;

    /**
     * Same scheme as getManufacturer applied to Build.MODEL, except that an empty model returns
     * unknown at once, without the encoding check.
     */
    public static String getModle() {
        if (!TextUtils.isEmpty(model))
            return model;
        if (TextUtils.isEmpty(Build.MODEL)) {
            return "unknown";
        }

        return needEncode(Build.MODEL) ? getUTF8String(Build.MODEL) : Build.MODEL;
    }
}
