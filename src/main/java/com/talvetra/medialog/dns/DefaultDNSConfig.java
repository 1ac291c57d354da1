package com.talvetra.medialog.dns;

import com.talvetra.mmdns.DNSConfig;

/**
 * The HTTP DNS configuration of the media logs: its app id and key.
 */
public class DefaultDNSConfig extends DNSConfig {
    private static String sMediaLogAppId;

    public DefaultDNSConfig(String appId, String appKey) {
        super(appId, appKey);
        sMediaLogAppId = appId;
    }

    public static String getMediaLogAppId() {
        return sMediaLogAppId;
    }
}
