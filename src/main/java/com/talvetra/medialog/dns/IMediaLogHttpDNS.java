/*
 * Contract for choosing, resolving and reporting outcomes of domain lookups.
 */
package com.talvetra.medialog.dns;

public interface IMediaLogHttpDNS {
    boolean useDomainAnalysis(String domain);

    String getDomainAnalysis(String domain);

    void domainRequestFinish(String domain, String ip, int errcode);
}
