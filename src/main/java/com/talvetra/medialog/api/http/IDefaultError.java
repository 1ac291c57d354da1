/*
 * Callback interface taking one integer code and one message string.
 */
package com.talvetra.medialog.api.http;

public interface IDefaultError {
    void onDefaultError(int ec, String em);
}
