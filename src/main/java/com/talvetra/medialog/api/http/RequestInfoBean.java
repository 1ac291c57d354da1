/*
 * Mutable holder for a request URL and three related host names. Every field starts null, and
 * setters store whatever they are given, null or empty included, without any checks.
 */
package com.talvetra.medialog.api.http;

public class RequestInfoBean {

    private String url;
    private String origin_host;
    private String dns_host;
    private String referee_host;


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOrigin_host() {
        return origin_host;
    }

    public void setOrigin_host(String origin_host) {
        this.origin_host = origin_host;
    }

    public String getDns_host() {
        return dns_host;
    }

    public void setDns_host(String dns_host) {
        this.dns_host = dns_host;
    }

    public String getReferee_host() {
        return referee_host;
    }

    public void setReferee_host(String referee_host) {
        this.referee_host = referee_host;
    }
}
