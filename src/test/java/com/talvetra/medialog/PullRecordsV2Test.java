/*
 * Drives the MediaLogsTools fill methods for V2 pull records from one MediaLogsValOfPull. The
 * sequence is init, start, a series of watches and stop, plus buffer and drop-frame records. Each
 * fill copies values into the record object it is given and returns its text form "{...}". A watch
 * reports counters as the growth since the previous watch, clamps falls to 0 and zeroes some stats
 * fields. A stop restarts that counting. Device facts come from Robolectric shadows: a registered
 * codec and a sticky battery broadcast. System FPS is counted only while MediaConfigsForIJK
 * enables it.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.BatteryManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PullRecordsV2Test {

    @After
    public void tearDown() {
        // Turns system FPS counting off again, so the enabled setting does not outlive the test
        // that set it.
        MediaConfigsForIJK.getInstance().setEnableSystemFPS(false);
    }

    @Test
    public void pullRecordsCarryTheStatisticsAndTheDevice() {
        // A registered HEVC decoder makes the start record report isSupportHevcDecoder as 1.
        TestSupport.addHevcCodec(false);
        // Level 30 of scale 60 is reported as 50 percent; the temperature 315 shows up unchanged
        // in field 32 of the watch record.
        TestSupport.sendBattery(30, 60, BatteryManager.BATTERY_STATUS_CHARGING, 315);
        MediaLogsValOfPull stats = new MediaLogsValOfPull();
        stats.url = "rtmp://cdn.example/live/1";
        stats.cdnip = "127.0.0.1";
        stats.connDuration = 120;
        stats.isHardwareDecoder = true;

        MediaLogsType.pullInitV2 init = new MediaLogsType.pullInitV2();
        String initRecord = MediaLogsTools.fillPullInitV2(stats, init);
        // The init record holds only the stats timestamp and the URL.
        assertEquals("{" + stats.timestamp + "," + stats.url + "}", initRecord);

        MediaLogsType.pullStartV2 start = new MediaLogsType.pullStartV2();
        String startRecord = MediaLogsTools.fillPullStartV2(stats, start);
        // a loopback CDN address is reported as unknown
        assertEquals("0.0.0.0", start.cdnip);
        assertEquals(120, start.connDuration);
        assertEquals(1, start.isSupportHevcDecoder);
        assertEquals(1, start.isHardwareDecoder);
        // Field 15 of the start record must have the shape of a dotted IPv4 address.
        assertTrue(TestSupport.fields(startRecord)[15].matches("\\d+\\.\\d+\\.\\d+\\.\\d+"));

        stats.receiveSize = 1000;
        stats.vReceiveSize = 800;
        stats.aReceiveSize = 200;
        stats.vDecodeCount = 30;
        stats.videoFrameRate = 25;
        stats.videoPackDontHasMomoSeiCount = 5;
        MediaLogsType.pullWatchV2 watch = new MediaLogsType.pullWatchV2();
        String[] fields = TestSupport.fields(MediaLogsTools.fillPullWatchV2(stats, watch));
        assertEquals(1000, watch.receiveSize);
        assertEquals(30, watch.vDecodeCount);
        assertEquals(25, watch.videoFrameRate);
        assertEquals(5, watch.videoPackDontHasMomoSeiCount);
        // physMem reads 0 on this first watch and 1 on the next one.
        assertEquals(0, watch.physMem);
        // cpu carries the JVM's available processor count.
        assertEquals(Runtime.getRuntime().availableProcessors(), watch.cpu);
        assertTrue(watch.mem > 0 && watch.mMem > 0);
        assertEquals(50, watch.batteryRemain);
        assertEquals("charging", watch.batteryStatus);
        assertEquals("315", fields[32]);
        // systemFPS stays 0 while the setting is off, and the watch zeroes stats.videoFrameRate
        // after copying it.
        assertEquals(0, watch.systemFPS);
        assertEquals(0, stats.videoFrameRate);

        // the next watch reports what came since, a fall as 0
        stats.receiveSize = 1500;
        stats.videoPackDontHasMomoSeiCount = 2;
        MediaLogsType.pullWatchV2 second = new MediaLogsType.pullWatchV2();
        MediaLogsTools.fillPullWatchV2(stats, second);
        // 1500-1000=500; vDecodeCount did not change from 30, so it reports 0; the SEI count fell
        // from 5 to 2, so it is clamped to 0.
        assertEquals(500, second.receiveSize);
        assertEquals(0, second.vDecodeCount);
        assertEquals(0, second.videoPackDontHasMomoSeiCount);
        assertEquals(1, second.physMem);

        stats.errcode = 3;
        MediaLogsType.pullStopV2 stop = new MediaLogsType.pullStopV2();
        MediaLogsTools.fillPullStopV2(stats, stop);
        assertEquals(3, stop.errcode);
        // The stop reports the running total, not the growth since the last watch.
        assertEquals(1500, stop.receiveSize);
        // a stop starts the counting anew
        MediaLogsType.pullWatchV2 afterStop = new MediaLogsType.pullWatchV2();
        MediaLogsTools.fillPullWatchV2(stats, afterStop);
        // After the stop, the whole 1500 counts again.
        assertEquals(1500, afterStop.receiveSize);
    }

    @Test
    public void bufferAndDropFrameRecords() {
        MediaLogsValOfPull stats = new MediaLogsValOfPull();
        stats.vCacheDuration = 400;
        stats.aCacheDuration = 300;
        MediaLogsType.bufferStartV2 start = new MediaLogsType.bufferStartV2();
        MediaLogsTools.fillBufferStartV2(stats, start);
        MediaLogsType.bufferStopV2 stop = new MediaLogsType.bufferStopV2();
        MediaLogsTools.fillBufferStopV2(stats, stop);
        // The buffer stop measures its duration from the timestamp taken by the buffer start.
        assertEquals(stop.timestamp - start.timestamp, stop.duration);
        assertEquals(400, stop.videoCache);

        MediaLogsType.dropFrameStartV2 drop = new MediaLogsType.dropFrameStartV2();
        MediaLogsTools.fillDropFrameStartV2(stats, drop);
        assertEquals(300, drop.audioCache);
        // Null stats give a null record.
        assertEquals(null, MediaLogsTools.fillDropFrameStopV2(null, new MediaLogsType.dropFrameStopV2()));
    }

    @Test
    public void systemFpsIsCountedOnlyWhenTheSettingsEnableIt() {
        // With the choreographer paused, frames come only as the looper clock moves, one every 16
        // ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        MediaLogsValOfPull stats = new MediaLogsValOfPull();
        // Setting system_fps to 1 in the config JSON turns counting on, and the first watch opens
        // the counting window.
        MediaConfigsForIJK.getInstance().updateConfigs("{\"system_fps\":1}");
        MediaLogsTools.fillPullWatchV2(stats, new MediaLogsType.pullWatchV2());

        // a frame comes for each 16 ms that the main looper is idled
        for (int i = 0; i < 125; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        MediaLogsType.pullWatchV2 watch = new MediaLogsType.pullWatchV2();
        MediaLogsTools.fillPullWatchV2(stats, watch);
        // 125 idles of 16 ms are 2000 ms holding 125 frames, about 62.5 per second, hence the
        // accepted range of 60 to 63.
        assertTrue("fps " + watch.systemFPS, watch.systemFPS >= 60 && watch.systemFPS <= 63);
        // systemFPS5 is systemFPS divided by 5 with integer division.
        assertEquals(watch.systemFPS / 5, watch.systemFPS5);

        // An empty config turns counting off, so the next watch reports 0.
        MediaConfigsForIJK.getInstance().updateConfigs("{}");
        MediaLogsType.pullWatchV2 off = new MediaLogsType.pullWatchV2();
        MediaLogsTools.fillPullWatchV2(stats, off);
        assertEquals(0, off.systemFPS);
    }
}
