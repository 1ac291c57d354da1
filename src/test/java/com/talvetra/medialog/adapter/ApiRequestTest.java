/*
 * Tests BaseApiRequest, which POSTs a form to a URL and parses the JSON answer into a typed bean,
 * against a plain-HTTP MockWebServer. executeSync returns a RequestResponse directly. execute
 * hands results to a RequestCallback on the main looper, and errors the callback leaves unhandled
 * go to ApiSettings' default handler. executeSingleFirst and executeSingleLast settle overlapping
 * requests; cancel and a LifeHolder's lifeEnd suppress callbacks; downLoad issues a GET.
 * ApiSettings interceptors and certificates apply to later requests. The events list records
 * callbacks in order, and the answers counter shows when a worker has handed on its response.
 */
package com.talvetra.medialog.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talvetra.medialog.TestSupport;
import com.talvetra.medialog.api.ApiSettings;
import com.talvetra.medialog.api.Constant;
import com.talvetra.medialog.api.ParamsMap;
import com.talvetra.medialog.api.base.RequestCallback;
import com.talvetra.medialog.api.base.RequestResponse;
import com.talvetra.medialog.api.http.DownLoadCallback;
import com.talvetra.medialog.lifeholder.LifeHolder;
import com.talvetra.medialog.util.utilcode.constant.RequestConstant;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    /**
     * A reply with ec 0 and em "OK": log_config.comm is [1,2,3], and push_config has focus_enable
     * 1 and push_drop [4,5].
     */
    private static final String CONFIG = "{\"ec\":0,\"em\":\"OK\",\"data\":{\"log_config\":{\"comm\":[1,2,3]},"
            + "\"push_config\":{\"focus_enable\":1,\"push_drop\":[4,5]}}}";

    private final MockWebServer server = new MockWebServer();
    private final List<String> events = new ArrayList<>();
    private final AtomicInteger answers = new AtomicInteger();

    /**
     * Fixes the bean type for the tests and passes null as the third constructor argument.
     */
    public static class MediaCfgRequest extends BaseApiRequest<JsonOfMediaCfgv1> {
        public MediaCfgRequest(String url, Map<String, String> params) {
            super(url, params, null);
        }
    }

    private class Recorder extends RequestCallback<JsonOfMediaCfgv1> {
        @Override
        public void onSuccess(int ec, JsonOfMediaCfgv1 bean, String body) {
            // " main" is appended only when the callback runs on the main looper, so the
            // assertions also check the thread.
            events.add("success " + ec + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }

        @Override
        public void onError(int ec, String em, String body) {
            events.add("error " + ec);
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }

        @Override
        public void onFinish() {
            events.add("finish" + (Looper.myLooper() == Looper.getMainLooper() ? " main" : ""));
        }
    }

    @Before
    public void setUp() throws IOException {
        server.start();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    private String url() {
        return server.url("/api/media/cfg").toString();
    }

    /**
     * Holding the headers for 3 seconds keeps a request in flight while the test acts on it.
     */
    private MockResponse delayed() {
        return new MockResponse().setBody(CONFIG).setHeadersDelay(3, TimeUnit.SECONDS);
    }

    /** A request that notes when its worker has handed on the answer. */
    private class Answering extends BaseApiRequest<JsonOfMediaCfgv1> {
        Answering() {
            super(url(), null, null);
        }

        @Override
        protected void performResponse(RequestResponse<JsonOfMediaCfgv1> response) {
            // Counts only after super has handed on the response, so awaitAnswers knows that the
            // worker is done.
            super.performResponse(response);
            answers.incrementAndGet();
        }
    }

    /** Waits until the workers are done, then runs what they posted to the main thread. */
    private void awaitAnswers(int count) throws InterruptedException {
        assertTrue(TestSupport.waitFor(() -> answers.get() == count));
        // The workers post callbacks to the main looper; idling it runs them before the events are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void executeSyncGivesTheAnswerAndItsBean() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        ParamsMap params = new ParamsMap();
        params.put("roomid", "r1");
        params.put("secret", "s3");
        params.put("User-Agent", "medialog/1.0");
        // A null value is still sent, as an empty field "empty=".
        params.put("empty", null);
        RequestResponse<JsonOfMediaCfgv1> response = new MediaCfgRequest(url(), params).executeSync();
        assertEquals(0, response.getEc());
        assertEquals("OK", response.getEm());
        assertEquals(CONFIG, response.getBody());
        assertEquals(Arrays.asList(1, 2, 3), response.getBean().getLog_config().getComm());
        assertEquals(1, response.getBean().getPush_config().getFocus_enable());

        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        assertEquals("medialog/1.0", request.getHeader("User-Agent"));
        assertEquals("gizp", request.getHeader("Content-Encoding"));
        String form = request.getBody().readUtf8();
        assertTrue(form, form.contains("roomid=r1") && form.contains("empty="));
        // The secret and User-Agent entries are kept out of the form; User-Agent is sent as a
        // header instead.
        assertFalse(form, form.contains("secret") || form.contains("User-Agent"));
    }

    @Test
    public void aBeanWithWrongTypesIsReadAsFarAsItCan() {
        server.enqueue(new MockResponse().setBody("{\"ec\":0,\"em\":\"OK\",\"data\":"
                + "{\"push_config\":{\"focus_enable\":\"yes\",\"push_drop\":[4,5]}}}"));
        server.enqueue(new MockResponse().setBody("{\"em\":\"no ec\"}"));
        server.enqueue(new MockResponse().setResponseCode(500));
        JsonOfMediaCfgv1 bean = new MediaCfgRequest(url(), null).executeSync().getBean();
        // A string where a number is expected leaves focus_enable at 0, while push_drop is still
        // read.
        assertEquals(0, bean.getPush_config().getFocus_enable());
        assertEquals(Arrays.asList(4, 5), bean.getPush_config().getPush_drop());

        // An answer without ec reports -3.
        assertEquals(-3, new MediaCfgRequest(url(), null).executeSync().getEc());
        RequestResponse<JsonOfMediaCfgv1> failed = new MediaCfgRequest(url(), null).executeSync();
        // HTTP 500 gives LiveX_RESPONSE_ERROR, with a message formatted from ERROR_MSG_PARSER.
        assertEquals(RequestConstant.LiveX_RESPONSE_ERROR, failed.getEc());
        assertEquals(String.format(Constant.ERROR_MSG_PARSER, RequestConstant.LiveX_RESPONSE_ERROR), failed.getEm());
    }

    @Test
    public void executeDeliversOnTheMainThreadAndErrorsReachTheDefault() throws Exception {
        server.enqueue(new MockResponse().setBody(CONFIG));
        new MediaCfgRequest(url(), null).execute(new Recorder());
        assertTrue(TestSupport.waitFor(() -> events.size() == 2));
        // Success comes before finish, and both run on the main looper.
        assertEquals(Arrays.asList("success 0 main", "finish main"), events);

        int[] defaultError = new int[1];
        // The plain RequestCallback handles no error itself, so the 409 reaches this default
        // handler.
        ApiSettings.getInstance().setDefaultErrorImpl((ec, em) -> defaultError[0] = ec);
        server.enqueue(new MockResponse().setBody("{\"ec\":409,\"em\":\"busy\"}"));
        new MediaCfgRequest(url(), null).execute(new RequestCallback<JsonOfMediaCfgv1>());
        assertTrue(TestSupport.waitFor(() -> defaultError[0] == 409));
    }

    @Test
    public void singleFirstDropsTheSecondAndSingleLastCancelsTheFirst() throws Exception {
        server.enqueue(delayed());
        MediaCfgRequest first = new MediaCfgRequest(url(), null);
        first.executeSingleFirst(new Recorder());
        server.takeRequest();
        // With the first request still in flight, the second is dropped: it reports cancel at once
        // and never reaches the server.
        new MediaCfgRequest(url(), null).executeSingleFirst(new Recorder());
        assertEquals(Arrays.asList("cancel"), events);
        // The events are the cancel, then the first request's success and finish.
        assertTrue(TestSupport.waitFor(() -> events.size() == 3));
        assertEquals("success 0 main", events.get(1));
        assertEquals(1, server.getRequestCount());

        events.clear();
        server.enqueue(delayed());
        server.enqueue(new MockResponse().setBody(CONFIG));
        Answering earlier = new Answering();
        earlier.executeSingleLast(new Recorder());
        server.takeRequest();
        // The newer single-last request cancels the earlier one, which stops running.
        new Answering().executeSingleLast(new Recorder());
        assertFalse(earlier.isRunning());
        // Both workers still answer, but only the newer request's callbacks reach the events.
        awaitAnswers(2);
        // the cancelled one calls back nothing
        assertEquals(Arrays.asList("success 0 main", "finish main"), events);
    }

    @Test
    public void cancelAndLifeEndStopARunningRequest() throws Exception {
        server.enqueue(delayed());
        server.enqueue(delayed());
        Answering request = new Answering();
        request.execute(new Recorder());
        server.takeRequest();
        // After cancel, isRunning is false and the callback gets nothing, not even cancel; the
        // worker still finishes.
        request.cancel();
        assertFalse(request.isRunning());
        awaitAnswers(1);
        assertEquals(Arrays.asList(), events);

        LifeHolder holder = new LifeHolder();
        Answering held = new Answering();
        // The lambda offers the holder as this request's owner; a plain string must not throw.
        held.tryHoldBy((com.talvetra.medialog.lifeholder.ILifeHoldable) () -> holder);
        held.tryHoldBy("not an owner");
        held.execute(new Recorder());
        server.takeRequest();
        long start = System.nanoTime();
        holder.lifeEnd();
        awaitAnswers(2);
        assertEquals(Arrays.asList(), events);
        // The request ends within 2 seconds, sooner than the 3-second header delay, so lifeEnd cut
        // it rather than waiting for the answer.
        assertTrue(System.nanoTime() - start < 2_000_000_000L);
    }

    @Test
    public void downLoadGetsTheAnswer() throws Exception {
        server.enqueue(new MockResponse().setBody("file-bytes"));
        ParamsMap params = new ParamsMap();
        params.put("name", "lut.png");
        String[] body = new String[1];
        // downLoad gives OkHttp's raw Call and Response to the callback and sends the parameters
        // as a query on a GET.
        new MediaCfgRequest(url(), params).downLoad(new DownLoadCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                body[0] = "failure";
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                body[0] = response.body().string();
            }
        });
        assertTrue(TestSupport.waitFor(() -> body[0] != null));
        assertEquals("file-bytes", body[0]);
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("lut.png", request.getRequestUrl().queryParameter("name"));
    }

    @Test
    public void interceptorsSeeTheCallsAndAnUnreachableServerIsANetworkError() throws Exception {
        List<String> seen = new ArrayList<>();
        // An added interceptor sees each request's path before passing it on.
        ApiSettings.getInstance().addInterceptor(chain -> {
            seen.add(chain.request().url().encodedPath());
            return chain.proceed(chain.request());
        });
        server.enqueue(new MockResponse().setBody(CONFIG));
        new MediaCfgRequest(url(), null).executeSync();
        assertTrue(seen.contains("/api/media/cfg"));

        String unreachable = url();
        server.shutdown();
        // Once the server is shut down the call fails with LiveX_NETWORK_ERROR and a message
        // formatted from ERROR_MSG_NETWORK; a malformed URL gives LiveX_REQUEST_ERROR instead.
        RequestResponse<JsonOfMediaCfgv1> response = new MediaCfgRequest(unreachable, null).executeSync();
        assertEquals(RequestConstant.LiveX_NETWORK_ERROR, response.getEc());
        assertEquals(String.format(Constant.ERROR_MSG_NETWORK, RequestConstant.LiveX_NETWORK_ERROR), response.getEm());
        assertEquals(RequestConstant.LiveX_REQUEST_ERROR, new MediaCfgRequest("not a url", null).executeSync().getEc());
    }

    @Test
    public void setCertificatesTrustsTheGivenServer() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody(CONFIG));
        server.enqueue(new MockResponse().setBody(CONFIG));
        // The server's certificate is not trusted yet, so the handshake fails as a network error.
        assertEquals(RequestConstant.LiveX_NETWORK_ERROR, new MediaCfgRequest(url(), null).executeSync().getEc());

        // A single byte is no certificate, so no socket factory is built; setCertificates returns
        // the settings object.
        assertNull(ApiSettings.getInstance().setCertificates(new ByteArrayInputStream(new byte[] {1})).getSSLSocketFactory());
        // A valid PEM enables the referee and lets the next request succeed with ec 0.
        ApiSettings.getInstance().setCertificates(new ByteArrayInputStream(certificate.certificatePem().getBytes()));
        assertTrue(ApiSettings.getInstance().isEnableReferee());
        assertEquals(0, new MediaCfgRequest(url(), null).executeSync().getEc());
    }
}
