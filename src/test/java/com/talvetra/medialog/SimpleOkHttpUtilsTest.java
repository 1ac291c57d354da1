package com.talvetra.medialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.security.KeyStore;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/** The SLA and time servers are named by host; the tests' hosts file points them at this machine. */
@RunWith(RobolectricTestRunner.class)
public class SimpleOkHttpUtilsTest {
    /**
     * One certificate names both hosts, so the single server answers for both.
     */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .addSubjectAlternativeName("sla.example").addSubjectAlternativeName("time.example").build();

    static {
        try {
            File trustStore = new File("target/test-truststore.p12");
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // Loading from null creates an empty store to add the certificate to.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("servers", CERTIFICATE.certificate());
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                keyStore.store(out, "secret".toCharArray());
            }
            // The class-loading static block sets these before setUp calls init, ahead of any
            // default SSL context reading them.
            System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "secret");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            // Any failure here fails the class as a whole rather than leaving later tests to fail
            // on the handshake.
            throw new ExceptionInInitializerError(e);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final SimpleOkHttpUtils utils = SimpleOkHttpUtils.getInstance();

    @Before
    public void setUp() throws Exception {
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build().sslSocketFactory(), false);
        // Port 443 is used because the requests name the hosts without a port over HTTPS.
        server.start(InetAddress.getByName("127.0.0.1"), 443);
        // init runs after the server is listening.
        utils.init();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static ConcurrentHashMap<String, String> logNode() {
        ConcurrentHashMap<String, String> node = new ConcurrentHashMap<>();
        // Twelve fields map to "<key>-v"; secret, time, retryTime and User-Agent get separate
        // values.
        for (String key : new String[] {"appid", "net", "userid", "random", "roomid", "publisherType",
                "sessiontime", "provider", "type", "body", "msgID", "businessType"}) {
            node.put(key, key + "-v");
        }
        node.put("secret", "s3cret");
        node.put("time", "1000");
        node.put("retryTime", "0");
        node.put("User-Agent", "medialog-test");
        return node;
    }

    private static Map<String, String> form(RecordedRequest request) {
        // The form body has the same encoding as a query string, so HttpUrl decodes it; the
        // TreeMap orders the fields by name.
        HttpUrl fields = HttpUrl.parse("http://x/?" + request.getBody().readUtf8());
        Map<String, String> form = new TreeMap<>();
        for (String name : fields.queryParameterNames()) {
            form.put(name, fields.queryParameter(name));
        }
        return form;
    }

    /**
     * Recomputes the signature: the sign field is dropped, the secret is added under its own name,
     * the values are joined in name order and the result is hashed with MD5.
     */
    private static String sign(Map<String, String> form, String secret) {
        Map<String, String> signed = new TreeMap<>(form);
        signed.remove("sign");
        signed.put("secret", secret);
        return MediaLogsTools.md5(String.join("", signed.values()));
    }

    /**
     * The next request that reached the server, past connections cut at their start. The retry
     * thread's delays run on Robolectric's clock, so it is moved on with the time waited.
     */
    private RecordedRequest nextRequest(long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 50) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            RecordedRequest request = server.takeRequest(50, TimeUnit.MILLISECONDS);
            // A connection cut at its start is recorded with a null method, so it is skipped
            // rather than returned.
            if (request != null && request.getMethod() != null) {
                return request;
            }
        }
        return null;
    }

    /** Sets the retry queue from the settings; the server then fails one connection and accepts the next. */
    private void failOnceThenAccept(int retryListSize, int retryInterval) {
        // The comm array is 1, then retryListSize, then retryInterval.
        Utils.getInstance().parseJson("{\"em\":\"OK\",\"data\":{\"log_config\":{\"comm\":[1,"
                + retryListSize + "," + retryInterval + "]}}}", true);
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.enqueue(new MockResponse());
    }

    @Test
    public void slaLogsAreSignedAndSent() throws Exception {
        server.enqueue(new MockResponse());
        utils.postMediaLogsByLogNode(logNode());
        RecordedRequest request = nextRequest(5000);
        assertEquals("/api/media/slalog", request.getPath());
        assertEquals("medialog-test", request.getHeader("User-Agent"));
        Map<String, String> form = form(request);
        // The twelve fields plus time, retryTime and sign make 15; secret and User-Agent are not
        // sent as form fields.
        assertEquals(15, form.size());
        assertFalse(form.containsKey("secret"));
        assertEquals("roomid-v", form.get("roomid"));
        assertEquals(sign(form, "s3cret"), form.get("sign"));
    }

    @Test
    public void aFailedPostIsRetriedWithAFreshTimeUntilAccepted() throws Exception {
        failOnceThenAccept(1, 200);
        utils.postMediaLogsByLogNode(logNode());

        RecordedRequest retried = nextRequest(10000);
        Map<String, String> form = form(retried);
        // The first attempt's time 1000 moves into retryTime, and time is set anew.
        assertEquals("1000", form.get("retryTime"));
        assertNotEquals("1000", form.get("time"));
        // The fresh time is in seconds and must be within 30 of the clock.
        assertTrue(Math.abs(Long.parseLong(form.get("time")) - System.currentTimeMillis() / 1000) < 30);
        // The retried form is signed again over its new values.
        assertEquals(sign(form, "s3cret"), form.get("sign"));
        // accepted: it leaves the queue
        assertNull(nextRequest(1000));
    }

    @Test
    public void withNoRetryQueueAFailedPostIsDropped() throws Exception {
        failOnceThenAccept(0, 100);
        utils.postMediaLogsByLogNode(logNode());
        // With a retry list size of 0 the failed post is not sent again.
        assertNull(nextRequest(1500));
    }

    @Test
    public void uninitStopsTheRetryQueue() throws Exception {
        failOnceThenAccept(1, 500);
        utils.postMediaLogsByLogNode(logNode());
        // Waits for the failed attempt; uninit then runs before the 500 ms retry interval ends, so
        // no retry reaches the server.
        server.takeRequest(5, TimeUnit.SECONDS);
        Thread.sleep(200);
        utils.uninit();
        Thread.sleep(200);
        assertNull(nextRequest(1500));
    }

    @Test
    public void aFailedPostLogsIsSentAgain() throws Exception {
        failOnceThenAccept(1, 200);
        utils.postLogs(new Request.Builder().url("https://sla.example/api/media/slalog")
                .post(new FormBody.Builder().add("body", "b1").build()).build(), null);
        // postLogs sends the given body unchanged on the retry.
        assertEquals("body=b1", nextRequest(10000).getBody().readUtf8());

        // the retry thread lives on
        server.enqueue(new MockResponse());
        utils.postMediaLogsByLogNode(logNode());
        assertEquals("roomid-v", form(nextRequest(5000)).get("roomid"));
    }

    @Test
    public void ntpTimeFollowsTheTimeServer() throws Exception {
        // The server time is two hours ahead, so it can be told apart from the local clock.
        long serverTime = System.currentTimeMillis() + 7_200_000L;
        server.enqueue(new MockResponse().setBody("{\"millisecond\":" + serverTime + "}"));
        utils.updateNtpTime();
        assertEquals("/ext/server/time", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        MediaConfigsForIJK configs = MediaConfigsForIJK.getInstance();
        // Polls while the main looper runs its due work.
        assertTrue(TestSupport.waitFor(() -> configs.getNtpCurrentTimeMillis() > serverTime - 1000));
        assertTrue(Math.abs(configs.getNtpCurrentTimeMillis() - serverTime) < 5000);
        // After the update the time no longer needs a refresh.
        assertFalse(configs.isNtpTimeNeedRefresh());
    }
}
