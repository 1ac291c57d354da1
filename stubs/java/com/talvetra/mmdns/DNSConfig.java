/*
 * Stand-in for the mmdns HTTP DNS library, which no registry serves: the configuration that
 * DNSManager.init takes. The key would sign requests to the HTTP DNS server, which the stand-in
 * does not ask.
 */
package com.talvetra.mmdns;

public abstract class DNSConfig {
    private final String appId;

    public DNSConfig(String appId, String appKey) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
