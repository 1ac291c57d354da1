/*
 * Four values an implementer supplies, read through getters with no arguments.
 */
package com.talvetra.medialog;

public interface IInfoFromUpStream {
    int getTransferType();

    String getRealServerAddr();

    long getErrorCode();

    long isSimulators();
}
