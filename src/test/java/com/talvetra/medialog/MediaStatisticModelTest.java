/*
 * Checks the shared statistics model in three ways. Per-feature cost counters add up until
 * resetFeatureTimeCost clears them. Gesture entries build a log string that holds at most ten
 * entries. Camera values are rendered as strings rounded to two decimals. print writes to the log
 * under the tag FeaturesCost, which Robolectric's ShadowLog captures so the test can read it back.
 * The exit reason is cleared once it has been read.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MediaStatisticModelTest {
    /**
     * The model comes from getInstance and nothing here clears it between tests, so the first two
     * tests call resetFeatureTimeCost before relying on empty counters.
     */
    private final MediaStatisticModel model = MediaStatisticModel.getInstance();

    @Test
    public void featureCostsCountUntilReset() {
        model.resetFeatureTimeCost();
        // Three face costs give a count of 3 and a sum of 10+12+8=30, while setBodyDetect keeps
        // its single value of 5.
        model.setFaceDetectCost(10);
        model.setFaceDetectCost(12);
        model.setFaceDetectCost(8);
        model.setBodyDetect(5);
        assertEquals(3, model.getFaceDetectCount());
        assertEquals(30, model.getFaceDetect());
        assertEquals(5, model.getBodyDetect());

        model.print();
        // The first number in the logged tuple is left open; the count 3 and the sum 30 must
        // follow it in that order.
        assertTrue(ShadowLog.getLogsForTag("FeaturesCost").stream()
                .anyMatch(log -> log.msg.matches("\\[faceDetectCost\\] \\(\\d+,3,30\\)")));

        model.resetFeatureTimeCost();
        assertEquals(0, model.getFaceDetectCount());
        assertEquals(0, model.getFaceDetect());
        assertEquals(0, model.getBodyDetect());
    }

    @Test
    public void gestureInfoKeepsAtMostTenEntries() {
        model.resetFeatureTimeCost();
        // With no entries the log still prints its brackets and parentheses.
        assertEquals("[()]", model.getGestureInfo());
        model.setGestureInfo("palm", 30, 1000);
        model.setGestureInfo("fist", 40, 1001);
        // Each entry is written as time, cost and name, in the order the entries were added:
        // setGestureInfo("palm", 30, 1000) becomes 1000,30,palm.
        assertEquals("[(1000,30,palm,1001,40,fist)]", model.getGestureInfo());
        // Eight more entries make ten in total, and the first entry still leads the string.
        for (int i = 0; i < 8; i++) {
            model.setGestureInfo("ok", i, 2000 + i);
        }
        assertTrue(model.getGestureInfo().startsWith("[(1000,30,palm"));
        // the eleventh entry starts a new log
        model.setGestureInfo("v", 50, 3000);
        // Only the new entry is left after the log restarts.
        assertEquals("[(3000,50,v)]", model.getGestureInfo());
    }

    @Test
    public void cameraStringsAndExitReason() {
        model.setCameraFocusPosition(0.4567f, 0.1f);
        // 0.4567 rounds to 0.46, and 0.1 prints without a trailing zero.
        assertEquals("(x:0.46 y:0.1)", model.getCameraFocusPosition());
        model.setCameraExposurePosition(1f, 0.333f);
        // 1f prints as 1.0 and 0.333 rounds to 0.33.
        assertEquals("(x:1.0 y:0.33)", model.getCameraExposurePosition());
        model.setFaceRect(0.1f, 0.2f, 0.55f, 0.666f);
        assertEquals("(x:0.1 y:0.2 w:0.55 h:0.67)", model.getFaceRect());
        model.setSelectFps(15, 30);
        assertEquals("15-30", model.getSelectFps());
        model.setCameraPrevewFps(Arrays.asList(new int[] {15, 30}, new int[] {30, 30}));
        // Each range is printed as (min,max), with no separator between ranges.
        assertEquals("[(15,30)(30,30)]", model.getCameraPrewFps());
        // The reset also nulls the focus, exposure and face strings.
        model.resetFeatureTimeCost();
        assertNull(model.getCameraFocusPosition());
        assertNull(model.getCameraExposurePosition());
        assertNull(model.getFaceRect());

        model.setExitReason(4);
        // Reading the exit reason clears it, so a second read gives 0.
        assertEquals(4, model.getExitReason());
        assertEquals(0, model.getExitReason());
    }
}
