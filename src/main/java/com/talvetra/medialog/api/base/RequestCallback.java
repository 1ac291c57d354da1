/*
 * Default callback: every hook does nothing except onError, which passes the code and message to
 * the handler set through ApiSettings.setDefaultErrorImpl. That handler must be set unless onError
 * is overridden.
 */
package com.talvetra.medialog.api.base;

import com.talvetra.medialog.api.ApiSettings;

public class RequestCallback<T extends BaseApiBean> {

    public void onSuccess(int ec, T bean, String body) {
    }

    public void onError(int ec, String em, String body) {
        ApiSettings.getInstance().getDefaultError().onDefaultError(ec, em);
    }

    public void onCancel() {
    }

    public void onFinish() {
    }
}
