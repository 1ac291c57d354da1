package com.talvetra.medialog.api.http;

import java.util.List;
import java.util.Map;

/**
 * What a request adds to its own headers and params, and the params it does not send as fields.
 */
public interface ApiDispose {
    Map<String, String> getDefaultHeaders();

    Map<String, String> getDefaultParams();

    List<String> getExcludeParams();
}
