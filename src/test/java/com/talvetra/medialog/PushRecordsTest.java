/*
 * Exercises V3 pull records and V3 and V2 push records built from a MediaLogsValOfPush, together
 * with the shared MediaStatisticModel. A start record clears the model's feature costs. A watch
 * copies those costs into its record and then clears them. A stop takes the model's exit reason
 * when the stats carry a zero error code, and clears the reason in every case. Watch counters are
 * the growth since the previous watch, clamped at 0, and a stop restarts that counting.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushRecordsTest {
    private final MediaStatisticModel model = MediaStatisticModel.getInstance();

    @Test
    public void v3PullRecords() {
        // Level 80 of scale 100 gives 80 percent, and BATTERY_STATUS_FULL is reported as "full".
        TestSupport.sendBattery(80, 100, BatteryManager.BATTERY_STATUS_FULL, 300);
        MediaLogsValOfPush stats = new MediaLogsValOfPush();
        stats.joinDuration = 250;
        stats.userid = 42;
        stats.channelID = "room1";
        stats.serverIp = "10.1.1.1";
        // A face cost is recorded before the start, which then clears it.
        model.setFaceDetectCost(9);

        MediaLogsType.V3PullStart start = new MediaLogsType.V3PullStart();
        MediaLogsTools.fillV3PullStart(stats, start);
        assertEquals(250, start.joinDuration);
        assertEquals("10.1.1.1", start.serverIP);
        // a start opens a new window of feature costs
        assertEquals(0, model.getFaceDetect());

        stats.vReceiveSize = 700;
        stats.aReceiveSize = 300;
        stats.audioPlayLag = 4;
        MediaLogsType.V3PullWatch watch = new MediaLogsType.V3PullWatch();
        String[] fields = TestSupport.fields(MediaLogsTools.fillV3PullWatch(stats, watch));
        // The V3 receive size is the sum of the video and audio sizes: 700+300=1000.
        assertEquals(1000, watch.receiveSize);
        assertEquals(4, watch.audioPlayLag);
        // The lag moves into the record and is zeroed in the stats.
        assertEquals(0, stats.audioPlayLag);
        assertEquals(80, watch.batteryRemain);
        assertEquals("full", watch.batteryStatus);
        // Field 13 of the watch record carries the user id.
        assertEquals("42", fields[13]);

        // a counter that fell is reported as 0
        stats.vReceiveSize = 500;
        stats.aReceiveSize = 350;
        MediaLogsType.V3PullWatch second = new MediaLogsType.V3PullWatch();
        MediaLogsTools.fillV3PullWatch(stats, second);
        assertEquals(0, second.vReceiveSize);
        // Video fell from 700 to 500 and counts as 0; audio grew by 350-300=50; their sum gives a
        // receive size of 50.
        assertEquals(50, second.receiveSize);
        assertEquals(1, second.physMem);

        stats.errcode = 5;
        stats.receiveSize = 2000;
        MediaLogsType.V3PullStop stop = new MediaLogsType.V3PullStop();
        MediaLogsTools.fillV3PullStop(stats, stop);
        assertEquals(5, stop.errcode);
        // The stop copies stats.receiveSize as it stands.
        assertEquals(2000, stop.receivesize);
        MediaLogsType.V3PullWatch afterStop = new MediaLogsType.V3PullWatch();
        MediaLogsTools.fillV3PullWatch(stats, afterStop);
        // After the stop both sizes count in full: 500+350=850.
        assertEquals(850, afterStop.receiveSize);
        // A null record gives a null result.
        assertNull(MediaLogsTools.fillV3PullStop(stats, null));
    }

    @Test
    public void v3PushRecords() {
        MediaLogsValOfPush stats = new MediaLogsValOfPush();
        stats.pushUrl = "rtmp://push.example/live/2";
        stats.videoWidth = 720;
        stats.isUdpLink = 1;
        MediaLogsType.V3PushStart start = new MediaLogsType.V3PushStart();
        MediaLogsTools.fillV3PushStart(stats, start);
        assertEquals("rtmp://push.example/live/2", start.url);
        assertEquals(720, start.videoWidth);
        assertEquals(1, start.isUdpLink);

        // A first watch sets the starting point and clears the model's costs before the ones
        // recorded below.
        MediaLogsTools.fillV3PushWatch(stats, new MediaLogsType.V3PushWatch());
        model.incrementCaptureFrame();
        model.incrementCaptureFrame();
        // A filter cost is reported as one GPU processing step lasting 6.
        model.setFilterCost(6);
        model.setCameraFocusPosition(0.25f, 0.5f);
        // A smoothing of 0.27 is reported as 27.
        model.setFaceSmooth(0.27f);
        stats.sendsize = 900;
        // 64000 is reported as 64 and an audio level of 0.5 as 50.
        stats.audioBitrateSetByUser = 64000;
        stats.masterAudioLevel = 0.5f;
        MediaLogsType.V3PushWatch watch = new MediaLogsType.V3PushWatch();
        MediaLogsTools.fillV3PushWatch(stats, watch);
        assertEquals(2, watch.vCaptureCount);
        assertEquals(900, watch.sendSize);
        assertEquals(1, watch.gpuVideoProcessingCount);
        assertEquals(6, watch.gpuVideoProcessingDuration);
        assertEquals("(x:0.25 y:0.5)", watch.cameraFocusPoint);
        assertEquals(27, watch.smoothing);
        assertEquals(64, watch.audioBitrateSetByUser);
        assertEquals(50, watch.micVolume);
        // the watch ends the window of feature costs
        assertEquals(0, model.getFilterCount());
        assertNull(model.getCameraFocusPosition());

        // the exit reason stands in for a zero error code, once
        model.setExitReason(7);
        MediaLogsType.V3PushStop stop = new MediaLogsType.V3PushStop();
        MediaLogsTools.fillV3PushStop(stats, stop);
        // The stats error code is 0, so the stored exit reason 7 is reported.
        assertEquals(7, stop.errcode);
        assertEquals(900, stop.sendsize);
        MediaLogsType.V3PushStop again = new MediaLogsType.V3PushStop();
        MediaLogsTools.fillV3PushStop(stats, again);
        // The reason was consumed by the first stop, so this one gets 0.
        assertEquals(0, again.errcode);
        model.setExitReason(7);
        stats.errcode = 3;
        MediaLogsType.V3PushStop withError = new MediaLogsType.V3PushStop();
        MediaLogsTools.fillV3PushStop(stats, withError);
        // A nonzero stats error code wins, yet the stored reason is still consumed.
        assertEquals(3, withError.errcode);
        assertEquals(0, model.getExitReason());
    }

    @Test
    public void v2PushRecords() {
        // Registers an HEVC encoder, so the V2 push start reports isSupportHevcEncoder as 1.
        TestSupport.addHevcCodec(true);
        MediaLogsValOfPush stats = new MediaLogsValOfPush();
        stats.serverIp = "10.2.2.2";
        stats.connduration = 30;
        stats.pre_sendsize = 99;
        MediaLogsType.V2PushStart start = new MediaLogsType.V2PushStart();
        MediaLogsTools.fillV2PushStart(stats, start);
        assertEquals("10.2.2.2", start.cdnip);
        assertEquals(30, start.connduration);
        assertEquals(1, start.isSupportHevcEncoder);
        // The start zeroes pre_sendsize.
        assertEquals(0, stats.pre_sendsize);
        // the added codec encodes, so no HEVC decoder is found
        MediaLogsType.pullStartV2 pullStart = new MediaLogsType.pullStartV2();
        MediaLogsTools.fillPullStartV2(new MediaLogsValOfPull(), pullStart);
        assertEquals(0, pullStart.isSupportHevcDecoder);

        MediaLogsTools.fillV2PushWatch(stats, new MediaLogsType.V2PushWatch());
        model.incrementCaptureFrame();
        // A CPU process cost is reported as one CPU processing step lasting 4.
        model.setCpuProcessCost(4);
        model.setFaceSmooth(0.35f);
        stats.aRawSize = 100;
        stats.muxSize = 60;
        stats.vSendSize = 40;
        stats.videoBitrateSetByuser = 800000;
        MediaLogsType.V2PushWatch watch = new MediaLogsType.V2PushWatch();
        MediaLogsTools.fillV2PushWatch(stats, watch);
        assertEquals(1, watch.vCaptureCount);
        assertEquals(100, watch.aRawSize);
        assertEquals(60, watch.muxSize);
        assertEquals(1, watch.cpuVideoProcessingCount);
        assertEquals(4, watch.cpuVideoProcessingDuration);
        assertEquals(35, watch.smoothing);
        // roomtype reads -1 when nothing set it.
        assertEquals(-1, watch.roomtype);
        // 800000 is reported as 800.
        assertEquals(800, watch.videoBitrateSetByuser);
        assertTrue(watch.mem > 0);
        // The watch cleared the model's CPU count.
        assertEquals(0, model.getCpuProcessCount());

        stats.aRawSize = 80;
        stats.vSendSize = 100;
        MediaLogsType.V2PushWatch second = new MediaLogsType.V2PushWatch();
        MediaLogsTools.fillV2PushWatch(stats, second);
        // The raw audio size fell from 100 to 80 and counts as 0; the video send size grew by
        // 100-40=60.
        assertEquals(0, second.aRawSize);
        assertEquals(60, second.vSendSize);

        stats.dnsIp = "10.0.0.53";
        model.setExitReason(11);
        MediaLogsType.V2PushStop stop = new MediaLogsType.V2PushStop();
        MediaLogsTools.fillV2PushStop(stats, stop);
        // This stats object has a zero error code, so the exit reason 11 is used.
        assertEquals(11, stop.errcode);
        assertEquals("10.0.0.53", stop.dnsIp);
        MediaLogsType.V2PushWatch afterStop = new MediaLogsType.V2PushWatch();
        MediaLogsTools.fillV2PushWatch(stats, afterStop);
        // After the stop the full 100 counts again.
        assertEquals(100, afterStop.vSendSize);
    }
}
