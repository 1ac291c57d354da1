/*
 * Keeps process-wide media capture statistics in one lazily created singleton: camera settings,
 * beauty parameters, location, and timing counters for each detector. Setters record values as
 * they occur, and getters read them back, several of them formatted into compact strings. Each
 * detector's timing goes into its own FeaturesCost accumulator, and recent gesture results go into
 * a bounded GestureStatistic buffer. resetFeatureTimeCost starts a new measurement window for
 * every accumulator and clears the position strings for that window, while print writes every
 * accumulator to the debug log.
 */
package com.talvetra.medialog;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MediaStatisticModel {
    public boolean getHaveFaces() {
        return haveFaces;
    }

    public void setHaveFaces(boolean haveFaces) {
        this.haveFaces = haveFaces;
    }

    /**
     * Declared volatile, so a write on one thread is seen by readers on other threads without
     * locking.
     */
    private volatile boolean haveFaces;

    public void setExitReason(int reason) {
        this.reason = reason;
    }

    // Returns the stored exit reason and clears it
    public int getExitReason() {
        int ret = reason;
        // Clearing makes the reason read-once: a second call with no setExitReason in between
        // returns 0.
        reason = 0;
        return ret;
    }

    public String getWifiOrOther() {
        return wifiOrOther;
    }

    public void setWifiOrOther(String wifiOrOther) {
        this.wifiOrOther = wifiOrOther;
    }

    private int reason = 0;
    private String wifiOrOther = "wifi";

    public int getBid() {
        return bid;
    }

    public void setBid(int bid) {
        this.bid = bid;
    }

    /**
     * Stays -1 until setBid is called.
     */
    private int bid = -1;
    private int signalStrength;

    public int getSignalStrength() {
        return signalStrength;
    }

    public void setSignalStrength(int signalStrength) {
        this.signalStrength = signalStrength;
    }

    public long getExpressDetect() {
        return expressDetect.getCost();
    }

    public void setExpressDetect(long expressDetect) {
        this.expressDetect.updateCost(expressDetect);
    }

    public long getBodyDetect() {
        return bodyDetect.getCost();
    }

    public void setBodyDetect(long bodyDetect) {
        this.bodyDetect.updateCost(bodyDetect);
    }

    public long getGestureDetect() {
        return gestureDetect.getCost();
    }

    public void setGestureDetect(long gestureDetect) {
        this.gestureDetect.updateCost(gestureDetect);
    }

    public void setGestureInfo(String type, long cost, long time) {
        // The arguments are passed in a different order from this method's: time becomes t and
        // cost becomes confidence, so each entry is written as time,cost,type.
        gestureStatistic.updateGestureInfo(type, time, cost);
    }

    public String getGestureInfo() {
        return gestureStatistic.getGestureInfo();
    }

    public long getImageDetect() {
        return imageSegCost.getCost();
    }

    public void setImageDetect(long imageDetect) {
        this.imageSegCost.updateCost(imageDetect);
    }

    public float getFaceLighting() {
        return faceLighting;
    }

    public void setFaceLighting(float faceLighting) {
        this.faceLighting = faceLighting;
    }

    public float getFaceSmooth() {
        return faceSmooth;
    }

    public void setFaceSmooth(float faceSmooth) {
        this.faceSmooth = faceSmooth;
    }

    public float getBigEye() {
        return bigEye;
    }

    public void setBigEye(float bigEye) {
        this.bigEye = bigEye;
    }

    public float getThinFace() {
        return thinFace;
    }

    public void setThinFace(float thinFace) {
        this.thinFace = thinFace;
    }

    public int getUseDoki() {
        return useDoki;
    }

    public void setUseDoki(int useDoki) {
        this.useDoki = useDoki;
    }

    private int useDoki;
    private float faceLighting;
    private float faceSmooth;
    private float bigEye;
    private float thinFace;

    public static MediaStatisticModel getInstance() {
        // The instance lives in a nested holder class, so it is created on the first getInstance
        // call, and JVM class initialization ensures it is created only once.
        return MediaStatisticModel.Singleton.sInstance;
    }

    private MediaStatisticModel() {
    }

    public void incrementCaptureFrame() {
        // resetFeatureTimeCost never touches this counter, so it grows across all measurement
        // windows.
        captureFrame++;
    }

    public long getCaptureFrame() {
        return captureFrame;
    }

    private long captureFrame;

    public int getUseCamera2() {
        return useCamera2;
    }

    public void setUseCamera2(int useCamera2) {
        this.useCamera2 = useCamera2;
    }

    private int useCamera2;
    private String selectFps = "";

    public String getSelectFps() {
        return selectFps;
    }

    private double lat = 0.0;
    private double lng = 0.0;

    public void setLat(double lat) {
        this.lat = lat;
    }

    public String getLat() {
        // Uses String.valueOf(double), so the default is reported as "0.0".
        return String.valueOf(lat);
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getLng() {
        return String.valueOf(lng);
    }


    public void setSelectFps(int min, int max) {
        // For example, min 15 and max 30 give "15-30".
        selectFps = min + "-" + max;
    }

    public void setCameraPrevewFps(List<int[]> fpsRange) {
        StringBuffer ret = new StringBuffer();
        for (int[] p : fpsRange) {
            // Each int[] must have at least two elements, and pairs are joined with no separator:
            // [[15,30],[30,30]] becomes "[(15,30)(30,30)]", and an empty list becomes "[]".
            ret.append("(" + p[0] + "," + p[1] + ")");
        }

        cameraPrewFps = "[" + ret.toString() + "]";
    }

    public String getCameraPrewFps() {
        return cameraPrewFps;
    }

    private String cameraPrewFps = "";

    private static class Singleton {
        /**
         * Created when Singleton is first loaded, which happens inside getInstance.
         */
        private static MediaStatisticModel sInstance = new MediaStatisticModel();
    }

    /**
     * Keeps a comma-joined text log of at most LIMIT gesture results, one entry per
     * updateGestureInfo call.
     */
    public class GestureStatistic {
        private String name;


        public GestureStatistic(String name) {
            this.name = name;
            count.set(0);
            sb.setLength(0);
        }

        public void init() {
            count.set(0);
            sb.setLength(0);
        }

        private StringBuffer sb = new StringBuffer();
        private final static int LIMIT = 10;
        private AtomicInteger count = new AtomicInteger();

        public void updateGestureInfo(String strGesture, long t, long confidence) {
            // Once LIMIT entries are stored, the next call clears the buffer first, so the
            // eleventh entry starts a new log instead of being appended.
            if (count.get() >= LIMIT)
                init();

            // A comma goes between entries but not before the first one, so entries and the fields
            // inside them share one flat comma-separated list.
            if (sb.length() > 0) {
                sb.append(",");
            }

            sb.append(t).append(",").append(confidence).append(",").append(strGesture);
            count.getAndIncrement();
        }

        public String getGestureInfo() {
            // All entries are wrapped as a single group: two entries give "[(t1,c1,g1,t2,c2,g2)]",
            // and an empty buffer gives "[()]".
            return "[(" + sb.toString() + ")]";
        }
    }

    /**
     * Accumulates how many times a feature ran and its total reported cost, along with the start
     * of the current measurement window.
     */
    public class FeaturesCost {
        private String name;
        private long time;
        private long count;
        private long totalcost;
        private final Object lock = new Object();

        FeaturesCost(String name) {
            this.name = name;
            // -1 marks that the window has not started, so the first updateCost fixes the start
            // time.
            time = -1;
            count = 0;
            totalcost = 0;
        }

        public void init() {
            synchronized (lock) {
                // After a reset the window starts at the reset time, not at the next sample.
                time = SystemClock.elapsedRealtime();
                count = 0;
                totalcost = 0;
            }
        }

        public long getCount() {
            return count;
        }

        public long getCost() {
            return totalcost;
        }

        public void updateCost(long cost) {
            synchronized (lock) {
                if (time == -1)
                    time = SystemClock.elapsedRealtime();

                // Costs are summed as passed in, so totalcost carries whatever unit the callers
                // use.
                totalcost += cost;
                count += 1;
            }
        }

        public void print() {
            // Elapsed milliseconds since the window started, taken from elapsedRealtime, which
            // keeps counting through deep sleep.
            long time_cost = SystemClock.elapsedRealtime() - time;
            // With no start time, the subtraction would give the whole uptime plus one, so elapsed
            // time is reported as 0 instead.
            if (time == -1)
                time_cost = 0;

            // For example, three updates of 10, 12 and 8 within 1000 ms log "[faceDetectCost]
            // (1000,3,30)".
            MediaDebugLog.d("FeaturesCost", "[" +
                    name + "] (" +
                    time_cost + "," +
                    count + "," +
                    totalcost +
                    ")");
        }
    }

    public long getFaceDetect() {
        return faceDetectCost.getCost();
    }

    public long getFaceDetectCount() {
        return faceDetectCost.getCount();
    }

    public void setFaceDetectCost(long cost) {
        faceDetectCost.updateCost(cost);
    }

    public void setFilterCost(long cost) {
        adjustFilterCost.updateCost(cost);
    }

    public long getFilterCost() {
        return adjustFilterCost.getCost();
    }

    public long getFilterCount() {
        return adjustFilterCost.getCount();
    }


    private FeaturesCost faceDetectCost = new FeaturesCost("faceDetectCost");
    private FeaturesCost adjustFilterCost = new FeaturesCost("adjustFilterCost");
    private FeaturesCost bodyDetect = new FeaturesCost("bodyDetect");
    private FeaturesCost expressDetect = new FeaturesCost("expressDetect");
    private FeaturesCost gestureDetect = new FeaturesCost("gestureDetect");
    private FeaturesCost imageSegCost = new FeaturesCost("imageSegCost");
    private FeaturesCost cpuProcessCost = new FeaturesCost("cpuProcessCost");
    private GestureStatistic gestureStatistic = new GestureStatistic("gestureInfo");


    public void setCpuProcessCost(long cost) {
        cpuProcessCost.updateCost(cost);
    }

    public long getCpuProcessCost() {
        return cpuProcessCost.getCost();
    }

    public long getCpuProcessCount() {
        return cpuProcessCost.getCount();
    }


    public void resetFeatureTimeCost() {
        faceDetectCost.init();
        adjustFilterCost.init();
        bodyDetect.init();
        expressDetect.init();
        gestureDetect.init();
        imageSegCost.init();
        cpuProcessCost.init();
        gestureStatistic.init();
        // The position strings describe the window that just ended, so they go back to null and
        // their getters return null until they are set again.
        focusPosition = null;
        exposurePosition = null;
        faceRect = null;
    }

    public void print() {
        faceDetectCost.print();
        adjustFilterCost.print();
        bodyDetect.print();
        expressDetect.print();
        gestureDetect.print();
        imageSegCost.print();
        cpuProcessCost.print();

        MediaDebugLog.d("FeaturesCost", "===");
    }


    public void setCameraISO(String iso) {
        this.iso = iso;
    }

    public String getCameraISO() {
        return iso;
    }

    private String iso;
    private String filterName = "无";

    public void setFilterName(String name) {
        this.filterName = name;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setCameraFocusPosition(float x, float y) {
        // Each coordinate is rounded to two decimals: 0.4567 times 100 is 45.67, which rounds to
        // 46, and dividing by 100.0f gives 0.46, so the result reads "(x:0.46 y:...)".
        focusPosition = new StringBuilder().append("(x:")
                .append(Math.round(x * 100) / 100.0f)
                .append(" y:")
                .append(Math.round(y * 100) / 100.0f)
                .append(")").toString();
    }

    public String getCameraFocusPosition() {
        return focusPosition;
    }

    private String focusPosition;


    public void setCameraExposurePosition(float x, float y) {
        exposurePosition = new StringBuilder().append("(x:")
                .append(Math.round(x * 100) / 100.0f)
                .append(" y:")
                .append(Math.round(y * 100) / 100.0f)
                .append(")").toString();
    }

    public String getCameraExposurePosition() {
        return exposurePosition;
    }

    private String exposurePosition;

    public void setFaceRect(float x, float y, float w, float h) {
        // Each value is rounded to two decimals as in setCameraFocusPosition.
        faceRect = new StringBuilder().append("(x:")
                .append(Math.round(x * 100) / 100.0f)
                .append(" y:")
                .append(Math.round(y * 100) / 100.0f)
                .append(" w:")
                .append(Math.round(w * 100) / 100.0f)
                .append(" h:")
                .append(Math.round(h * 100) / 100.0f)
                .append(")").toString();
    }

    public String getFaceRect() {
        return faceRect;
    }

    private String faceRect;

    public void setCameraId(int camid) {
        this.camId = camid;
    }

    public int getCameraId() {
        return camId;
    }
    private int camId;
}
