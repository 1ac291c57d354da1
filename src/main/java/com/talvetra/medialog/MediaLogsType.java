/*
 * Holds one record class per media log event: pull start, stop and watch; buffering; dropped
 * frames; push start, stop and watch; push level changes; conference and render start and stop.
 * Most events have V2 and V3 forms. A caller fills a record's fields, and then toString passes
 * those fields in a fixed order to MediaLogsTools.makeLogItem and returns its String. Instances
 * share no state. The watch records read a few values from the BatteryMetrics, MemAndCpuStatistics
 * and MediaStatisticModel singletons in field initialisers, so those values are taken when the
 * object is constructed, not when it is logged.
 */
package com.talvetra.medialog;

public final class MediaLogsType {
    /**
     * Private constructor with a final class: the outer type only groups the nested records and
     * can't be instantiated or subclassed.
     */
    private MediaLogsType() {

    }

    /**
     * Smallest record, with just a time and a stream address; its item carries those two values in
     * that order.
     */
    public static class pullInitV2 {
        public long timestamp;
        public String url;

        @Override
        public String toString() {
            // The argument order here is the only place the item's layout is set, so inserting or
            // moving an argument shifts every later position.
            return MediaLogsTools.makeLogItem(timestamp, url);
        }
    }

    /**
     * Start-of-pull record: connection and per-track first receive, decode and render durations,
     * decoder capability flags held as longs, and client and CDN addresses.
     */
    public static class pullStartV2 {
        public long timestamp;
        public String cdnip;
        public String nettype;
        public long metaTime;
        public long connDuration;
        public long vFirstReceiveDuration;
        public long aFirstReceiveDuration;
        public long vFirstDecodeDuration;
        public long aFirstDecodeDuration;
        public long vFirstRenderDuration;
        public long aFirstRenderDuration;
        public long streamCount;
        public String url;
        public long isSupportHevcDecoder;
        public long isHardwareDecoder;
        /**
         * Unlike its public neighbours this field has no modifier, so only classes in
         * com.talvetra.medialog can assign it; toString still includes it.
         */
        String priLocalIpAddr;
        public long videoFirstIDRHasMomoSei;//0:没有，1:有
        public String ipAddrOfCDN;
        public String ipAddrOfClient;
        public long isSimulators;

        @Override
        public String toString() {
            // Passes all 20 fields in declaration order, so a new field has to be added both to
            // the declarations and at the matching place in this call.
            return MediaLogsTools.makeLogItem(timestamp, cdnip, nettype, metaTime,
                    connDuration, vFirstReceiveDuration,
                    aFirstReceiveDuration, vFirstDecodeDuration,
                    aFirstDecodeDuration, vFirstRenderDuration,
                    aFirstRenderDuration, streamCount, url,
                    isSupportHevcDecoder, isHardwareDecoder, priLocalIpAddr,
                    videoFirstIDRHasMomoSei, ipAddrOfCDN, ipAddrOfClient,
                    isSimulators);
        }
    }

    /**
     * End-of-pull record; sentPullStart carries the time the matching pullStart was sent, as
     * stored by MediaLogsValOfPull.
     */
    public static class pullStopV2 {
        public long timestamp;
        public long errcode;
        public long playDuration;
        public String cdnip;
        public String url;
        public String dnsIp;
        public String nettype;
        public long transferType;
        public long isSimulators;
        public long receiveSize;
        public long sentPullStart;

        @Override
        public String toString() {
            // Eleven values in declaration order, with errcode second, right after timestamp.
            return MediaLogsTools.makeLogItem(timestamp, errcode, playDuration,
                    cdnip, url, dnsIp, nettype,
                    transferType, isSimulators, receiveSize,
                    sentPullStart);
        }
    }

    /**
     * Periodic pull snapshot. Byte sizes, frame counts, cache durations and device load go out
     * together in one item.
     */
    public static class pullWatchV2 {
        public long timestamp;
        public long receiveSize;
        public long vReceiveSize;
        public long aReceiveSize;
        public long vCacheDuration;
        public long aCacheDuration;
        public long vDecodeCount;
        public long aDecodeCount;
        public long vRenderCount;
        public long aRenderSize;
        public long cpu;
        public long mem;
        public long videoFrameRate;
        public long audioBitrate;
        public long videoBitrate;
        public long playbackDelay;//毫秒
        public long audioSampleRate;
        public long mCpu;
        public long mMem;
        public long batteryRemain;
        public String batteryStatus;
        public long videowidth;
        public long videoheight;
        public long businessType;
        public long transferType;
        public long physMem;
        public long signalStrength;
        public long videoPackDontHasMomoSeiCount;
        public long systemFPS;
        /**
         * Private with a fixed default, so nothing outside this class can change what reaches the
         * item for this field.
         */
        private long thermalState = -1;
        public long systemFPS5 = 0;
        private long GPU = 0;
        /**
         * Evaluated once, when the record is constructed, so the item reports the battery
         * temperature from that moment even if toString runs much later.
         */
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();
        /**
         * Also read from the MediaStatisticModel singleton at construction time, so a change to
         * the model afterwards is not reflected in this record.
         */
        private long bid = MediaStatisticModel.getInstance().getBid();
        @Override
        public String toString() {
            // Emits 34 values in declaration order; batteryStatus is the only String among them,
            // and it sits at position 21.
            return MediaLogsTools.makeLogItem(timestamp, receiveSize,
                    vReceiveSize, aReceiveSize, vCacheDuration,
                    aCacheDuration, vDecodeCount, aDecodeCount,
                    vRenderCount, aRenderSize, cpu, mem,
                    videoFrameRate, audioBitrate, videoBitrate,
                    playbackDelay, audioSampleRate, mCpu, mMem,
                    batteryRemain,batteryStatus, videowidth,
                    videoheight, businessType, transferType,
                    physMem,signalStrength,videoPackDontHasMomoSeiCount,
                    systemFPS, thermalState,systemFPS5, GPU,thermalOfBattery, bid);
        }
    }

    /**
     * Buffering-start record with the cache levels at the moment buffering began, plus the link
     * type and signal strength.
     */
    public static class bufferStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache, transferType, cdnip, nettype, signalStrength);
        }
    }

    /**
     * Same fields as bufferStartV2 plus duration, which goes second, right after timestamp, so the
     * two items do not align position for position.
     */
    public static class bufferStopV2 {
        public long timestamp;
        public long duration;
        public long videoCache;
        public long audioCache;
        public long transferType;
        public String cdnip;
        public String nettype;
        public long signalStrength;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, duration, videoCache, audioCache, transferType, cdnip, nettype, signalStrength);
        }
    }

    /**
     * Holds only the time and the two cache levels.
     */
    public static class dropFrameStartV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache);
        }
    }

    /**
     * Same fields and order as dropFrameStartV2, so the two items have an identical layout.
     */
    public static class dropFrameStopV2 {
        public long timestamp;
        public long videoCache;
        public long audioCache;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, videoCache, audioCache);
        }
    }

    /**
     * V3 records use package-private fields, so only classes in com.talvetra.medialog can fill
     * them, unlike the public fields of the V2 pull records.
     */
    public static class V3PullStart {
        long timestamp;
        long joinDuration;
        long audioRenderTime;
        String nettype;
        long isHardDecoder;
        String serverIP;
        long userid;
        String channelID;
        long isSimulators;

        @Override
        public String toString() {
            // Nine values in declaration order; nettype, serverIP and channelID are the String
            // positions.
            return MediaLogsTools.makeLogItem(timestamp, joinDuration, audioRenderTime, nettype, isHardDecoder,
                    serverIP, userid, channelID, isSimulators);
        }
    }

    /**
     * Pull-stop counterpart of V3PullStart, sharing its user and channel fields but adding
     * errcode, receivesize and duration.
     */
    public static class V3PullStop {
        long timestamp;
        long errcode;
        long receivesize;
        String serverIP;
        long duration;
        String nettype;
        long userid;
        String channelID;
        long isSimulators;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, errcode, receivesize, serverIP, duration,
                    nettype, userid, channelID, isSimulators);
        }
    }

    /**
     * V3 pull snapshot that carries sdkVersion and pullDetailData as Strings in addition to the
     * counters.
     */
    public static class V3PullWatch {
        long timestamp;
        long avFlag;
        long receiveSize;
        long vReceiveSize;
        long aReceiveSize;
        String sdkVersion;
        long audioPlayLag;
        String pullDetailData;
        long cpu;
        long mem;
        long mCpu;
        long mMem;
        long businessType;
        long userid;
        String channelID;
        long systemFPS;
        long batteryRemain;
        String batteryStatus;
        long physMem;
        /**
         * The CPU temperature is read from MemAndCpuStatistics at construction here, whereas
         * pullWatchV2 keeps its thermalState at the fixed default of -1.
         */
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        long metalProcessingInterval = -1;
        long systemFPS5 = 0;
        long GPU = 0;
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();
        private long bid = MediaStatisticModel.getInstance().getBid();

        @Override
        public String toString() {
            // Emits 25 values in declaration order, ending with the three construction-time
            // values: thermalState is 20th, thermalOfBattery 24th and bid 25th.
            return MediaLogsTools.makeLogItem(timestamp, avFlag,
                    receiveSize, vReceiveSize, aReceiveSize,
                    sdkVersion, audioPlayLag, pullDetailData,
                    cpu, mem,
                    mCpu, mMem, businessType,
                    userid, channelID, systemFPS,
                    batteryRemain, batteryStatus,
                    physMem, thermalState, metalProcessingInterval,
                    systemFPS5, GPU, thermalOfBattery, bid);
        }
    }

    /**
     * V3 push start: join time, codec, encode and CDN resolutions, user and channel identity, and
     * the UDP-link flag.
     */
    public static class V3PushStart {
        long timestamp;
        long joinDuration;
        String nettype;
        long codecType;
        String serverIP;
        long videoWidth;
        long videoHeight;
        String url;
        long cdnVideoWidth;
        long cdnVideoHeight;
        long userid;
        String channelID;
        long isSimulators;
        long isUdpLink;
        long businessType;

        @Override
        public String toString() {
            // Fifteen values in declaration order; businessType comes last, after isUdpLink.
            return MediaLogsTools.makeLogItem(timestamp, joinDuration, nettype,
                    codecType, serverIP, videoWidth,
                    videoHeight, url, cdnVideoWidth,
                    cdnVideoHeight, userid, channelID, isSimulators, isUdpLink, businessType);
        }
    }

    /**
     * V3 push stop; it shares serverIP, url, isUdpLink and businessType with V3PushStart and adds
     * errcode, sendsize and duration.
     */
    public static class V3PushStop {
        long timestamp;
        long errcode;
        long sendsize;
        String serverIP;
        String url;
        long duration;
        String nettype;
        long userid;
        String channelID;
        long isSimulators;
        long isUdpLink;
        long businessType;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, errcode, sendsize,
                    serverIP, url, duration, nettype,
                    userid, channelID, isSimulators, isUdpLink, businessType);
        }
    }

    /**
     * Largest V3 record: capture, encode and send counters, beauty and detection settings, camera
     * parameters and device load for one push interval.
     */
    public static class V3PushWatch {
        long timestamp;
        long aCaptureSize;
        long vCaptureCount;
        long aEncodeSize;
        long vEncodeSize;
        long vEncodeCount;
        long sendSize;
        long cpu;
        long mem;
        String conferenceType;
        long faceDetectionCount;
        long faceDetectionDuration;
        long cpuVideoProcessingCount;
        long cpuVideoProcessingDuration;
        long gpuVideoProcessingCount;
        long gpuVideoProcessingDuration;
        long audioBitrate;
        long videoBitrate;
        long videoFramerate;
        long videowidth;
        long videoheight;
        long avFlag;
        long receiveSize;
        long vReceiveSize;
        long aReceiveSize;
        String sdkVersion;
        String pullDetailData;
        long gopDuration;
        long mCpu;
        long mMem;
        long batteryRemain;
        String batteryStatus;
        long businessType;
        long smoothing;
        long whiten;
        long bigEye;
        long thinFace;
        long lowPowerMode;
        long capWidth;
        long capHeight;
        long bodyDetect;
        long expressDetect;
        long gestureDetect;
        long imageSeg;
        long useDoki;
        long videoMute;
        long audioMute;
        long userid;
        String channelID;
        long signalStrength;
        long physMem;
        long audioBitrateSetByUser;
        long videoBitrateSetByuser;
        long micVolume;
        long aSendSize;
        long vSendSize;
        long transOpt;
        long haveFaces;//有脸：1，无脸0
        long audioDynamicBitrate;
        String cameraFaceRect;
        String cameraFocusPoint;
        String cameraExposurePoint;
        String cameraISO;
        String cameraLutName;
        long systemFPS;
        long isUdpLink;
        long isCamera2;
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        long metalProcessingInterval = -1;
        long systemFPS5 = 0;
        long GPU = 0;
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();
        private long bid = MediaStatisticModel.getInstance().getBid();

        /**
         * The only int field; it goes out as the last value of the item.
         */
        private int lutIntensity = 0;

        @Override
        public String toString() {
            // All fields in declaration order, with lutIntensity last; a new field must be placed
            // at the same position here and in the declarations, or the later values move.
            return MediaLogsTools.makeLogItem(timestamp, aCaptureSize,
                    vCaptureCount, aEncodeSize, vEncodeSize, vEncodeCount,
                    sendSize, cpu, mem,
                    conferenceType, faceDetectionCount, faceDetectionDuration, cpuVideoProcessingCount,
                    cpuVideoProcessingDuration, gpuVideoProcessingCount, gpuVideoProcessingDuration,
                    audioBitrate, videoBitrate, videoFramerate,
                    videowidth, videoheight,
                    avFlag, receiveSize, vReceiveSize, aReceiveSize,
                    sdkVersion, pullDetailData, gopDuration,
                    mCpu, mMem,
                    batteryRemain, batteryStatus,
                    businessType, smoothing, whiten, bigEye, thinFace,
                    lowPowerMode, capWidth, capHeight,
                    bodyDetect, expressDetect, gestureDetect,
                    imageSeg, useDoki, videoMute, audioMute,
                    userid, channelID,
                    signalStrength, physMem,
                    audioBitrateSetByUser, videoBitrateSetByuser, micVolume,
                    aSendSize, vSendSize, transOpt, haveFaces, audioDynamicBitrate,
                    cameraFaceRect, cameraFocusPoint, cameraExposurePoint, cameraISO,
                    cameraLutName, systemFPS,
                    isUdpLink, isCamera2,
                    thermalState, metalProcessingInterval, systemFPS5, GPU,thermalOfBattery, bid, lutIntensity);
        }
    }

    /**
     * V2 push snapshot. Compared with V3PushWatch it adds raw, cache and mux sizes, encode and
     * preview durations, freeze count, roomtype and gestureInfo. It uses lmDetailData in place of
     * sdkVersion and pullDetailData, and it has no userid, channelID or isUdpLink.
     */
    public static class V2PushWatch {
        long timestamp;
        long aCaptureSize;
        long vCaptureCount;
        long aRawSize;
        long aEncodeSize;
        long vEncodeSize;
        long vEncodeCount;
        long aCacheSize;
        long vCacheSize;
        long vCacheCount;
        long muxSize;
        long sendSize;
        long encodeDuration;
        long previewDuration;
        long cpu;
        long mem;
        long avtimediff;
        long pushdiff;
        long cacheduration;
        String conferenceType;
        long faceDetectionCount;
        long faceDetectionDuration;
        long cpuVideoProcessingCount;
        long cpuVideoProcessingDuration;
        long gpuVideoProcessingCount;
        long gpuVideoProcessingDuration;
        long audioBitrate;
        long videoBitrate;
        long videoFramerate;
        long videoFreezeCount;
        long videowidth;
        long videoheight;
        long avFlag;
        long roomtype;
        long receiveSize;
        long vReceiveSize;
        long aReceiveSize;
        String lmDetailData;
        long gopDuration;
        long mCpu;
        long mMem;
        long batteryRemain;
        String batteryStatus;
        long businessType;
        long smoothing;
        long whiten;
        long bigEye;
        long thinFace;
        long lowPowerMode;
        long capWidth;
        long capHeight;
        long bodyDetect;
        long expressDetect;
        long gestureDetect;
        long imageSeg;
        long useDoki;
        long videoMute;
        long signalStrength;
        long physMem;

        long audioMute;
        long transferType;
        long audioBitrateSetByuser;
        long videoBitrateSetByuser;
        long micVolume;
        long aSendSize;
        long vSendSize;
        long transOpt;
        long haveFaces;//有脸：1，无脸0
        long audioDynamicBitrate;
        String cameraFaceRect;
        String cameraFocusPoint;
        String cameraExposurePoint;
        String cameraISO;
        String cameraLutName;
        long systemFPS;
        long isCamera2;
        long thermalState = MemAndCpuStatistics.getInstance().getThermalOfCpu();
        long metalProcessingInterval = -1;
        long systemFPS5 = 0;
        long GPU = 0;
        private long thermalOfBattery = BatteryMetrics.getInstance().getThermalOfBattery();
        /**
         * Taken from MediaStatisticModel at construction; only this record carries gesture info.
         */
        private String gestureInfo = MediaStatisticModel.getInstance().getGestureInfo();

        private long bid = MediaStatisticModel.getInstance().getBid();

        private int lutIntensity = 0;

        @Override
        public String toString() {
            // Values follow declaration order, with gestureInfo placed between thermalOfBattery
            // and bid. Because the field set differs from V3PushWatch, the same position in the
            // two items holds different values.
            return MediaLogsTools.makeLogItem(timestamp, aCaptureSize,
                    vCaptureCount, aRawSize, aEncodeSize, vEncodeSize, vEncodeCount,
                    aCacheSize, vCacheSize, vCacheCount, muxSize, sendSize, encodeDuration,
                    previewDuration, cpu, mem, avtimediff, pushdiff, cacheduration,
                    conferenceType, faceDetectionCount, faceDetectionDuration, cpuVideoProcessingCount,
                    cpuVideoProcessingDuration, gpuVideoProcessingCount, gpuVideoProcessingDuration,
                    audioBitrate, videoBitrate, videoFramerate, videoFreezeCount, videowidth, videoheight,
                    avFlag,
                    roomtype,
                    receiveSize, vReceiveSize, aReceiveSize, lmDetailData, gopDuration,
                    mCpu, mMem,
                    batteryRemain, batteryStatus,
                    businessType, smoothing, whiten, bigEye, thinFace,
                    lowPowerMode, capWidth, capHeight,
                    bodyDetect, expressDetect, gestureDetect,
                    imageSeg, useDoki, videoMute,
                    signalStrength, physMem, audioMute,
                    transferType, audioBitrateSetByuser, videoBitrateSetByuser, micVolume,
                    aSendSize, vSendSize, transOpt, haveFaces, audioDynamicBitrate,
                    cameraFaceRect, cameraFocusPoint, cameraExposurePoint, cameraISO, cameraLutName,
                    systemFPS, isCamera2,
                    thermalState, metalProcessingInterval, systemFPS5, GPU,thermalOfBattery, gestureInfo, bid, lutIntensity);
        }
    }

    /**
     * V2 push start with CDN address, first-encode and first-send timings, the video-call server
     * address and the HEVC encoder flag.
     */
    public static class V2PushStart {
        long timestamp;
        String cdnip;
        long connduration;
        long aFirstEncodeDuration;
        long vFirstEncodeDuration;
        long firstSendDuration;
        String nettype;
        long codecType;
        String url;
        long videocall;
        String videocallServerIP;
        long videoWidth;
        long videoHeight;
        long isSupportHevcEncoder;
        long cdnVideoWidth;
        long cdnVideoHeight;
        String priLocalIpAddr;
        long isSimulators;
        long businessType;

        @Override
        public String toString() {
            // Nineteen values in declaration order; cdnip comes second, right after timestamp,
            // unlike V3PushStart, where joinDuration does.
            return MediaLogsTools.makeLogItem(timestamp, cdnip, connduration,
                    aFirstEncodeDuration, vFirstEncodeDuration,
                    firstSendDuration, nettype, codecType,
                    url, videocall, videocallServerIP,
                    videoWidth, videoHeight, isSupportHevcEncoder, cdnVideoWidth,
                    cdnVideoHeight, priLocalIpAddr, isSimulators, businessType);
        }
    }

    /**
     * V2 push stop; dnsIp sits between url and duration in the item.
     */
    public static class V2PushStop {
        long timestamp;
        long errcode;
        long sendsize;
        String cdnip;
        String url;
        String dnsIp;
        long duration;
        String nettype;
        long isSimulators;
        long businessType;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, errcode, sendsize,
                    cdnip, url, dnsIp, duration, nettype,
                    isSimulators, businessType);
        }
    }

    /**
     * Record of a push quality level change: cache and packet levels, the level change value, and
     * the new resolution, bitrate and frame rate alongside the real and current bitrates.
     */
    public static class V2PushLevelChange {
        long timestamp;
        long videoCache;
        long videoPacket;
        long audioCache;
        long audioPacket;
        long levelChange;
        long newWidth;
        long newHeight;
        long newBitrate;
        long realBitrate;
        long curBitrate;
        long newFramerate;

        @Override
        public String toString() {
            // Twelve values in declaration order, from timestamp through newFramerate.
            return MediaLogsTools.makeLogItem(timestamp, videoCache, videoPacket,
                    audioCache, audioPacket, levelChange,
                    newWidth, newHeight, newBitrate, realBitrate,
                    curBitrate, newFramerate);
        }
    }

    /**
     * Conference start carries only the time, the role and the mixedMomoid value.
     */
    public static class V2ConferenceStart {
        long timestamp;
        long role;
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid);
        }
    }

    /**
     * Here errcode comes before mixedMomoid, whereas V2ConfRenderStop puts it last.
     */
    public static class V2conferenceStop {
        long timestamp;
        long role;
        long receivesize;
        long sendSize;
        long errcode;
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, receivesize,
                    sendSize, errcode, mixedMomoid);
        }
    }

    /**
     * Same fields and order as V2ConferenceStart, so the two items have an identical layout.
     */
    public static class V2ConfRenderStart {
        long timestamp;
        long role;
        long mixedMomoid;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid);
        }
    }

    /**
     * errcode is appended after mixedMomoid, so positions 1 to 3 match V2ConfRenderStart and the
     * error code is the fourth value.
     */
    public static class V2ConfRenderStop {
        long timestamp;
        long role;
        long mixedMomoid;
        long errcode;

        @Override
        public String toString() {
            return MediaLogsTools.makeLogItem(timestamp, role, mixedMomoid, errcode);
        }
    }
}
