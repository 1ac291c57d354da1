package com.talvetra.medialog.api.http;

import com.talvetra.medialog.api.ApiSettings;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Makes the calls of the API requests with an OkHttp client set up by ApiSettings: its
 * interceptors, and its SSL socket factory when setCertificates made one.
 */
public class BaseRequestBuilder {
    // connections and threads shared by all calls
    private final OkHttpClient mClient = new OkHttpClient();

    public Call getCall(String url, RequestInfoBean requestInfoBean, Request request) throws IOException {
        OkHttpClient.Builder builder = mClient.newBuilder();
        for (Interceptor interceptor : ApiSettings.getInstance().getInterceptorList()) {
            builder.addInterceptor(interceptor);
        }
        SSLSocketFactory sslSocketFactory = ApiSettings.getInstance().getSSLSocketFactory();
        if (sslSocketFactory != null) {
            builder.sslSocketFactory(sslSocketFactory);
        }
        return builder.build().newCall(request);
    }
}
