/*
 * Turns a JSON config reply into a MediaConfigResultFromJson whose fields start at defaults, and
 * can copy part of it into MediaConfigsForIJK. parseJson reads only when the top-level "em" equals
 * "OK" and "data" exists; otherwise, or on unparsable text, it returns the defaults. Each section
 * under data (comm_config, push_config, log_config, pull_config) fills its own fields, mostly by
 * fixed array positions. updateMediaConfigsForIJKByMediaConfig applies the same subset that
 * parseJson applies when updateImme is true, so a caller can parse first and apply later.
 */
package com.talvetra.medialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; the instance is needed because MediaConfigResultFromJson is a non-static inner
 * class, which parseJson creates through this.
 */
public class Utils {
    private static final String TAG = "Utils";
    private Utils (){

    }
    private static class Singleton {
        private static Utils sInstance = new Utils();
    }
    public static Utils getInstance() {
        return Utils.Singleton.sInstance;
    }

    public class MediaConfigResultFromJson{
        public int enable_roomconfig;      //是否打开通用配置，1打开，0关闭，默认关闭
        public int enable_medialog;//是否记录上报medialog,1打开，0关闭，默认关闭
        /**
         * Filled from push_config.push_drop by array position.
         */
        public int policyDropFrameEnable;
        public int policyDropFrameBaseMarker;
        public int policyDropFrameHighMarker;
        public int policyVideoDynamicScaling;
        public int policyBufferCheckCount;
        public int levelChangeMax;
        public int levelChangeScaling;
        public int use_new_whiten;
        public int usm_enable;
        public int usm_value_sharp;
        public int usm_value_saturation;
        public int nouse;
        public int faceSkip;

        /**
         * Raw JSON text of pull_config, stored unparsed; empty when the section is absent.
         */
        public String pullConfig;

        public int pushWatchPackageSize;
        public int pushWatchInterval;
        public int pullWatchPackageSize;
        public int pullWatchInterval;

        public int slaLogUpload;
        public int retryListSize;   //retry失败重新发送的最大队列
        public int retryInterval;

        //初始化默认值
        public MediaConfigResultFromJson(){
            enable_roomconfig = 0;
            enable_medialog = 0;
            policyDropFrameEnable = 0;
            policyDropFrameBaseMarker = 2000;
            policyDropFrameHighMarker = 10000;
            policyVideoDynamicScaling = 0;
            policyBufferCheckCount = 5;
            levelChangeMax = 5;
            levelChangeScaling = 6;
            use_new_whiten = 0;
            usm_enable = 0;
            usm_value_sharp = 7;
            usm_value_saturation= 110;
            nouse = 0;
            faceSkip = 1;

            pullConfig = "";

            pushWatchPackageSize = 6;
            pushWatchInterval = 5000;
            pullWatchPackageSize = 6;
            pullWatchInterval = 60000;
            slaLogUpload = 0;
            retryListSize = 0;
            retryInterval = 5000;
        }
    }

    /**
     * Applies only the watch, retry and beauty fields; the enable flags, drop-frame policy,
     * slaLogUpload and pullConfig stay in the result only.
     */
    public void updateMediaConfigsForIJKByMediaConfig(MediaConfigResultFromJson ret){
        MediaConfigsForIJK.getInstance().setPushWatchPackageSize(ret.pushWatchPackageSize);
        MediaConfigsForIJK.getInstance().setPushWatchInterval(ret.pushWatchInterval);
        MediaConfigsForIJK.getInstance().setPullWatchPackageSize(ret.pullWatchPackageSize);
        MediaConfigsForIJK.getInstance().setPullWatchInterval(ret.pullWatchInterval);
        MediaConfigsForIJK.getInstance().setRetryListSize(ret.retryListSize);
        MediaConfigsForIJK.getInstance().setRetryInterval(ret.retryInterval);

        MediaConfigsForIJK.getInstance().setUseNewWhiten(ret.use_new_whiten);
        MediaConfigsForIJK.getInstance().setUsmEnable(ret.usm_enable);
        // Stored as a fraction: the default 7 becomes 0.07 and saturation 110 becomes 1.1.
        MediaConfigsForIJK.getInstance().setUsmValueSharp(ret.usm_value_sharp/100.0F);
        MediaConfigsForIJK.getInstance().setUsmValueSaturation(ret.usm_value_saturation/100.0F);
        MediaConfigsForIJK.getInstance().setFaceSkip(ret.faceSkip);
    }

    public MediaConfigResultFromJson parseJson(String json, boolean updateImme){
        MediaConfigResultFromJson ret = new MediaConfigResultFromJson();
        JSONObject jsonObject
                = null;
        try {
            jsonObject = new JSONObject(json);
            // Gate on the reply status; any other em value leaves every field at its default.
            if (jsonObject != null && jsonObject.has("em")
                    && "OK".equals(jsonObject.optString("em"))
                    && jsonObject.has("data")
                    ) {
                // From here on, jsonObject refers to the data object, not the whole reply.
                jsonObject = jsonObject.optJSONObject("data");
                if (jsonObject.has("comm_config")) {
                    ret.enable_roomconfig = jsonObject.optJSONObject("comm_config").optInt("enable_roomconfig", 0);//如果未配置enable_roomconfig，默认关闭
                    ret.enable_medialog = jsonObject.optJSONObject("comm_config").optInt("enable_medialog", 0);
                }
                if (jsonObject.has("push_config")) {
                    JSONObject push_config = jsonObject.optJSONObject("push_config");
                    if (push_config != null && push_config.has("push_drop")) {
                        // Index 3 is never read. optInt without a fallback gives 0 for a missing
                        // or non-numeric entry, so a short array such as [1,2000] sets the
                        // remaining fields to 0, not to their defaults.
                        JSONArray push_drop = push_config.optJSONArray("push_drop");
                        ret.policyDropFrameEnable = push_drop.optInt(0);            //视频是否动态调整
                        ret.policyDropFrameBaseMarker = push_drop.optInt(1);      //视频码率下调临界值
                        ret.policyDropFrameHighMarker = push_drop.optInt(2);      //视频码率上调临界值
                        ret.policyVideoDynamicScaling = push_drop.optInt(4);                //视频动态调整步长
                        ret.policyBufferCheckCount = push_drop.optInt(5);         //连续多少次丢弃帧超过1才调整
                        ret.levelChangeMax = push_drop.optInt(6);
                        ret.levelChangeScaling = push_drop.optInt(7);
                    }
                    if (push_config != null && push_config.has("beauty_config")) {
                        JSONArray beauty_config = push_config.optJSONArray("beauty_config");
                        // Each fallback equals the constructor default, so a short array keeps the
                        // defaults for the missing positions.
                        ret.use_new_whiten = beauty_config.optInt(0,0);
                        ret.usm_enable = beauty_config.optInt(1,0);
                        ret.usm_value_sharp = beauty_config.optInt(2,7);
                        ret.usm_value_saturation = beauty_config.optInt(3,110);
                        ret.nouse = beauty_config.optInt(4,0);
                        ret.faceSkip = beauty_config.optInt(5,1);
                    }
                }
                if (jsonObject.has("log_config")) {
                    JSONObject log_config = jsonObject.optJSONObject("log_config");
                    // Each array is optional; an absent one leaves its fields at their defaults.
                    JSONArray push_array = log_config.optJSONArray("push");
                    JSONArray pull_array = log_config.optJSONArray("pull");
                    JSONArray comm_array = log_config.optJSONArray("comm");
                    if (push_array != null) {
                        ret.pushWatchPackageSize = push_array.optInt(0,6);
                        ret.pushWatchInterval = push_array.optInt(1,5000);
                        MediaDebugLog.d(TAG, "push_log: " + push_array.toString());
                    }
                    if (pull_array != null) {
                        ret.pullWatchPackageSize = pull_array.optInt(0,6);
                        ret.pullWatchInterval = pull_array.optInt(1,60000);
                    }
                    if (comm_array != null) {
                        ret.slaLogUpload = comm_array.optInt(0,0);
                        ret.retryListSize = comm_array.optInt(1,0);
                        ret.retryInterval = comm_array.optInt(2,5000);
                    }
                }
                if (jsonObject.has("pull_config")) {
                    JSONObject pull_config = jsonObject.optJSONObject("pull_config");
                    ret.pullConfig =pull_config.toString();
                }
                // Runs only after the status gate passes, so a failed reply never overwrites
                // MediaConfigsForIJK.
                if(updateImme) {
                    MediaConfigsForIJK.getInstance().setPushWatchPackageSize(ret.pushWatchPackageSize);
                    MediaConfigsForIJK.getInstance().setPushWatchInterval(ret.pushWatchInterval);
                    MediaConfigsForIJK.getInstance().setPullWatchPackageSize(ret.pullWatchPackageSize);
                    MediaConfigsForIJK.getInstance().setPullWatchInterval(ret.pullWatchInterval);
                    MediaConfigsForIJK.getInstance().setRetryListSize(ret.retryListSize);
                    MediaConfigsForIJK.getInstance().setRetryInterval(ret.retryInterval);

                    MediaConfigsForIJK.getInstance().setUseNewWhiten(ret.use_new_whiten);
                    MediaConfigsForIJK.getInstance().setUsmEnable(ret.usm_enable);
                    MediaConfigsForIJK.getInstance().setUsmValueSharp(ret.usm_value_sharp/100.0F);
                    MediaConfigsForIJK.getInstance().setUsmValueSaturation(ret.usm_value_saturation/100.0F);
                    MediaConfigsForIJK.getInstance().setFaceSkip(ret.faceSkip);
                }
            }
        } catch (JSONException e) {
            // malformed input: keep the defaults
        }
        // The JSONObject constructor is the only call that throws here, since the opt methods
        // return fallbacks, so malformed input yields a result with every default.
        return ret;
    }
}
