/*
 * Holds helpers shared by the Robolectric tests: splitting a "{a,b,c}" log record, adding an HEVC
 * codec to the shadow codec list, sending a sticky battery broadcast, and polling a condition
 * while the main looper runs.
 */
package com.talvetra.medialog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.function.BooleanSupplier;

public final class TestSupport {
    private TestSupport() {
    }

    /** The fields of a "{a,b,c}" log record. */
    public static String[] fields(String record) {
        // The -1 limit keeps trailing empty fields so that indices stay fixed: "{a,,}" gives three
        // fields.
        return record.substring(1, record.length() - 1).split(",", -1);
    }

    public static void addHevcCodec(boolean encoder) {
        // The encoder flag picks the codec's name and role; it supports 1280x720 video/hevc with
        // flexible YUV 4:2:0 color.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(encoder ? "test.hevc.encoder" : "test.hevc.decoder")
                .setIsEncoder(encoder)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat("video/hevc", 1280, 720))
                        .setIsEncoder(encoder)
                        .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());
    }

    public static void sendBattery(int level, int scale, int status, int temperature) {
        // A sticky broadcast stays available, so code that reads it later still gets these values;
        // the temperature is passed through as given.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature));
    }

    /** Runs the main looper's due work until done holds, for at most five seconds. */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        // Five seconds in nanoseconds; between tries it sleeps 10 ms, and it returns false if the
        // time runs out.
        long end = System.nanoTime() + 5_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }
}
