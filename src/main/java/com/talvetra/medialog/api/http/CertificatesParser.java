/*
 * Builds a TLS socket factory whose trust store is filled only from the given certificate streams.
 * With no streams the store stays empty, so the factory trusts no server. Any read or setup
 * failure gives null rather than an exception.
 */
package com.talvetra.medialog.api.http;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class CertificatesParser {

    /**
     * An SSLSocketFactory that trusts the given X.509 certificates, or null when they can't be read.
     */
    public static SSLSocketFactory parseCertificates(InputStream... certificates) {
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null makes an empty in-memory store, and setCertificateEntry needs a
            // loaded store.
            keyStore.load(null, null);
            int index = 0;
            for (InputStream certificate : certificates) {
                // Aliases run "0", "1", … in argument order, so no certificate overwrites another.
                keyStore.setCertificateEntry(Integer.toString(index++), certificateFactory.generateCertificate(certificate));
                certificate.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            return null;
        }
    }
}
