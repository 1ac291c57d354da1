/*
 * Returns fixed default values: transfer type -1, a null server address, and 0 for both the error
 * code and the simulator flag.
 */
package com.talvetra.medialog;

public class SimpleInfoFromUpStream implements IInfoFromUpStream {
    @Override
    public int getTransferType() {
        return -1;
    }

    @Override
    public String getRealServerAddr() {
        return null;
    }

    @Override
    public long getErrorCode() {
        return 0;
    }

    @Override
    public long isSimulators() {
        return 0;
    }
}
