/*
 * No-op IMediaLogHttpDNS that never asks for resolution, resolves every domain to null and ignores
 * request results.
 */
package com.talvetra.medialog.dns;

public class SimpleMediaLogHttpDNS implements IMediaLogHttpDNS {

    @Override
    public boolean useDomainAnalysis(String domain) {
        return false;
    }

    @Override
    public String getDomainAnalysis(String domain) {
        return null;
    }

    @Override
    public void domainRequestFinish(String domain, String ip, int errcode) {

    }
}
