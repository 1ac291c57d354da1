/*
 * Singleton builder that, when a call is made, asks DNSManager (keyed by the media-log app id) for
 * a usable host for the request's host. It logs the original-to-resolved mapping, then has
 * BaseRequestBuilder build the call from the same url, info bean and request.
 */
package com.talvetra.medialog.api.http;

import com.talvetra.medialog.MediaDebugLog;
import com.talvetra.medialog.dns.DefaultDNSConfig;
import com.talvetra.mmdns.DNSManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * Request Builder：在请求生成时，获取最近的一次域名解析地址
 */
public class OkHttpRequestBuilder extends BaseRequestBuilder {

    public static final String TAG = "OkHttpRequestBuilder";

    /**
     * Created once when the class loads; the private constructor keeps it the only instance.
     */
    private static OkHttpRequestBuilder sBuilder = new OkHttpRequestBuilder();


    public static OkHttpRequestBuilder getInstance() {
        return sBuilder;
    }


    private OkHttpRequestBuilder() {
        super();
    }

    @Override
    public Call getCall(String url, RequestInfoBean requestInfoBean, Request request) throws IOException {
        HttpUrl urlEntity = request.url();
        String origin_host = urlEntity.host();
        String dns_host = DNSManager.getInstance(
                DefaultDNSConfig.getMediaLogAppId()
                ).getUsableHost(origin_host);

        MediaDebugLog.pf(TAG, "getCall: " + origin_host + " --> " + dns_host);
        return super.getCall(url, requestInfoBean, request);
    }
}
