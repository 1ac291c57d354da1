/*
 * Holds media tuning settings in one shared instance: a JSON string fills them and getters read
 * them back. updateConfigs first clears a subset of fields with reset, then walks the JSON keys in
 * a fixed order and writes each recognised value into a field. When a key is absent, some fields
 * keep what earlier updates or setters left, while others drop to defaults. A JSONException stops
 * the walk at the failing key, so earlier keys stay applied and later ones are skipped. Beyond the
 * JSON-driven state, the object keeps an NTP offset for corrected wall-clock time and upload/retry
 * parameters that change only through setters.
 */
package com.talvetra.medialog;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One object, reached through getInstance, carries all state in instance fields, so every caller
 * reads and writes the same values.
 */
public final class MediaConfigsForIJK {
    /**
     * Private so the holder class below is the only creator of the instance.
     */
    private MediaConfigsForIJK() {

    }

    /**
     * Passes 0 as type, which configDataProcess only prints in its log lines. Each call runs reset
     * first, so a field cleared there drops back to zero even when this JSON omits its key.
     */
    public void updateConfigs(String configJson) {
        configDataProcess(configJson, 0);
    }

    /**
     * Holder idiom: sInstance is built by JVM class initialisation when getInstance first touches
     * this class, with no locking in this code.
     */
    private static class Singleton {
        private static MediaConfigsForIJK sInstance = new MediaConfigsForIJK();
    }

    public static MediaConfigsForIJK getInstance() {
        return Singleton.sInstance;
    }

    /**
     * Parses configJson key by key in a fixed order: reset runs first, then each block writes its
     * own fields. getInt, getString and getJSONArray throw JSONException on a wrong type, which
     * jumps to the catch and skips every later block while keeping what earlier blocks set. A
     * malformed string throws at the JSONObject constructor, so only reset's effect remains.
     */
    private void configDataProcess(String configJson, int type) {
        reset();
        JSONObject data = null;
        MediaDebugLog.d("configdata", type + " configJson " + configJson);
        try {
            data = new JSONObject(configJson);

            // Only an exact 1 enables; any other integer disables, and an absent key leaves the
            // earlier value (true at start).
            if (data.has("enableVBR")) {
                int enableVBR = data.getInt("enableVBR");
                MediaDebugLog.d("configdata", type + " enableVBR " + enableVBR);
                setEnableWeilaVBR(enableVBR == 1);
            }

            if (data.has("enable_vbr_limit")) {
                int enable_vbr_limit = data.getInt("enable_vbr_limit");
                MediaDebugLog.d("zhengjijian", type + " enable_vbr_limit " + enable_vbr_limit);
                setEnableVBRLimit(enable_vbr_limit == 1);
            }

            // The three adapt values are not cleared by reset, so once set they persist until a
            // later JSON carries the key again.
            if (data.has("adapt_br_step")) {
                int adaptBrStep = data.getInt("adapt_br_step");
                MediaDebugLog.d("configdata", type + " adapt_br_step " + adaptBrStep);
                setAdapt_br_step(adaptBrStep);
            }

            if (data.has("adapt_br_min")) {
                int adaptBrMin = data.getInt("adapt_br_min");
                MediaDebugLog.d("configdata", type + " adapt_br_min " + adaptBrMin);
                setAdapt_br_min(adaptBrMin);
            }

            if (data.has("adapt_fr_min")) {
                int adaptFrMin = data.getInt("adapt_fr_min");
                MediaDebugLog.d("configdata", type + " adapt_fr_min " + adaptFrMin);
                setAdapt_fr_min(adaptFrMin);
            }

            // getString returns the value's text form, which getProxyConfig hands out and
            // hasProxyConfig tests for non-null; reset does not clear it.
            if (data.has("quic_sender_info")) {
                String quic = data.getString("quic_sender_info");
                Log.e("configdata", type + ", quic_config " + quic);
                setProxyConfig(quic);
            }

            // Both keys must be present; values are read as text and parsed, so a quoted 300 and a
            // plain 300 both give 300. A non-numeric string makes parseInt throw
            // NumberFormatException, which the JSONException handler does not catch.
            if (data.has("quic_adapt_br_min") && data.has("enable_quic_push_bitrate_change")) {
                int quic_adapt_br_min = Integer.parseInt(data.getString("quic_adapt_br_min"));
                int enable_quic_push_bitrate_change = Integer.parseInt(data.getString("enable_quic_push_bitrate_change"));
                setProxyAdaptConfig(quic_adapt_br_min, enable_quic_push_bitrate_change);
            }

            // The list is filled only while it is empty and nothing in this class removes items,
            // so the first update with a non-empty adapt_size array fixes the list and later
            // arrays are skipped. An empty array leaves it empty for the next update. Missing br,
            // width or height become -1.
            if (data.has("adapt_size") && isAdaptSizeListEmpty()) {
                JSONArray adaptSize = data.getJSONArray("adapt_size");
                MediaDebugLog.d("configdata", "player adapt_size " + adaptSize.length());
                for (int j = 0; j < adaptSize.length(); ++j) {
                    int br = adaptSize.getJSONObject(j).optInt("br", -1);
                    int w = adaptSize.getJSONObject(j).optInt("width", -1);
                    int h = adaptSize.getJSONObject(j).optInt("height", -1);
                    addAdaptSizeItem(br, w, h);

                    MediaDebugLog.d("configdata", "br " + br + " w " + w + " h " + h);
                }

                // Sorts descending by br: entries 800, 1200, 500 become 1200, 800, 500, and items
                // with br -1 go last.
                sortAdaptSizeList();
            }

            // Fields here change only when beauty_config is an object; otherwise they keep earlier
            // values, since reset does not touch them.
            JSONObject jsonObject = data.optJSONObject("beauty_config");
            if (jsonObject != null) {
                use_new_whiten = jsonObject.optInt("use_new_whiten");
                // use_usm is positional: mode, then sharp, saturation and contrast in hundredths.
                // For [7, 80, 130, 110] this gives usm_enable 7, sharp 0.8, saturation 1.3,
                // contrast 1.1; a missing slot yields 0, so a short array sets that factor to 0.
                JSONArray jsonArray = jsonObject.optJSONArray("use_usm");
                if (jsonArray != null) {
                    usm_enable = jsonArray.optInt(0);
                    usm_value_sharp = jsonArray.optInt(1) / 100.0f;
                    usm_value_saturation = jsonArray.optInt(2) / 100.0f;
                    usm_value_contrast = jsonArray.optInt(3) / 100.0f;

                    MediaDebugLog.d("configdata", "beauty_config " + jsonArray.toString() + "/" + usm_enable + "/" +
                            usm_value_sharp + "/" + usm_value_saturation + "/" + usm_value_contrast);
                } else {
                    MediaDebugLog.d("configdata", "beauty_config no usm");
                }
                // Defaults to 1 when beauty_config lacks faceSkip, matching the field's starting
                // value.
                faceSkip = jsonObject.optInt("faceSkip", 1);
                JSONObject lutJsonObject = jsonObject.optJSONObject("use_lut");
                if (lutJsonObject != null) {
                    lut_enable = lutJsonObject.optInt("enable");
                    // optString gives an empty string, not null, when use_lut has no lut_url.
                    lut_url = lutJsonObject.optString("lut_url");
                }

                JSONObject lutScaleJsonObject = jsonObject.optJSONObject("use_filter_scale");
                if (lutScaleJsonObject != null) {
                    // Hundredths again: 75 becomes 0.75, and a missing lut key yields 0.
                    lut_scale_value = lutScaleJsonObject.optInt("lut") / 100.0f;
                }
            }

            // Read by index 0 to 8, and any missing slot sets its field to 0. Indexes 0 to 4 were
            // already zeroed by reset; indexes 5 to 8 are not reset and change only when this
            // array is present.
            if (data.has("comm_parms")) {
                JSONArray jsonArray = data.optJSONArray("comm_parms");
                if (jsonArray != null) {
                    use_vila_decode = jsonArray.optInt(0);
                    use_vila_encode = jsonArray.optInt(1);
                    use_nc_dynamic = jsonArray.optInt(2);
                    use_nc_vad_sc = jsonArray.optInt(3);
                    use_mmrtc_HighAudioQualityLevel = jsonArray.optInt(4);
                    use_camera_selectFps = jsonArray.optInt(5);
                    camera_fps_threshold = jsonArray.optInt(6);
                    use_sox = jsonArray.optInt(7);
                    use_camera_recordhit = jsonArray.optInt(8);
                    MediaDebugLog.d("configdata", "comm_parms " + jsonArray.toString());
                    MediaDebugLog.d(
                            "configdata",
                            "comm_parms " + use_vila_decode + "/" + use_vila_encode + "/" +
                                    use_nc_dynamic + "/" + use_nc_vad_sc
                    );
                } else {
                    MediaDebugLog.d("configdata", "comm_parms no comm_parms");
                }
            }

            // A missing slot falls back to 3 for expandCount and 1 for expandCartonCount, the same
            // as the field initialisers; reset leaves these fields alone.
            if (data.has("sla_parms")) {
                JSONArray jsonArray = data.optJSONArray("sla_parms");
                if (jsonArray != null) {
                    expandCount = jsonArray.optInt(0, 3);
                    expandCartonCount = jsonArray.optInt(1, 1);
                    MediaDebugLog.d("configdata", "sla_parms " + jsonArray.toString());
                }
            }

            // reset zeroes the percent, so without this key getAgoraMinBitrate returns false and
            // getAgoraMinPercent returns 1.0. Inside the array, a missing percent defaults to 100.
            if (data.has("agora_minkbs")) {
                JSONArray jsonArray = data.optJSONArray("agora_minkbs");
                if (jsonArray != null) {
                    agora_min_bitrate_enable = jsonArray.optInt(0, 0);
                    agora_min_bitrate_percent = jsonArray.optInt(1, 100);
                    MediaDebugLog.d("configdata", "agora_minkbs " + jsonArray.toString());
                    MediaDebugLog.d("configdata", "agora_minkbs " + agora_min_bitrate_enable + "/" + agora_min_bitrate_percent);
                } else {
                    MediaDebugLog.d("configdata", "agora_minkbs no agora_minkbs");
                }
            }

            if (data.has("agora_pushwatch_sendsize0")) {
                JSONArray jsonArray = data.optJSONArray("agora_pushwatch_sendsize0");
                if (jsonArray != null) {
                    agora_pushwatch_sendsize0 = jsonArray.optInt(0, 0);
                    MediaDebugLog.d("configdata", "agora_pushwatch_sendsize0 " + jsonArray.toString());
                }
            }

            // 音频
            enable_audio_high_quality = data.optInt("enable_audio_high_quality");
            // These plain optInt reads, like enable_audio_high_quality just above, run whenever
            // parsing gets this far. An absent key therefore sets the field to 0 rather than
            // keeping an earlier value. The weila headset flag below changes only when its key
            // exists.
            enable_audio_media_headset = data.optInt("enable_audio_media_headset");
            adapt_denoise_level = data.optInt("adapt_denoise_level");

            if (data.has("enable_weila_audio_media_headset")) {
                enable_weila_audio_media_headset = data.optInt("enable_weila_audio_media_headset");
            }

            if (data.has("media_im_log_enable")) {
                media_im_log_enable = data.optInt("media_im_log_enable");
            }

            // Each update builds a fresh MediaCVConfig and attaches it before filling it, and
            // absent keys give 0 or false. Without a cv_config object the field becomes null, so
            // callers of getCv_config must handle null.
            JSONObject cv = data.optJSONObject("cv_config");
            if (cv != null) {
                MediaCVConfig mediaCVConfig = new MediaCVConfig();
                setCv_config(mediaCVConfig);

                mediaCVConfig.setBusiness_type(cv.optInt("business_type"));
                mediaCVConfig.setFace_alignment_version(cv.optInt("face_alignment_version"));
                mediaCVConfig.setMax_faces(cv.optInt("max_faces"));
                mediaCVConfig.setPose_estimation_type(cv.optInt("pose_estimation_type"));
                // Passed as the raw int and scaled by the getter, so 80 is read back as 0.8.
                mediaCVConfig.setPose_stable_coef(cv.optInt("pose_stable_coef"));
                mediaCVConfig.setNpd_accelerate(cv.optBoolean("npd_accelerate"));
                mediaCVConfig.setUse_npd(cv.optBoolean("use_npd"));
                mediaCVConfig.setUse_mix(cv.optBoolean("use_mix"));
                mediaCVConfig.setEnable_expression(cv.optBoolean("enable_expression"));
                mediaCVConfig.setEnable_eye_classify(cv.optBoolean("enable_eye_classify"));
                mediaCVConfig.setEnable_beauty(cv.optBoolean("enable_beauty"));
                mediaCVConfig.setEnable_skin(cv.optBoolean("enable_skin"));
                mediaCVConfig.setEnable_face_warp_gradual(cv.optBoolean("enable_face_warp_gradual"));
                mediaCVConfig.setFace_warp_gradual_thresh(cv.optInt("face_warp_gradual_thresh"));
            } else {
                setCv_config(null);
            }

            // Set on every update and 0 when absent, which overrides any earlier
            // setEnableSystemFPS call.
            system_fps = data.optInt("system_fps");
            // As with cv_config, a new Cam replaces the old one, or null when the key is absent.
            // enableCamera2 is true only for exactly 1, and cameraFps falls back to 20.
            JSONObject cam = data.optJSONObject("cam");
            if (cam != null) {

                Cam camObj = new Cam();
                setCam(camObj);

                camObj.setEnableCamera2(cam.optInt("enableCamera2") == 1);
                camObj.cameraFps = cam.optInt("cameraFps", 20);

            } else {
                setCam(null);
            }
        } catch (JSONException e) {
            // Parsing stops here; values written before the failing key remain in effect.
            data = null;
        }
    }

    /**
     * Values from comm_parms. Most getters turn them into booleans by testing for exactly 1, while
     * getUseMmrtcHighAudioQualityLevel, getUseNcType and getCameraFpsThreshold return the raw
     * number.
     */
    private int use_vila_decode = 0;
    private int use_vila_encode = 0;

    private int use_nc_dynamic = 0;
    private int use_nc_vad_sc = 0;
    private int use_mmrtc_HighAudioQualityLevel = 0;

    private int use_camera_selectFps = 0;
    private int camera_fps_threshold = 0;

    private int use_sox = 0;
    private int use_camera_recordhit = 0;

    /**
     * Set only through setIgoreSaine; no JSON key feeds it and reset leaves it alone.
     */
    private int igoreSaine = 0;

    // 声网码率限制相关 0：未开启 1：开启
    private int agora_min_bitrate_enable = 0;
    // 带宽发送逻辑兼容
    private int agora_pushwatch_sendsize0 = 0;
    // 声网码率下限比例
    private int agora_min_bitrate_percent = 0;

    /**
     * Clears only the listed fields; every other field keeps its value across updates unless its
     * own parse step overwrites it. No JSON key feeds use_mmrtc_steroCapture, so after each update
     * getUseMmrtcSteroCapture returns false.
     */
    private void reset() {
        use_vila_decode = 0;
        use_vila_encode = 0;
        use_nc_dynamic = 0;
        use_nc_vad_sc = 0;
        system_fps = 0;
        agora_min_bitrate_enable = 0;
        agora_min_bitrate_percent = 0;
        agora_pushwatch_sendsize0 = 0;
        use_mmrtc_HighAudioQualityLevel = 0;
        use_mmrtc_steroCapture = 0;
    }

    public int getAgoraPushwatchSendsize0() {
        return agora_pushwatch_sendsize0;
    }

    /**
     * True only when the flag is 1 and the percent lies in 1 to 100, so a percent of 0 or 150
     * disables it whatever the flag.
     */
    public boolean getAgoraMinBitrate() {
        if (agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100) {
            return agora_min_bitrate_enable == 1;
        }

        return false;
    }

    /**
     * Converts the percent to a fraction, so 60 gives 0.6; anything outside 1 to 100 falls back to
     * 1.0.
     */
    public float getAgoraMinPercent() {
        if (agora_min_bitrate_percent >= 1 && agora_min_bitrate_percent <= 100) {
            return agora_min_bitrate_percent / 100.0f;
        }

        return 1.0f;
    }

    public boolean getUseVilaDecode() {
        return use_vila_decode == 1;
    }

    public boolean getUseVilaEncode() {
        return use_vila_encode == 1;
    }

    public int getUseMmrtcHighAudioQualityLevel() {
        return use_mmrtc_HighAudioQualityLevel;
    }

    public boolean getUseMmrtcSteroCapture() {
        return use_mmrtc_steroCapture == 1;
    }

    private int use_mmrtc_steroCapture = 0;

    /**
     * Writes the same field as comm_parms index 0, so the next updateConfigs zeroes it in reset
     * and may set it again from JSON.
     */
    public void setUseWeilaDec(int dec) {
        use_vila_decode = dec;
    }

    public void setUseWeilaEnc(int enc) {
        use_vila_encode = enc;
    }

    public boolean getUseNcDynamic() {
        return use_nc_dynamic == 1;
    }

    public int getUseNcType() {
        return use_nc_vad_sc;
    }

    public boolean getUseCameraSelectFps() {
        return use_camera_selectFps == 1;
    }

    public int getCameraFpsThreshold() {
        return camera_fps_threshold;
    }

    public boolean getUseSox() {
        return use_sox == 1;
    }

    /**
     * True only when the field is exactly 1.
     */
    public boolean igoreSaine() {
        return igoreSaine == 1;
    }

    public void setIgoreSaine(int igoreSaine) {
        this.igoreSaine = igoreSaine;
    }

    public boolean getUseCameraRecordHit() {
        return use_camera_recordhit == 1;
    }

    /**
     * Stays -1 until a beauty_config object is parsed; after that, optInt gives 0 when
     * use_new_whiten is missing.
     */
    private int use_new_whiten = -1;

    // usm
    // 1: saturation
    // 2: contrast
    // 3: saturation and contrast
    // 4: sharp
    // 7: sharp, saturation and contrast
    private int usm_enable = 0;
    /**
     * Starting factors before any use_usm array; a parsed array overwrites all three.
     */
    private float usm_value_sharp = 0.7f;
    private float usm_value_saturation = 1.2f;
    private float usm_value_contrast = 1.1f;
    private int faceSkip = 1;

    // lut
    private int lut_enable = 0;
    private String lut_url;
    /**
     * Stays 1 until use_filter_scale supplies a value.
     */
    private float lut_scale_value = 1;

    // 音频质量
    private int enable_audio_media_headset = 0;
    private int enable_weila_audio_media_headset = 0;

    private int adapt_denoise_level = 0;

    /**
     * Only 1 counts as enabled for isEnableSystemFPS.
     */
    private int system_fps = 0;

    private int media_im_log_enable = 0;

    public boolean isEnableSystemFPS() {
        return system_fps == 1;
    }

    /**
     * The next updateConfigs overwrites this, since it resets system_fps and reads it from JSON
     * again.
     */
    public void setEnableSystemFPS(boolean enable) {
        if (enable) {
            system_fps = 1;
        } else {
            system_fps = 0;
        }
    }

    public int getAdaptDenoiseLevel() {
        return adapt_denoise_level;
    }

    public boolean getEnableAudioMediaHeadset() {
        return enable_audio_media_headset == 1;
    }

    public boolean getEnableWeilaAudioMediaHeadSet() {
        return enable_weila_audio_media_headset == 1;
    }


    // 起量配置 初始倍数
    private int expandCount = 3;
    // 起量配置 卡顿时倍数
    private int expandCartonCount = 1;

    public int getStartupExpand() {
        return expandCount;
    }

    public int getExpandInCarton() {
        return expandCartonCount;
    }


    /**
     * Any positive mode counts as enabled, but the three checks below accept only listed codes, so
     * mode 5 makes this true while sharp, saturation and contrast all report disabled.
     */
    public boolean getUsmEnable() {
        return usm_enable > 0;
    }

    public boolean isUsmSharpEnable() {
        return usm_enable == 4 || usm_enable == 7;
    }

    public float getUsmSharp() {
        return usm_value_sharp;
    }


    public boolean isUsmSaturationEnable() {
        return usm_enable == 1 || usm_enable == 3 || usm_enable == 7;
    }

    public float getUsmSaturation() {
        return usm_value_saturation;
    }

    public boolean isUsmContrastEnable() {
        return usm_enable == 2 || usm_enable == 3 || usm_enable == 7;
    }

    public float getUsmContrast() {
        return usm_value_contrast;
    }

    public int getUseNewWhiten() {
        return use_new_whiten;
    }

    public int getFaceSkip() {
        return faceSkip;
    }

    public void setUseNewWhiten(int use_new_whiten) {
        this.use_new_whiten = use_new_whiten;
    }

    public void setUsmEnable(int usm_enable) {
        this.usm_enable = usm_enable;
    }

    public void setUsmValueSharp(float usm_value_sharp) {
        this.usm_value_sharp = usm_value_sharp;
    }

    public void setUsmValueSaturation(float usm_value_saturation) {
        this.usm_value_saturation = usm_value_saturation;
    }

    public void setFaceSkip(int faceSkip) {
        this.faceSkip = faceSkip;
    }

    /**
     * True only when use_lut.enable is exactly 1.
     */
    public boolean isLutEnable() {
        return lut_enable == 1;
    }

    public String getLutUrl() {
        return lut_url;
    }

    public float getLutScale() {
        return lut_scale_value;
    }


    /**
     * The adapt values use -1 to mean not yet supplied, which isAdaptBrFrUpdated tests.
     */
    private boolean enableWeilaVBR = true;
    private boolean enableVBRLimit = false;
    private int adapt_br_step = -1;
    private int adapt_br_min = -1;
    private int adapt_fr_min = -1;

    /**
     * Read and written only through its own getter and setter.
     */
    private boolean enableV3LogReport = true;

    private boolean mUseWeilaDec = false;
    private boolean mUseWeilaEnc = false;

    public void setEnableV3LogReport(boolean enableV3LogReport) {
        this.enableV3LogReport = enableV3LogReport;
    }

    public boolean isEnableV3LogReport() {
        return enableV3LogReport;
    }

    public boolean isEnableWeilaVBR() {
        return enableWeilaVBR;
    }

    public void setEnableWeilaVBR(boolean enableWeilaVBR) {
        this.enableWeilaVBR = enableWeilaVBR;
    }

    private void setEnableVBRLimit(boolean enableVBRLimit) {
        this.enableVBRLimit = enableVBRLimit;
    }

    public boolean getEnableVBRLimit() {
        return enableVBRLimit;
    }

    public int getAdapt_br_step() {
        return adapt_br_step;
    }

    private void setAdapt_br_step(int adapt_br_step) {
        this.adapt_br_step = adapt_br_step;
    }

    public int getAdapt_br_min() {
        return adapt_br_min;
    }

    private void setAdapt_br_min(int adapt_br_min) {
        this.adapt_br_min = adapt_br_min;
    }

    public int getAdapt_fr_min() {
        return adapt_fr_min;
    }

    private void setAdapt_fr_min(int adapt_fr_min) {
        this.adapt_fr_min = adapt_fr_min;
    }

    /**
     * All three must differ from -1: step 100, min 300 and frame min 15 give true, while any value
     * left at -1 gives false.
     */
    public boolean isAdaptBrFrUpdated() {
        return adapt_br_step != -1 && adapt_br_min != -1 && adapt_fr_min != -1;
    }

    private String mQuicProxyConfig = null;

    private void setProxyConfig(String quicConfig) {
        mQuicProxyConfig = quicConfig;
    }

    /**
     * Non-null after any update carrying quic_sender_info; reset does not clear it.
     */
    public boolean hasProxyConfig() {
        return mQuicProxyConfig != null;
    }

    public String getProxyConfig() {
        return mQuicProxyConfig;
    }

    private int quic_adapt_br_min = -1;

    private void setProxyAdaptConfig(int quic_adapt_br_min, int enable_quic_push_bitrate_change) {
        this.quic_adapt_br_min = quic_adapt_br_min;
    }

    /**
     * -1 means unset; only an update carrying both quic keys changes it.
     */
    public boolean hasProxyAdaptConfig() {
        return quic_adapt_br_min != -1;
    }

    /**
     * Built by concatenation with unquoted keys, so maxBitrate 1500 and a stored minimum of 300
     * give {maxBitrate:1500,minBitrate:300}. Before configuration the minimum shows as -1.
     */
    public String getProxyAdaptConfig(int maxBitrate) {
        return "{maxBitrate:" + maxBitrate + ",minBitrate:" + quic_adapt_br_min + "}";
    }

    public int getEnableAudioHighQuality() {
        return enable_audio_high_quality;
    }

    private int enable_audio_high_quality = 0;

    /**
     * One adapt_size entry, ordered by br with the largest first. br is boxed so Integer.compareTo
     * can be used; the int constructor argument is autoboxed.
     */
    public class AdaptSizeItem implements Comparable<AdaptSizeItem> {
        Integer br;
        int w;
        int h;

        public AdaptSizeItem(int br, int w, int h) {
            this.br = br;
            this.w = w;
            this.h = h;
        }

        @Override
        public int compareTo(@NonNull AdaptSizeItem adaptSize) {
            // Reversed comparison: when this br is 500 and the other is 1200, the result is
            // positive, so this item sorts after the larger one.
            return adaptSize.getBr().compareTo(this.getBr());
        }

        public Integer getBr() {
            return br;
        }

        public int getW() {
            return w;
        }

        public int getH() {
            return h;
        }

        @Override
        public String toString() {
            return "AdaptSizeItem{" +
                    "br=" + br +
                    ", w=" + w +
                    ", h=" + h +
                    '}';
        }
    }

    private List<AdaptSizeItem> mAdaptSizeList = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so a caller's changes also affect isAdaptSizeListEmpty
     * and the next parse.
     */
    public List<AdaptSizeItem> getAdaptSizeList() {
        return mAdaptSizeList;
    }

    public boolean isAdaptSizeListEmpty() {
        return mAdaptSizeList.isEmpty();
    }

    private void addAdaptSizeItem(int br, int w, int h) {
        mAdaptSizeList.add(new AdaptSizeItem(br, w, h));
    }

    private void sortAdaptSizeList() {
        // Collections.sort is stable, so entries with equal br keep their JSON order.
        Collections.sort(mAdaptSizeList);
        for (AdaptSizeItem a : mAdaptSizeList) {
            MediaDebugLog.d("configdata", a.toString());
        }
    }

    // Ntp Time；
    private long mNtpUpdateTimeMs = 0;      // 上次校准时间点；
    private long ntpDeltMs = 0;             // 本地时间与校准过的时间的差值；
    /**
     * Default one hour, 3,600,000 ms.
     */
    private long refreshTimeDeltMs = 60 * 60 * 1000;      // 多久刷新一次；

    /**
     * Zero means no calibration yet; setNtpCurrentTimeMillis is the only writer.
     */
    public boolean isNtpTimeInited() {
        return mNtpUpdateTimeMs != 0;
    }

    // 两次间隔
    public void setRefreshTimeDeltMs(long refreshTimeDeltMs) {
        // Values under one minute (60,000 ms) are ignored and the previous interval stays.
        if (refreshTimeDeltMs >= 60 * 1000) {
            this.refreshTimeDeltMs = refreshTimeDeltMs;
        }
    }

    // 是否需要刷新
    public boolean isNtpTimeNeedRefresh() {
        // Elapsed time is measured on the corrected clock from the last calibration. If
        // calibration happened at 1,000,200 with the default interval, a refresh is due once the
        // corrected time passes 4,600,200.
        return (!isNtpTimeInited()) ||
                ((getNtpCurrentTimeMillis() - mNtpUpdateTimeMs) > refreshTimeDeltMs);
    }

    /**
     * Treats ntpTimeMs plus cost as the true time now and stores its gap to the local clock.
     * Server time 1,000,000 with cost 200 and a local clock of 1,000,500 gives mNtpUpdateTimeMs
     * 1,000,200 and ntpDeltMs 300; a positive gap means the local clock is ahead.
     */
    public void setNtpCurrentTimeMillis(long ntpTimeMs, long cost) {
        mNtpUpdateTimeMs = ntpTimeMs + cost;
        ntpDeltMs = System.currentTimeMillis() - mNtpUpdateTimeMs;
        MediaDebugLog.pf("HttpRequester", "momoNtpTimeMs " + ntpDeltMs + " / cost " + cost);
    }

    // 获取当前时间，校准或未校准；
    public long getNtpCurrentTimeMillis() {
        // Before calibration ntpDeltMs is 0, so this is plain local time. Afterwards the stored
        // gap is subtracted, so local 1,005,000 minus 300 gives 1,004,700.
        return System.currentTimeMillis() - ntpDeltMs;
    }

    public int getMediaImLogEnable() {
        return media_im_log_enable;
    }

    /**
     * Holder for cv_config values; getters return them as stored except pose_stable_coef.
     */
    static public class MediaCVConfig {
        private int business_type;  // 业务类型
        private int face_alignment_version;  // 检测版本
        private int max_faces; // 人脸个数
        private int pose_estimation_type;
        private float pose_stable_coef; // 百分比，读取时乘以0.01
        private boolean npd_accelerate;
        private boolean use_npd;
        private boolean use_mix;
        private boolean enable_expression; //enable keypoint expression
        private boolean enable_eye_classify; // enable eye status detection (open/close)
        private boolean enable_beauty;
        private boolean enable_skin;
        private boolean enable_face_warp_gradual; //enable face warp gradually change
        private int face_warp_gradual_thresh; // threshold for gradual change

        public int getBusiness_type() {
            return business_type;
        }

        public void setBusiness_type(int business_type) {
            this.business_type = business_type;
        }

        public int getFace_alignment_version() {
            return face_alignment_version;
        }

        public void setFace_alignment_version(int face_alignment_version) {
            this.face_alignment_version = face_alignment_version;
        }

        public int getMax_faces() {
            return max_faces;
        }

        public void setMax_faces(int max_faces) {
            this.max_faces = max_faces;
        }

        public int getPose_estimation_type() {
            return pose_estimation_type;
        }

        public void setPose_estimation_type(int pose_estimation_type) {
            this.pose_estimation_type = pose_estimation_type;
        }

        public float getPose_stable_coef() {
            // Stored in hundredths, so 80 returns 0.8.
            return pose_stable_coef * 0.01f;
        }

        public void setPose_stable_coef(float pose_stable_coef) {
            this.pose_stable_coef = pose_stable_coef;
        }

        public boolean isNpd_accelerate() {
            return npd_accelerate;
        }

        public void setNpd_accelerate(boolean npd_accelerate) {
            this.npd_accelerate = npd_accelerate;
        }

        public boolean isUse_npd() {
            return use_npd;
        }

        public void setUse_npd(boolean use_npd) {
            this.use_npd = use_npd;
        }

        public boolean isUse_mix() {
            return use_mix;
        }

        public void setUse_mix(boolean use_mix) {
            this.use_mix = use_mix;
        }

        public boolean isEnable_expression() {
            return enable_expression;
        }

        public void setEnable_expression(boolean enable_expression) {
            this.enable_expression = enable_expression;
        }

        public boolean isEnable_eye_classify() {
            return enable_eye_classify;
        }

        public void setEnable_eye_classify(boolean enable_eye_classify) {
            this.enable_eye_classify = enable_eye_classify;
        }

        public boolean isEnable_beauty() {
            return enable_beauty;
        }

        public void setEnable_beauty(boolean enable_beauty) {
            this.enable_beauty = enable_beauty;
        }

        public boolean isEnable_skin() {
            return enable_skin;
        }

        public void setEnable_skin(boolean enable_skin) {
            this.enable_skin = enable_skin;
        }

        public boolean isEnable_face_warp_gradual() {
            return enable_face_warp_gradual;
        }

        public void setEnable_face_warp_gradual(boolean enable_face_warp_gradual) {
            this.enable_face_warp_gradual = enable_face_warp_gradual;
        }

        public int getFace_warp_gradual_thresh() {
            return face_warp_gradual_thresh;
        }

        public void setFace_warp_gradual_thresh(int face_warp_gradual_thresh) {
            this.face_warp_gradual_thresh = face_warp_gradual_thresh;
        }
    }

    private MediaCVConfig cv_config;//服务端配置项

    public MediaCVConfig getCv_config() {
        return cv_config;
    }

    /**
     * The next updateConfigs replaces whatever was set here with a new object or null.
     */
    public void setCv_config(MediaCVConfig cv_config) {
        this.cv_config = cv_config;
    }

    public Cam getCam() {
        return cam;
    }

    /**
     * As with setCv_config, the next updateConfigs replaces this with a new Cam or null.
     */
    public void setCam(Cam cam) {
        this.cam = cam;
    }

    /**
     * cameraFps is public: the parser writes it directly and getCameraFps reads it.
     */
    public static class Cam {
        private boolean enableCamera2 = false;
        public int cameraFps = 20; // 相机Fps

        public boolean isEnableCamera2() {
            return enableCamera2;
        }

        public void setEnableCamera2(boolean enableCamera2) {
            this.enableCamera2 = enableCamera2;
        }

        public int getCameraFps() {
            return cameraFps;
        }
    }

    private Cam cam;

    /**
     * PushWatch param
     */
    public int getPushWatchPackageSize() {
        // The PushWatch, PullWatch and retry values are never read from JSON; they change only
        // through their setters, and reset leaves them alone.
        return pushWatchPackageSize;
    }

    public void setPushWatchPackageSize(int pushWatchPackageSize) {
        this.pushWatchPackageSize = pushWatchPackageSize;
    }

    public int getPushWatchInterval() {
        return pushWatchInterval;
    }

    public void setPushWatchInterval(int pushWatchInterval) {
        this.pushWatchInterval = pushWatchInterval;
    }

    public int getPullWatchPackageSize() {
        return pullWatchPackageSize;
    }

    public void setPullWatchPackageSize(int pullWatchPackageSize) {
        this.pullWatchPackageSize = pullWatchPackageSize;
    }

    public int getPullWatchInterval() {
        return pullWatchInterval;
    }

    public void setPullWatchInterval(int pullWatchInterval) {
        this.pullWatchInterval = pullWatchInterval;
    }

    public int getRetryListSize() {
        return retryListSize;
    }

    public void setRetryListSize(int retryListSize) {
        this.retryListSize = retryListSize;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    /**
     * PushWatch 上行数量
     */
    private int pushWatchPackageSize = 6;
    /**
     * PushWatch 上行时间 ms
     */
    private int pushWatchInterval = 5 * 1000;

    /**
     * PullWatch 上行数量
     */
    private int pullWatchPackageSize = 6;

    /**
     * PullWatch 上行时间 ms
     */
    private int pullWatchInterval = 60 * 1000;

    /**
     * 延迟队列每次上行的数量 默认 0
     */
    private int retryListSize = 0;

    /**
     * 延迟队列的时间 ms
     */
    private int retryInterval = 5 * 1000;

}
