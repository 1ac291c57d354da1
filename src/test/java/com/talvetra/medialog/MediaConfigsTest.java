/*
 * Robolectric tests of the MediaConfigsForIJK singleton and Utils.parseJson. They apply server
 * config strings and read the results back through getters, and check that NTP time follows a
 * given server clock. They also check what parseJson returns and when it applies its values to the
 * singleton.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaConfigsTest {
    /**
     * Every test works on this one shared instance.
     */
    private final MediaConfigsForIJK configs = MediaConfigsForIJK.getInstance();

    @Test
    public void updateConfigsAppliesTheSettings() {
        // Numbers also arrive as strings here ("250", "1"), and the later getters show they are
        // accepted.
        configs.updateConfigs("{\"enableVBR\":0,\"adapt_br_step\":100,\"adapt_br_min\":300,\"adapt_fr_min\":10,"
                + "\"quic_adapt_br_min\":\"250\",\"enable_quic_push_bitrate_change\":\"1\","
                + "\"adapt_size\":[{\"br\":500,\"width\":640,\"height\":360},{\"br\":1200,\"width\":1280}],"
                + "\"beauty_config\":{\"use_new_whiten\":1,\"use_usm\":[7,70,120,110]},"
                + "\"comm_parms\":[1,0,1,2],\"sla_parms\":[5],\"agora_minkbs\":[1,60],\"system_fps\":1,"
                + "\"cv_config\":{\"max_faces\":3,\"pose_stable_coef\":50},\"cam\":{\"enableCamera2\":1}}");
        assertFalse(configs.isEnableWeilaVBR());
        assertTrue(configs.isAdaptBrFrUpdated());
        // The maximum is the argument 800; the minimum comes out as 250, the quic_adapt_br_min
        // value, not adapt_br_min's 300.
        assertEquals("{maxBitrate:800,minBitrate:250}", configs.getProxyAdaptConfig(800));
        // sorted by descending bitrate, a missing height as -1
        assertEquals(1200, (int) configs.getAdaptSizeList().get(0).getBr());
        assertEquals(-1, configs.getAdaptSizeList().get(0).getH());
        assertTrue(configs.isUsmSharpEnable());
        assertEquals(0.7f, configs.getUsmSharp(), 1e-6);
        assertEquals(1.1f, configs.getUsmContrast(), 1e-6);
        assertEquals(1, configs.getFaceSkip());
        assertTrue(configs.getUseVilaDecode());
        assertFalse(configs.getUseVilaEncode());
        assertEquals(2, configs.getUseNcType());
        // sla_parms has a single element, so expandInCarton's asserted 1 does not come from this
        // input.
        assertEquals(5, configs.getStartupExpand());
        assertEquals(1, configs.getExpandInCarton());
        assertTrue(configs.getAgoraMinBitrate());
        // agora_minkbs [1,60] gives true and 0.6; later, [1,150] gives false and 1.0.
        assertEquals(0.6f, configs.getAgoraMinPercent(), 1e-6);
        assertTrue(configs.isEnableSystemFPS());
        assertEquals(3, configs.getCv_config().getMax_faces());
        // pose_stable_coef 50 reads back as 0.5.
        assertEquals(0.5f, configs.getCv_config().getPose_stable_coef(), 1e-6);
        assertTrue(configs.getCam().isEnableCamera2());
        // The cam object sets no frame rate, yet 20 is returned.
        assertEquals(20, configs.getCam().getCameraFps());

        // the next config starts from the reset fields; only the first adapt_size counts
        configs.updateConfigs("{\"agora_minkbs\":[1,150],\"adapt_size\":[{\"br\":100}]}");
        assertFalse(configs.isEnableSystemFPS());
        assertFalse(configs.getUseVilaDecode());
        assertFalse(configs.getAgoraMinBitrate());
        assertEquals(1.0f, configs.getAgoraMinPercent(), 1e-6);
        // Two entries remain after a config whose adapt_size holds one.
        assertEquals(2, configs.getAdaptSizeList().size());
        assertNull(configs.getCv_config());
        assertNull(configs.getCam());
        assertTrue(configs.isAdaptBrFrUpdated());

        // a beauty_config that is no object is passed over, and the rest still applies
        configs.updateConfigs("{\"beauty_config\":null,\"cam\":{}}");
        // An empty cam object again yields a camera frame rate of 20.
        assertEquals(20, configs.getCam().getCameraFps());
    }

    @Test
    public void ntpTimeFollowsTheServerOffset() {
        // The server clock is set one hour behind the device. Reading right away should give about
        // server + 200 ms, and the 1000 ms bound allows for the time that passes between the
        // calls.
        long server = System.currentTimeMillis() - 3_600_000L;
        configs.setNtpCurrentTimeMillis(server, 200);
        long ntp = configs.getNtpCurrentTimeMillis();
        assertTrue(Math.abs(ntp - (server + 200)) < 1000);
        assertTrue(configs.isNtpTimeInited());
        assertFalse(configs.isNtpTimeNeedRefresh());
    }

    @Test
    public void parseJsonReadsTheServerAnswer() {
        String answer = "{\"em\":\"OK\",\"data\":{\"comm_config\":{\"enable_medialog\":1},"
                + "\"push_config\":{\"push_drop\":[1,1500,9000,0,2,4],\"beauty_config\":[1,4,80]},"
                + "\"log_config\":{\"push\":[3,2000],\"pull\":[4],\"comm\":[1,2,700]},"
                + "\"pull_config\":{\"pull_delay\":[1]}}}";
        // Preset to 5000 so the test can tell whether parseJson applied its 2000.
        configs.setPushWatchInterval(5000);
        Utils.MediaConfigResultFromJson ret = Utils.getInstance().parseJson(answer, false);
        assertEquals(1, ret.enable_medialog);
        assertEquals(0, ret.enable_roomconfig);
        assertEquals(1500, ret.policyDropFrameBaseMarker);
        assertEquals(2, ret.policyVideoDynamicScaling);
        assertEquals(0, ret.levelChangeMax);
        // beauty_config [1,4,80] yields 80; the asserted saturation 110 is not in the answer.
        assertEquals(80, ret.usm_value_sharp);
        assertEquals(110, ret.usm_value_saturation);
        // log_config push [3,2000] gives 2000; pull [4] sets no interval, so 60000 comes from
        // elsewhere.
        assertEquals(2000, ret.pushWatchInterval);
        assertEquals(60000, ret.pullWatchInterval);
        assertEquals(2, ret.retryListSize);
        // pull_config is kept as its raw JSON text.
        assertEquals("{\"pull_delay\":[1]}", ret.pullConfig);
        // not applied without updateImme
        assertEquals(5000, configs.getPushWatchInterval());

        Utils.getInstance().parseJson(answer, true);
        assertEquals(2000, configs.getPushWatchInterval());
        assertEquals(4, configs.getPullWatchPackageSize());
        assertEquals(2, configs.getRetryListSize());
        assertEquals(700, configs.getRetryInterval());
        // usm_value_sharp 80 from the answer appears here as 0.8.
        assertEquals(0.8f, configs.getUsmSharp(), 1e-6);
        assertTrue(configs.isUsmSharpEnable());

        // Unparsable input returns defaults (retryInterval 5000) and, even with updateImme true,
        // leaves the applied 2000 in place.
        Utils.MediaConfigResultFromJson defaults = Utils.getInstance().parseJson("{not json", true);
        assertEquals(5000, defaults.retryInterval);
        assertEquals(2000, configs.getPushWatchInterval());
        // With em "FAIL" the data is not used, and pushWatchPackageSize takes its default of 6.
        assertEquals(6, Utils.getInstance().parseJson("{\"em\":\"FAIL\",\"data\":{}}", false).pushWatchPackageSize);

        // Applying the defaults object resets the singleton: interval 5000, retry list size 0,
        // saturation 1.1.
        Utils.getInstance().updateMediaConfigsForIJKByMediaConfig(defaults);
        assertEquals(5000, configs.getPushWatchInterval());
        assertEquals(0, configs.getRetryListSize());
        assertEquals(1.1f, configs.getUsmSaturation(), 1e-6);
    }
}
