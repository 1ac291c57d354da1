/*
 * Base for requests whose URL, parameters and headers are given to the constructor rather than
 * supplied by subclass overrides. It installs a fixed dispose policy: one default header, no
 * default parameters, and two key names returned as the exclude list. It then copies the given
 * maps into the inherited ones, and getUrl hands back the stored URL.
 */
package com.talvetra.medialog.adapter;

import com.talvetra.medialog.api.base.BaseApiBean;
import com.talvetra.medialog.api.base.BaseRequest;
import com.talvetra.medialog.api.http.DefaultApiDispose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseApiRequest<T extends BaseApiBean> extends BaseRequest<T> {

    public BaseApiRequest(String url, Map<String, String> params,
                          Map<String, String> headers) {
        setApiDispose(new DefaultApiDispose() {
            @Override
            public Map<String, String> getDefaultHeaders() {
                HashMap<String, String> map = new HashMap<>();
                map.put("Content-Encoding", "gizp");
                return map;
            }

            @Override
            public Map<String, String> getDefaultParams() {
                return null;
            }

            @Override
            public List<String> getExcludeParams() {
                List<String> list = new ArrayList<>();
                list.add("secret");
                list.add("User-Agent");
                return list;
            }
        });
        mUrl = url;
        // A null map is skipped, so the inherited map stays empty rather than failing.
        if (params != null) {
            mParams.putAll(params);
        }
        if (headers != null) {
            mHeaders.putAll(headers);
        }
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }
}
