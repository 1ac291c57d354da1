/*
 * Checks MemberStatistics.getInfo, which returns one braced, comma-separated record of 20 fields
 * for a member. Byte and lag counters are reported as the growth since the previous getInfo call,
 * and a counter that fell is reported as 0. The resolution fields are cleared after each record
 * and are zero while video is muted. Only a member built with TOPR_WEILA gets nonzero bitrate
 * fields.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MemberStatisticsTest {

    /**
     * Strips the outer braces and splits on commas; the indices in the assertions refer to
     * positions in this array.
     */
    private static String[] info(MemberStatistics member) {
        String info = member.getInfo();
        return info.substring(1, info.length() - 1).split(",");
    }

    @Test
    public void infoReportsIntervalDeltas() {
        MemberStatistics member = new MemberStatistics(77);
        member.updateVideoStaticsByAgora(600, 15, 640, 360);
        member.updateAudioQualityByAgora(80, 2);
        member.receiveSize = 1000;
        member.vReceiveSize = 900;
        member.aReceiveSize = 100;
        member.audioPlayLag = 3;
        // Field positions used here: 1 is the first video argument (600), 3 is receiveSize, 6 is
        // the member id, 7 is the width, 9 is the first audio argument and 13 is audioPlayLag.
        String[] first = info(member);
        assertEquals(20, first.length);
        assertEquals("600", first[1]);
        assertEquals("1000", first[3]);
        assertEquals("77", first[6]);
        assertEquals("640", first[7]);
        assertEquals("80", first[9]);
        assertEquals("3", first[13]);

        // the next call covers only the next interval; a fall is clamped to 0
        member.receiveSize = 1500;
        // The receive size grows by 1500-1000=500, while the video size falls from 900 to 800 and
        // so reports 0.
        member.vReceiveSize = 800;
        // A lag of 1 after 3 is a fall, so field 13 reads 0.
        member.audioPlayLag = 1;
        String[] second = info(member);
        assertEquals("500", second[3]);
        assertEquals("0", second[4]);
        assertEquals("0", second[13]);
        // the resolution is cleared after each record
        assertEquals("0", second[7]);
    }

    @Test
    public void bitratesAreComputedOnlyForType257() throws Exception {
        MemberStatistics other = new MemberStatistics(1, MemberStatistics.TOPR_AGORA);
        MemberStatistics weila = new MemberStatistics(2, MemberStatistics.TOPR_WEILA);
        // Lets some time pass after construction, before the sizes are read.
        Thread.sleep(5);
        other.aReceiveSize = weila.aReceiveSize = 10_000_000;
        other.vReceiveSize = weila.vReceiveSize = 20_000_000;
        String[] otherInfo = info(other);
        String[] weilaInfo = info(weila);
        assertEquals("0", otherInfo[0]);
        assertEquals("0", otherInfo[1]);
        assertTrue(Long.parseLong(weilaInfo[0]) > 0);
        // The video size is twice the audio size, so field 1 must exceed field 0.
        assertTrue(Long.parseLong(weilaInfo[1]) > Long.parseLong(weilaInfo[0]));
    }

    @Test
    public void mutedVideoReportsNoResolution() {
        MemberStatistics member = new MemberStatistics(5);
        member.updateVideoStaticsByAgora(600, 15, 640, 360);
        // Muting video zeroes the width and height fields, and both mute flags read 1 in fields 16
        // and 17.
        member.onUserMuteVideo(true);
        member.onUserMuteAudio(true);
        String[] info = info(member);
        assertEquals("0", info[7]);
        assertEquals("0", info[8]);
        assertEquals("1", info[16]);
        assertEquals("1", info[17]);
    }
}
