/*
 * Routes media-log host resolution through the DNSManager instance fetched with
 * DefaultDNSConfig.getMediaLogAppId(), but only while MediaDNSManager reports DNS as enabled. When
 * it is disabled, lookups are declined, the domain comes back unchanged and request results are
 * dropped.
 */
package com.talvetra.medialog.dns;

import com.talvetra.mmdns.DNSManager;

public class DefaultMediaLogHttpDNS extends SimpleMediaLogHttpDNS {


    @Override
    public boolean useDomainAnalysis(String domain) {
        if (MediaDNSManager.isEnable()) {
            return DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).useDNS(domain);
        }
        return false;
    }

    @Override
    public String getDomainAnalysis(String domain) {
        if (MediaDNSManager.isEnable()) {
            return DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).getUsableHost(domain);
        }
        return domain;
    }

    @Override
    public void domainRequestFinish(String domain, String ip, int errcode) {
        if (!MediaDNSManager.isEnable()) {
            return;
        }
        // An errcode of zero counts as success; any other value reports a failure for that domain
        // and ip.
        if (errcode == 0) {
            DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).requestSucceedForDomain(domain, ip);
        } else {
            DNSManager.getInstance(DefaultDNSConfig.getMediaLogAppId()).requestFailedForDomain(domain, ip);
        }
    }
}
