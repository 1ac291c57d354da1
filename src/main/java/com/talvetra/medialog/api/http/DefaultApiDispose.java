/*
 * Abstract base that leaves all three ApiDispose methods to subclasses.
 */
package com.talvetra.medialog.api.http;

public abstract class DefaultApiDispose implements ApiDispose {
}
