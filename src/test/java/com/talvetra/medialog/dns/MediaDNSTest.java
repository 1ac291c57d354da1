/*
 * Checks the media DNS layer through IMediaLogHttpDNS. While it is enabled, a listed host resolves
 * to its first address not reported failed, and any other host comes back unchanged. Once it is
 * disabled, even the listed host comes back as it is. A second test checks that an API request
 * logs the replacement of its host by an address. MediaDNSManager and ApiSettings hold static
 * state shared by all tests, so tearDown puts both back to off.
 */
package com.talvetra.medialog.dns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talvetra.medialog.adapter.ApiRequestTest;
import com.talvetra.medialog.api.ApiSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MediaDNSTest {
    private static final String HOST = "sla-media.medialog.example";

    @After
    public void tearDown() {
        // Both settings are static, so without this reset a later test would start with lookup and
        // debug logging already switched on.
        MediaDNSManager.enable(false);
        ApiSettings.getInstance().setDebug(false);
    }

    @Test
    public void whiteListedHostsAreResolvedWhenEnabled() {
        // Debug turns on lookup logging under the tag "DNSManager", which the log check below
        // depends on.
        ApiSettings.getInstance().setDebug(true);
        MediaDNSManager.init(RuntimeEnvironment.getApplication());
        MediaDNSManager.enable(true);
        IMediaLogHttpDNS dns = new DefaultMediaLogHttpDNS();
        assertTrue(dns.useDomainAnalysis(HOST));
        assertEquals("127.0.0.1", dns.getDomainAnalysis(HOST));

        // an address reported failed is passed over until it succeeds again
        dns.domainRequestFinish(HOST, "127.0.0.1", 404);
        assertEquals("127.0.0.2", dns.getDomainAnalysis(HOST));
        assertFalse(ShadowLog.getLogsForTag("DNSManager").isEmpty());
        dns.domainRequestFinish(HOST, "127.0.0.1", 0);
        assertEquals("127.0.0.1", dns.getDomainAnalysis(HOST));

        assertFalse(dns.useDomainAnalysis("other.example"));
        assertEquals("other.example", dns.getDomainAnalysis("other.example"));

        MediaDNSManager.enable(false);
        assertFalse(dns.useDomainAnalysis(HOST));
        assertEquals(HOST, dns.getDomainAnalysis(HOST));

        // This implementation never looks a host up, and it answers null instead of the host name.
        IMediaLogHttpDNS simple = new SimpleMediaLogHttpDNS();
        assertFalse(simple.useDomainAnalysis(HOST));
        assertNull(simple.getDomainAnalysis(HOST));
    }

    @Test
    public void apiRequestsLookTheirHostUp() throws Exception {
        MediaDNSManager.init(RuntimeEnvironment.getApplication());
        MediaDNSManager.enable(true);
        MockWebServer server = new MockWebServer();
        server.start();
        server.enqueue(new MockResponse().setBody("{\"ec\":0}"));
        // The URL names a host, not the mock server's address, and the port comes from the server.
        String url = "http://live-api.medialog.example:" + server.getPort() + "/api";
        assertEquals(0, new ApiRequestTest.MediaCfgRequest(url, null).executeSync().getEc());
        server.shutdown();
        // The request builder logs each host swap as "getCall: host --> ip", so this line shows
        // the lookup ran for the request.
        assertTrue(ShadowLog.getLogsForTag("OkHttpRequestBuilder").stream()
                .anyMatch(log -> log.msg.equals("getCall: live-api.medialog.example --> 127.0.0.1")));
    }
}
