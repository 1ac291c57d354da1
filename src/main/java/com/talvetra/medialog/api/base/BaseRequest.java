/*
 * Runs one HTTP call and turns its JSON reply into a typed bean delivered to a callback on the
 * main thread. execute hands doRequestSync to a high-priority background thread. That method calls
 * doBaseRequestSync (initRequest, then POST or GET through a new OKHttpClient), handleResponse
 * (reads ec, em and data), performResponse (posts to the main thread), and finally endRequest. A
 * static pool keyed by class name lets executeSingleFirst drop a new call while one of the same
 * class is live, and executeSingleLast cancel the older one. An instance may build its client only
 * once, so each instance runs once.
 */
package com.talvetra.medialog.api.base;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.talvetra.medialog.api.Constant;
import com.talvetra.medialog.api.ParamsMap;
import com.talvetra.medialog.api.http.ApiDispose;
import com.talvetra.medialog.api.http.DownLoadCallback;
import com.talvetra.medialog.api.http.FormFile;
import com.talvetra.medialog.api.http.IHttpClient;
import com.talvetra.medialog.api.http.OKHttpClient;
import com.talvetra.medialog.lifeholder.ILifeDelegateable;
import com.talvetra.medialog.lifeholder.ILifeHoldable;
import com.talvetra.medialog.thread.MainThreadExecutor;
import com.talvetra.medialog.thread.MoliveThreadUtils;
import com.talvetra.medialog.thread.ThreadType;
import com.talvetra.medialog.util.json.JsonUtil;
import com.talvetra.medialog.util.json.SafeJsonUtil;
import com.talvetra.medialog.util.log.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRequest<T extends BaseApiBean> implements ILifeDelegateable {
    private String LOG_TAG = getClass().getSimpleName();
    public static final String FIELD_EC = "ec";
    public static final String FIELD_EM = "em";
    public static final String FIELD_DATA = "data";
    public static final String COOKIE_KEY = "cookie";

    public static final int EC_UNKNOWN = -1;
    public static final String EM_UNKNOWN = "未知错误";

    public static final int EC_RESPONSE_RROR = -3;
    public static final String EM_RESPONSE_ERROR = "服务器数据异常";

    /**
     * Both 200 and 0 count as success. For example, ec -3 from a bad body, or a transport code
     * like 404, reports failure.
     */
    public static boolean isSuccess(int ec) {
        return ec == 200 || ec == 0;
    }


    /**
     * Holds at most one entry per concrete request class name. Weak references keep a pooled
     * request from being kept alive by the pool alone. Every access locks on the map itself.
     */
    protected static HashMap<String, WeakReference<BaseRequest>> sSingleRequestPool =  new HashMap<String, WeakReference<BaseRequest>>();

    /**
     * POST unless a subclass overrides getHttpMethod, since initRequest copies that method's
     * result into this field.
     */
    protected Constant.HttpMethod mHttpMethod = Constant.HttpMethod.POST;
    protected String mUrl = "";
    protected Map<String, String> mParams = new ParamsMap();
    protected Map<String, String> mHeaders = new ParamsMap();
    protected FormFile[] mFiles;
    protected RequestCallback mCallback;
    protected IHttpClient mHttpClient;
    protected boolean mRunning;
    /**
     * Volatile because cancel may set it on any thread while the main-thread runnable in
     * performResponse reads it.
     */
    private volatile boolean mCanceled;
    private ApiDispose mApiDispose;

    /**
     * Called at the start of every doBaseRequestSync and downLoad, so overrides of getUrl and
     * getHttpMethod take effect just before the client is built.
     */
    protected void initRequest() {
        mUrl = getUrl();
        mHttpMethod = getHttpMethod();
    }

    protected abstract String getUrl();

    protected Constant.HttpMethod getHttpMethod() {
        return mHttpMethod;
    }

    protected void setApiDispose(ApiDispose apiDispose) {
        mApiDispose = apiDispose;
    }

    /**
     * Blocks the calling thread. If execute set a callback earlier it still receives the result;
     * otherwise performResponse returns early.
     */
    public RequestResponse<T> executeSync() {
        return doRequestSync();
    }

    public void execute(RequestCallback<T> callback) {
        mCallback = callback;
        doRequestAsync();
    }

    /**
     * Bypasses the pool and the running flag. An IOException from the client is reported to
     * onFailure with a null first argument.
     */
    public void downLoad(DownLoadCallback downLoadCallback) {
        initRequest();
        try {
            createHttpClient().downLoad(downLoadCallback);
        } catch (IOException e) {
            downLoadCallback.onFailure(null, e);
        }
    }

    /**
     * If a live request of the same class is already pooled, this one reports onCancel to its own
     * callback and never runs.
     */
    public void executeSingleFirst(RequestCallback<T> callback) {
        mCallback = callback;
        if (!applySingleFirst()) return;
        doRequestAsync();
    }

    /**
     * Any live request of the same class is cancelled first. Its canceled flag then suppresses its
     * pending callbacks, and this one takes its pool slot and runs.
     */
    public void executeSingleLast(RequestCallback<T> callback) {
        mCallback = callback;
        applySingleLast();
        doRequestAsync();
    }

    /**
     * The flag is set before the running check, so a reply already on its way to the main thread
     * is still dropped. Pool removal and client cancel happen only while running, and the client
     * is null if cancel comes before the background thread builds it.
     */
    public void cancel() {
        mCanceled = true;
        if (isRunning()) {
            Logger.d(LOG_TAG, this + ", cancel");
            endRequest();
            if (mHttpClient != null) {
                mHttpClient.cancel();
            }
        }
    }

    protected void doRequestAsync() {
        // Marked running before the thread starts, so a cancel in between still clears the pool
        // entry.
        mRunning = true;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                doRequestSync();
            }
        };
        MoliveThreadUtils.execute(ThreadType.High, runnable);
    }

    public RequestResponse<T> doRequestSync() {
        // Ordering matters: the callback is posted before endRequest, and endRequest only clears
        // state, so callbacks see a finished request.
        IHttpClient.Response response = doBaseRequestSync();
        RequestResponse<T> requestResponse = handleResponse(response);
        performResponse(requestResponse);
        endRequest();
        return requestResponse;
    }

    /**
     * Any method other than POST is sent as GET. endRequest runs once the reply arrives, so the
     * pool slot is freed before the body is parsed.
     */
    public IHttpClient.Response doBaseRequestSync() {
        mRunning = true;
        initRequest();
        IHttpClient.Response response;
        if (mHttpMethod == Constant.HttpMethod.POST) {
            response = createHttpClient().postSync();
        } else {
            response = createHttpClient().getSync();
        }
        endRequest();
        return response;
    }

    /**
     * Failures map as follows: a transport failure keeps the HTTP code and message, and an empty
     * body gives -3. A body without an "ec" key, or one that fails to parse, also gives -3. For
     * example, {"ec":0,"em":"ok","data":{...}} yields ec 0, em "ok" and a bean parsed from the
     * data text. A missing "em" becomes an empty string.
     */
    protected RequestResponse<T> handleResponse(IHttpClient.Response response) {
        RequestResponse<T> requestResponse = new RequestResponse<T>();

        if (!response.isSuccessful()) {
            requestResponse.setEc(response.getCode());
            requestResponse.setEm(response.getMsg());
            return requestResponse;
        }
        if (TextUtils.isEmpty(response.getBody())) {
            requestResponse.setEc(EC_RESPONSE_RROR);
            requestResponse.setEm(EM_RESPONSE_ERROR);
            return requestResponse;
        }

        try {
            Logger.d(LOG_TAG, this + ", handle response:" + response.getBody());
            // Set before parsing, so the raw body still reaches onError when the JSON turns out to
            // be invalid.
            requestResponse.setBody(response.getBody());
            JSONObject json = new JSONObject(response.getBody());
            if (json.has(FIELD_EC)) {
                requestResponse.setEc(json.optInt(FIELD_EC));
                requestResponse.setEm(json.optString(FIELD_EM, ""));
                requestResponse.setBean(parseResponseBean(json.optString(FIELD_DATA)));
            } else {
                requestResponse.setEc(EC_RESPONSE_RROR);
                requestResponse.setEm(EM_RESPONSE_ERROR);
            }
        } catch (Exception e) {
            requestResponse.setEc(EC_RESPONSE_RROR);
            requestResponse.setEm(EM_RESPONSE_ERROR);
            Logger.e(LOG_TAG, e.getMessage());
        }


        return requestResponse;
    }

    /**
     * The bean type is read from the direct generic superclass. For class Foo extends
     * BaseApiRequest<JsonOfMediaCfgv1>, [0] is JsonOfMediaCfgv1. A subclass of Foo sees a plain
     * class there and falls back to BaseApiBean.
     */
    protected T parseResponseBean(String body) throws Exception {
        T result = null;

        try {
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type beanType = ((ParameterizedType) type).getActualTypeArguments()[0];
                try {
                    result = JsonUtil.getInstance().fromJson(body, beanType);
                } catch (JsonSyntaxException je) {
                    je.printStackTrace();
                    result = SafeJsonUtil.getInstance().fromJson(body, beanType);
                }
            } else {
                // Unchecked under erasure: the result is a plain BaseApiBean, not an instance of
                // T.
                result = JsonUtil.getInstance().fromJson(body, BaseApiBean.class);
            }
        } catch (Exception e) {
            // Logs class, URL, error and raw body, then rethrows. handleResponse catches this and
            // reports -3.
            StringBuilder errMsg = new StringBuilder();
            errMsg.append("Json 解析错误:").append(getClass().getSimpleName())
                    .append("\n url:").append(mUrl)
                    .append("\nerror:").append(e.toString())
                    .append("\nresponse:").append(body);
            Logger.e(LOG_TAG,errMsg.toString());
            throw e;
        }

        return result;
    }

    protected IHttpClient createHttpClient() {
        // A second call on the same instance throws, whether from execute, executeSync or
        // downLoad. The client snapshots the URL, headers, params, files and dispose policy as
        // they are now.
        if (null != mHttpClient) {
            throw new AssertionError("one instance do execute more than once");
        }
        mHttpClient = new OKHttpClient(mUrl, mHeaders, mParams, mFiles, mApiDispose);
        return mHttpClient;
    }

    public boolean isRunning() {
        return mRunning;
    }

    protected void endRequest() {
        // Pool removal comes first, so an equal-class request can register as soon as this one is
        // no longer marked running.
        clearFromPool();
        mRunning = false;
    }

    protected void clearFromPool() {
        synchronized (sSingleRequestPool) {
            WeakReference<BaseRequest> weakReference = sSingleRequestPool.get(getClass().getName());
            // Removes the entry only if it still points to this instance, so an older request
            // ending does not evict a newer one that executeSingleLast registered.
            if (null != weakReference && weakReference.get() == this) {
                sSingleRequestPool.remove(getClass().getName());
            }
        }
    }

    protected boolean applySingleFirst() {
        synchronized (sSingleRequestPool) {
            WeakReference<BaseRequest> weakRequest = sSingleRequestPool.get(getClass().getName());
            // A reference whose request has been collected counts as free, and the put below
            // overwrites it.
            if (weakRequest != null && weakRequest.get() != null) {
                performCancel();
                return false;
            }
            sSingleRequestPool.put(getClass().getName(), new WeakReference<BaseRequest>(this));
            return true;
        }
    }

    protected boolean applySingleLast() {
        synchronized (sSingleRequestPool) {
            WeakReference<BaseRequest> weakRequest = sSingleRequestPool.get(getClass().getName());
            // Cancelling the older request also runs its endRequest while it is running. That
            // removes its own entry, so the remove here covers the case where it was no longer
            // running.
            if (weakRequest != null && weakRequest.get() != null) {
                BaseRequest request = weakRequest.get();
                request.cancel();
                sSingleRequestPool.remove(getClass().getName());
            }
            sSingleRequestPool.put(getClass().getName(), new WeakReference<BaseRequest>(this));
            // Always true, since the new request always takes the slot.
            return true;
        }
    }

    protected void performResponse(final RequestResponse<T> requestResponse) {
        Logger.d(LOG_TAG, this + ", perform response, ec:" + requestResponse.getEc());
        if (mCallback == null) {
            return;
        }
        // Checked on the main thread, so a cancel any time before this runnable runs suppresses
        // every callback, including onFinish. onFinish follows both success and error.
        MainThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) {
                    return;
                }
                if (requestResponse == null) {
                    performError(EC_UNKNOWN, EM_UNKNOWN, EM_UNKNOWN);
                } else if (requestResponse.isSuccess()) {
                    performSuccess(requestResponse.getEc(), requestResponse.getBean(), requestResponse.getBody());
                } else {
                    performError(requestResponse.getEc(), requestResponse.getEm(), requestResponse.getBody());
                }
                performFinish();
            }
        });
    }

    protected void performSuccess(final int ec, final T bean, final String body) {
        if (mCallback != null) {
            mCallback.onSuccess(ec, bean, body);
        }
    }

    protected void performError(final int ec, final String em, final String body) {
        if (mCallback != null) {
            mCallback.onError(ec, em, body);
        }
    }

    protected void performFinish() {
        if (mCallback != null) {
            mCallback.onFinish();
        }
    }

    protected void performCancel() {
        if (mCallback != null) {
            mCallback.onCancel();
        }
    }


    /**
     * The holder's end of life calls onLifeEnd, which cancels this request. A null holder, or one
     * with no life holder, is ignored.
     */
    public BaseRequest<T> holdBy(ILifeHoldable lifeHoldable) {
        if (null != lifeHoldable && null != lifeHoldable.getLifeHolder()) {
            lifeHoldable.getLifeHolder().attachToHolder(this);
        }
        return this;
    }

    /**
     * lifeHoldable instanceof ILifeHoldable 允许实现类不是 ILifeHoldable，在运行时检查
     */
    public BaseRequest<T> tryHoldBy(Object lifeHoldable) {
        if (null == lifeHoldable || !(lifeHoldable instanceof ILifeHoldable)) {
            return this;
        }
        return holdBy((ILifeHoldable) lifeHoldable);
    }

    @Override
    public void onLifeEnd() {
        this.cancel();
    }

    @Override
    public String toString() {
        // Identifies the instance by hash code and URL in the log lines above.
        return "Http<" + this.hashCode() + ">, url:" + mUrl;
    }
}
