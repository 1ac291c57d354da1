/*
 * Sends signed, form-encoded log records and other requests to fixed endpoints through one shared
 * OkHttp client, and keeps a bounded queue of failed log records that a background HandlerThread
 * resends one at a time. init must run first: it starts the thread and builds the sorted key list
 * that both sending paths use for the form fields and the signature. postMediaLogsByLogNode sends
 * asynchronously; a network failure hands the record to the handler as UPDATE, which queues it and
 * starts the RETRY loop. postLogs reschedules whole failed requests as POSTLOG, updateNtpTime
 * hands server time and round trip to MediaConfigsForIJK, and uninit posts STOP to tear the thread
 * down.
 */
package com.talvetra.medialog;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * handleMessage runs on the HandlerThread's looper, and retryList is read or changed only there,
 * so queue changes never overlap.
 */
public class SimpleOkHttpUtils implements Handler.Callback {
    private static final String TAG = "SimpleOkHttpUtils";
    private static final String URL_OF_SLASERVER = "https://sla.example/api/media/slalog";
    private static final String URL_OF_NTPSERVER = "https://time.example/ext/server/time";

    private final OkHttpClient myOkHttpClient;
    /**
     * Holder idiom: the instance is built when Singleton is first touched, and class
     * initialization guarantees one construction even with concurrent callers.
     */
    public static SimpleOkHttpUtils getInstance(){
        return SimpleOkHttpUtils.Singleton.sInstance;
    }
    private SimpleOkHttpUtils (){
        // Timeouts are in milliseconds (5 s connect, 15 s read and write), and
        // retryOnConnectionFailure lets OkHttp retry some connection failures itself before any
        // callback sees them.
        myOkHttpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(TIMEOUT_CONNECTION, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_READ, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_WRITE, TimeUnit.MILLISECONDS)
                .build();
        myOkHttpClient.dispatcher().setMaxRequestsPerHost(8);//多少个并发请求，一般为8
    }
    private static class Singleton {
        private static SimpleOkHttpUtils sInstance = new SimpleOkHttpUtils();
    }

    /**
     * FIFO of failed log records; the head is the one RETRY resends, and it leaves the list only
     * after a successful response or eviction.
     */
    private final LinkedList<ConcurrentHashMap<String, String>> retryList = new LinkedList<>();
    private HandlerThread handlerThread;
    private Handler handler;
    /**
     * Message codes dispatched by handleMessage.
     */
    private static final int UPDATE = 100;
    private static final int RETRY = 104;
    private static final int POSTLOG = 105;
    private static final int STOP = 200;

    private static final int TIMEOUT_CONNECTION = 5000; //建立超时
    private static final int TIMEOUT_WRITE = 15000; //传输超时
    private static final int TIMEOUT_READ = 15000; //接收（读）超时

    /**
     * Reads the handler into a local so a STOP that nulls the field between the check and the send
     * cannot cause a null dereference; before init or after STOP the request is silently dropped.
     */
    private void postRetry(final Request request){
        Handler handler = this.handler;
        if(handler!=null && handlerThread!=null){
            handler.sendMessageDelayed(handler.obtainMessage(POSTLOG, request), MediaConfigsForIJK.getInstance().getRetryInterval());
        }
    }

    /**
     * Sorted field names; their order fixes the order in which values are concatenated for the
     * signature, so both sending paths produce the same sign for the same record. "secret" is
     * hashed but never sent as a field.
     */
    private List<String> slaLog = new ArrayList<>();
    /**
     * synchronized plus the null check make a repeated init a no-op while the thread is alive.
     * After sorting by String order the keys begin appid, body, businessType, msgID, because "o"
     * sorts before "u" and lowercase "m" sorts after "b".
     */
    public synchronized void init() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("HttpUtils");
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper(), this);
            slaLog.clear();
            slaLog.add("appid");
            slaLog.add("secret");
            slaLog.add("net");
            slaLog.add("userid");
            slaLog.add("random");
            slaLog.add("time");
            slaLog.add("roomid");
            slaLog.add("publisherType");
            slaLog.add("sessiontime");
            slaLog.add("provider");
            slaLog.add("type");
            slaLog.add("body");
            slaLog.add("msgID");
            slaLog.add("businessType");
            slaLog.add("retryTime");
            Collections.sort(slaLog);
        }
    }

    /**
     * STOP is queued, so messages already ahead of it still run and the teardown happens on the
     * handler thread, while the key list is emptied at once on the caller's thread.
     */
    public void uninit(){
        if(handler!=null && handlerThread!=null){
            handler.sendEmptyMessage(STOP);
        }
        slaLog.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean handleMessage(Message msg) {
        // Returning false lets the Handler's own handleMessage also run, which does nothing for a
        // plain Handler.
        switch (msg.what) {
            case UPDATE: {
                ConcurrentHashMap<String, String> logNode = (ConcurrentHashMap<String, String>) msg.obj;
                retryList.add(logNode);
                // Bounds the queue. With a limit of 3, adding a fourth record polls the oldest and
                // the size stays 3; with a limit of 0, the record just added to an empty list is
                // polled straight away.
                if (retryList.size() > MediaConfigsForIJK.getInstance().getRetryListSize()) {
                    Map<String, String> del = retryList.pollFirst();
                    MediaDebugLog.d(TAG, "retry--> add " + logNode.hashCode() + " del " + del.hashCode());
                } else {
                    MediaDebugLog.d(TAG, "retry--> add [" + logNode.get("msgID") + "] " + logNode.get("type") + "[" + logNode.get("body") + "]");
                    MediaDebugLog.d(TAG, "retry--> add "+logNode.hashCode());
                }
                // RETRY is scheduled only when the list goes from empty to one record; while it is
                // non-empty, the finally block below keeps the loop going, so a second chain never
                // starts.
                if (retryList.size() == 1
                        && handler!=null
                        && handlerThread!=null) {
                    handler.sendEmptyMessageDelayed(RETRY, MediaConfigsForIJK.getInstance().getRetryInterval());
                }
                break;
            }
            case RETRY: {
                // Drops any other pending RETRY so that only one resend chain exists.
                handler.removeMessages(RETRY);
                ConcurrentHashMap<String, String> node = retryList.peekFirst();
                String time = node.get("time");
                String userAgent = node.get("User-Agent");
                // refresh the timestamp and keep the original one as retryTime before re-signing
                node.put("time", String.valueOf(System.currentTimeMillis() / 1000L));
                node.put("retryTime", time);
                // Concatenates values in sorted key order for the MD5 sign, adding every value
                // except secret to the form; a key missing from the map appends the text "null" to
                // the signed string.
                StringBuilder sb = new StringBuilder();
                FormBody.Builder formBody = new FormBody.Builder();
                for (String key:slaLog){
                    String val = node.get(key);
                    sb.append(val);
                    if(!"secret".equals(key)) {
                        formBody.add(key, val);
                    }
                }
                formBody.add("sign", MediaLogsTools.md5(sb.toString()));
                Request eachRequest = new Request.Builder()
                        .url(URL_OF_SLASERVER)
                        .post(formBody.build())
                        .addHeader("User-Agent", userAgent)
                        .addHeader("Content-Encoding", "gzip")
                        .build();
                if (eachRequest != null) {
                    boolean getResponse = false;
                    Response response = null;
                    MediaDebugLog.d(TAG, "retry--> peek " + node.hashCode() + " size " + retryList.size());
                    MediaDebugLog.d(TAG, "retry--> peek [" + node.get("msgID") + "] " + node.get("type") + "[" + node.get("body") + "]");
                    try {
                        // execute blocks the handler thread for up to the timeouts, so UPDATE,
                        // POSTLOG and STOP messages wait behind this send.
                        response = myOkHttpClient.newCall(eachRequest).execute();
                        if(response!=null && response.isSuccessful()){
                            getResponse = true;
                            // Only a successful status removes the head; an HTTP error or an
                            // exception leaves it to be sent again.
                            retryList.pollFirst();
                        }
                    } catch (IOException e) {
                        MediaDebugLog.d(TAG, "retry--> IOException ");
                    } catch(IllegalStateException e) {
                        MediaDebugLog.d(TAG, "retry--> IllegalStateException ");
                    }finally {
                        if(response!=null && response.body()!=null) {
                            response.body().close();
                        }
                        // Reschedules after every attempt. After a success the next record goes
                        // out at once (delay 0); after a failure the same head waits one retry
                        // interval.
                        if(handler !=null
                                && handlerThread !=null
                                && retryList.size()>0) {
                            handler.sendEmptyMessageDelayed(RETRY, getResponse?0:MediaConfigsForIJK.getInstance().getRetryInterval());
                        }
                    }
                }
                break;
            }
            case POSTLOG:
                try {
                    // Resends a whole built request with the default callback, so another failure
                    // schedules another POSTLOG; these requests are not kept in retryList or
                    // bounded by its size.
                    postLogs((Request) msg.obj, null);
                } catch (IOException e) {
                    MediaDebugLog.d(TAG, "postLogs--> IOException ");
                }
                break;
            case STOP:
                // Removes every pending message, including scheduled RETRY and POSTLOG, then quits
                // the looper and nulls the fields that other methods check, so later posts are
                // dropped until init runs again.
                if(handler !=null && handlerThread !=null) {
                    handler.removeCallbacksAndMessages(null);
                    handlerThread.quit();
                    handler = null;
                    handlerThread = null;
                    retryList.clear();
                    MediaDebugLog.d(TAG, "handlerThread.quit()");
                }
                break;
        }
        return false;
    }

    /**
     * Builds the same signed form as RETRY and enqueues it, returning at once. Only onFailure
     * queues the record for retry; an HTTP error response just has its body closed. The queued map
     * is the caller's own object, which RETRY later changes in place.
     */
    public void postMediaLogsByLogNode(final ConcurrentHashMap<String, String> logNode){
        StringBuilder sb = new StringBuilder();
        FormBody.Builder formBody = new FormBody.Builder();
        for (String key:slaLog){
            String val = logNode.get(key);
            sb.append(val);
            if(!"secret".equals(key)) {
                formBody.add(key, val);
            }
        }
        formBody.add("sign", MediaLogsTools.md5(sb.toString()));
        String user = logNode.get("User-Agent");
        Request request = new Request.Builder()
                .url(URL_OF_SLASERVER)
                .post(formBody.build())
                .addHeader("User-Agent",user)
                .addHeader("Content-Encoding", "gzip")
                .build();
        myOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Local copy, for the same reason as in postRetry.
                Handler handler = SimpleOkHttpUtils.this.handler;
                if(handler !=null && handlerThread !=null) {
                    MediaDebugLog.d("SimpleOkHttpUtils", "["+logNode.get("msgID")+"] "+logNode.get("type")+"["+logNode.get("body")+"]");
                    handler.obtainMessage(UPDATE, logNode).sendToTarget();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(response.body()!=null) {
                    response.body().close();
                }
            }
        });
    }

        /**
         * Sends and returns at once; without a callback, failures are printed and response bodies
         * closed.
         */
        public void post(final Request request, final Callback cb) throws IOException {
            Callback feedCb = cb!=null?cb:new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.body()!=null) {
                        response.body().close();
                    }
                }
            };
            myOkHttpClient.newCall(request).enqueue(feedCb);
        }

        /**
         * Like post, but the default callback resends the same request through postRetry after the
         * retry interval; a caller-supplied callback gets no retry.
         */
        public void postLogs(final Request request, final Callback cb) throws IOException {
            Callback feedCb = cb!=null?cb:new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                    postRetry(request);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if(response.body()!=null) {
                        response.body().close();
                    }
                }
            };
            myOkHttpClient.newCall(request).enqueue(feedCb);
        }

    /**
     * Fetches server time asynchronously; the result is handled only in getNtpTimeCb.
     */
    public void updateNtpTime() throws Exception {
        Request request = new Request.Builder()
                .url(URL_OF_NTPSERVER)
                .build();
        myOkHttpClient.newCall(request).enqueue(getNtpTimeCb);
    }

    Callback getNtpTimeCb = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            MediaDebugLog.pf(TAG, "updateNtpTime onFailure");
            e.printStackTrace();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            if (!response.isSuccessful()) {
                response.close();
                throw new IOException("Unexpected code " + response);
            }

            // Both are local clock times in milliseconds, taken when the request was sent and the
            // response headers arrived. If sent is 1000 and received is 1180, 180 ms is passed on
            // as the round trip.
            long sentTime = response.sentRequestAtMillis();
            long receivedTime = response.receivedResponseAtMillis();
            MediaDebugLog.pf(TAG, "sentTime: "+sentTime + " recvTime: " + receivedTime);

            try {
                // string() reads the whole body and closes it.
                JSONObject jsonObject = new JSONObject(response.body().string());
                MediaDebugLog.pf(TAG, jsonObject.toString());
                // Without a "millisecond" field nothing is updated.
                if(jsonObject.has("millisecond")) {
                    long baseTime = jsonObject.getLong("millisecond");

                    MediaConfigsForIJK.getInstance().setNtpCurrentTimeMillis(baseTime, receivedTime - sentTime);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


}
