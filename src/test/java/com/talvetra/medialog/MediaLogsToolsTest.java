/*
 * Robolectric tests of MediaLogsTools helpers. They cover the MD5 hex digest, log item text, the
 * random number range, and manufacturer and model read from ShadowBuild with their fallbacks. They
 * also check the local DNS server against the host's /etc/resolv.conf.
 */
package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class MediaLogsToolsTest {

    @Test
    public void deviceAndTextHelpers() throws Exception {
        // Standard MD5 test vector for "abc", as 32 lowercase hex digits.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MediaLogsTools.md5("abc"));
        // Items are joined by commas inside braces with no spaces, a null prints as "null", and no
        // items give "{}".
        assertEquals("{1,a,null}", MediaLogsTools.makeLogItem(1L, "a", null));
        assertEquals("{}", MediaLogsTools.makeLogItem());
        long random = MediaLogsTools.getRandomNumber();
        // The random number must lie from 0 through 99999.
        assertTrue(random >= 0 && random < 100000);
        assertFalse(MediaLogsTools.hasGoogleMap());

        ShadowBuild.setManufacturer("Acme");
        assertEquals("Acme", MediaLogsTools.getManufacturer());
        // a name outside ASCII is URL-encoded
        ShadowBuild.setManufacturer("小米");
        assertEquals("%E5%B0%8F%E7%B1%B3", MediaLogsTools.getManufacturer());
        ShadowBuild.setManufacturer("");
        // An empty manufacturer gives the fallback text exactly as spelled.
        assertEquals("unknow manufacturer", MediaLogsTools.getManufacturer());
        ShadowBuild.setModel("Phone 7");
        assertEquals("Phone 7", MediaLogsTools.getModle());
        ShadowBuild.setModel("");
        assertEquals("unknown", MediaLogsTools.getModle());
    }

    @Test
    public void localDnsIsTheResolversFirstNameServer() throws Exception {
        // Takes the second whitespace-separated token of the first nameserver line. The test
        // depends on the machine it runs on and throws if that file has no such line.
        String nameServer = Files.readAllLines(Paths.get("/etc/resolv.conf")).stream()
                .filter(line -> line.startsWith("nameserver")).findFirst().get().split("\\s+")[1];
        assertEquals(nameServer, MediaLogsTools.getLocalDNS());
    }
}
