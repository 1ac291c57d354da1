/*
 * IHttpClient over OkHttp. The ApiDispose's default headers and params join the given ones; params
 * it excludes are not sent as fields, and a "User-Agent" param travels as the User-Agent header.
 * Calls come from OkHttpRequestBuilder, so that the host look-up runs. A failure is answered with
 * an unsuccessful Response carrying a RequestConstant code and an api.Constant message.
 */
package com.talvetra.medialog.api.http;

import com.talvetra.medialog.api.Constant;
import com.talvetra.medialog.util.utilcode.constant.RequestConstant;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OKHttpClient implements IHttpClient {
    private static final String USER_AGENT = "User-Agent";

    private final String mUrl;
    private final Map<String, String> mHeaders = new HashMap<>();
    private final Map<String, String> mParams = new HashMap<>();
    private final FormFile[] mFiles;
    /**
     * Stays null without an ApiDispose; getFields then sends every param.
     */
    private List<String> mExcludeParams;
    /**
     * Holds the most recent call only, since each request replaces it. It is volatile so that
     * cancel, possibly on another thread, sees the latest one.
     */
    private volatile Call mCall;

    public OKHttpClient(String url, Map<String, String> headers, Map<String, String> params, FormFile[] files, ApiDispose apiDispose) {
        mUrl = url;
        mFiles = files;
        // Defaults go in first and the caller's maps after, so a caller's key replaces a default.
        // Example: default param a=1 with given a=2 sends a=2.
        if (apiDispose != null) {
            putAll(mHeaders, apiDispose.getDefaultHeaders());
            putAll(mParams, apiDispose.getDefaultParams());
            mExcludeParams = apiDispose.getExcludeParams();
        }
        putAll(mHeaders, headers);
        putAll(mParams, params);
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from != null) {
            to.putAll(from);
        }
    }

    // the params sent as fields: all but the excluded ones
    private Map<String, String> getFields() {
        Map<String, String> fields = new HashMap<>(mParams);
        if (mExcludeParams != null) {
            // Removal works on the copy's key view, so mParams keeps the excluded entries.
            // Example: params {User-Agent:x, a:1} with User-Agent excluded send only a=1, while
            // newRequest still sets the header to x.
            fields.keySet().removeAll(mExcludeParams);
        }
        return fields;
    }

    private Request.Builder newRequest(HttpUrl url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Applied after the explicit headers, so a User-Agent param overrides a User-Agent header.
        if (mParams.get(USER_AGENT) != null) {
            builder.header(USER_AGENT, mParams.get(USER_AGENT));
        }
        return builder;
    }

    @Override
    public Response postSync() {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            return failure(RequestConstant.LiveX_REQUEST_ERROR, Constant.ERROR_MSG_URL);
        }
        RequestBody body;
        // With files the body is multipart: the text fields come first, then one part per file.
        if (mFiles != null && mFiles.length > 0) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> field : getFields().entrySet()) {
                multipart.addFormDataPart(field.getKey(), field.getValue());
            }
            for (FormFile file : mFiles) {
                multipart.addFormDataPart(file.getParameterName(), file.getFile().getName(),
                        RequestBody.create(MediaType.parse(file.getContentType()), file.getFile()));
            }
            body = multipart.build();
        } else {
            // Without files the fields go URL-encoded; no fields give an empty form body.
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> field : getFields().entrySet()) {
                form.add(field.getKey(), field.getValue());
            }
            body = form.build();
        }
        return execute(newRequest(url).post(body).build());
    }

    @Override
    public Response getSync() {
        // GET and download put the fields into the query string instead of a body.
        HttpUrl url = getUrlWithQuery();
        if (url == null) {
            return failure(RequestConstant.LiveX_REQUEST_ERROR, Constant.ERROR_MSG_URL);
        }
        return execute(newRequest(url).build());
    }

    /**
     * HttpUrl.parse returns null for anything that is not a well-formed http or https URL, and the
     * callers turn that into their URL error.
     */
    private HttpUrl getUrlWithQuery() {
        HttpUrl url = HttpUrl.parse(mUrl);
        if (url == null) {
            return null;
        }
        HttpUrl.Builder builder = url.newBuilder();
        for (Map.Entry<String, String> field : getFields().entrySet()) {
            builder.addQueryParameter(field.getKey(), field.getValue());
        }
        return builder.build();
    }

    private Call newCall(Request request) throws IOException {
        RequestInfoBean info = new RequestInfoBean();
        info.setUrl(mUrl);
        info.setOrigin_host(request.url().host());
        // The call is stored before it runs, so cancel can reach a blocking execute.
        mCall = OkHttpRequestBuilder.getInstance().getCall(mUrl, info, request);
        return mCall;
    }

    private Response execute(Request request) {
        // try-with-resources closes the response on every path, which releases its connection.
        try (okhttp3.Response response = newCall(request).execute()) {
            // Any status outside 200–299 becomes a response error, and its body is not read.
            if (!response.isSuccessful()) {
                return failure(RequestConstant.LiveX_RESPONSE_ERROR, Constant.ERROR_MSG_PARSER);
            }
            // The whole body is read into a string here; an IOException while reading is reported
            // as a network error.
            return new OkResponse(true, response.code(), response.message(), response.body().string());
        } catch (IOException e) {
            return failure(RequestConstant.LiveX_NETWORK_ERROR, Constant.ERROR_MSG_NETWORK);
        }
    }

    /**
     * The code is passed to String.format as the argument for the message pattern; failures carry
     * a null body.
     */
    private static Response failure(int code, String msgFormat) {
        return new OkResponse(false, code, String.format(msgFormat, code), null);
    }

    @Override
    public void downLoad(DownLoadCallback callback) throws IOException {
        HttpUrl url = getUrlWithQuery();
        if (url == null) {
            // Unlike postSync and getSync, a bad URL here throws instead of returning a failure
            // Response.
            throw new IOException(String.format(Constant.ERROR_MSG_URL, RequestConstant.LiveX_DOWNLOAD_ERROR));
        }
        // enqueue runs the callback on OkHttp's dispatcher thread, and the callback owns closing
        // the response it receives.
        newCall(newRequest(url).build()).enqueue(callback);
    }

    @Override
    public void cancel() {
        // The field is copied once so the null check and cancel act on the same call; before any
        // request, cancel does nothing.
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private static class OkResponse implements Response {
        private final boolean successful;
        private final int code;
        private final String msg;
        private final String body;

        OkResponse(boolean successful, int code, String msg, String body) {
            this.successful = successful;
            this.code = code;
            this.msg = msg;
            this.body = body;
        }

        @Override
        public boolean isSuccessful() {
            return successful;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMsg() {
            return msg;
        }

        @Override
        public String getBody() {
            return body;
        }
    }
}
