/*
 * Groups fixed log tag strings under nested interfaces for API and image events.
 */
package com.talvetra.medialog.util.log;

public class LogTag {

    public interface API {
        String Encryption = "Encryption";
        String Exception = "Exception";
    }

    public interface Image {
        String LoadError = "img-LoadError";
    }
}
