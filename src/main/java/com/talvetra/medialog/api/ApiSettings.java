/*
 * Process-wide holder of HTTP settings: debug flag, HTTP DNS switch, a certificate-based SSL
 * socket factory, a default error handler and a list of OkHttp interceptors. Setters return the
 * shared instance, so calls can be chained from getInstance. None of the fields is synchronized,
 * so settings are meant to be applied before requests start reading them.
 */
package com.talvetra.medialog.api;

import com.talvetra.medialog.api.http.CertificatesParser;
import com.talvetra.medialog.api.http.IDefaultError;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;

public class ApiSettings {
    /**
     * Created eagerly at class load. Setters return this field rather than this, so chaining from
     * a separately constructed ApiSettings carries on with the shared one.
     */
    private static ApiSettings mApiSetting = new ApiSettings();
    private boolean sDebug = false;
    /**
     * HTTP DNS is on by default, while debug and referee start off.
     */
    private boolean sEnableHttpDns = true;
    private boolean sEnableReferee = false;
    private SSLSocketFactory sSSLSocketFactory;
    private IDefaultError defaultError;
    private List<Interceptor> interceptorList = new ArrayList<>();

    public static ApiSettings getInstance() {
        return mApiSetting;
    }

    /**
     * The referee flag turns on only when parsing yields a factory. A later call that yields null
     * replaces the factory with null but does not turn the flag back off.
     */
    public ApiSettings setCertificates(InputStream... certificates) {
        sSSLSocketFactory = CertificatesParser.parseCertificates(certificates);
        if (sSSLSocketFactory != null)
            sEnableReferee = true;
        return mApiSetting;
    }

    public ApiSettings setDefaultErrorImpl(IDefaultError error) {
        defaultError = error;
        return mApiSetting;
    }

    public IDefaultError getDefaultError() {
        return defaultError;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return sSSLSocketFactory;
    }

    public boolean isDebug() {
        return sDebug;
    }

    public ApiSettings setDebug(boolean debug) {
        sDebug = debug;
        return mApiSetting;
    }

    public ApiSettings setEnbaleHttpDns(boolean sEnableHttpDns) {
        this.sEnableHttpDns = sEnableHttpDns;
        return mApiSetting;
    }

    public boolean isEnableHttpDns() {
        return sEnableHttpDns;
    }

    public boolean isEnableReferee() {
        return sEnableReferee;
    }

    /**
     * Interceptors are appended in call order and duplicates are kept. getInterceptorList returns
     * this live list, not a copy.
     */
    public ApiSettings addInterceptor(Interceptor interceptor) {
        interceptorList.add(interceptor);
        return mApiSetting;
    }

    public List<Interceptor> getInterceptorList() {
        return interceptorList;
    }
}
