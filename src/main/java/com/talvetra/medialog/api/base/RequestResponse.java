/*
 * Result of one request: error code, message, parsed bean and raw body. Code and message start as
 * the unknown-error values, so a response never filled in reads as failed. Success means code 200
 * or 0, and setBody returns this for chaining.
 */
package com.talvetra.medialog.api.base;

public class RequestResponse<T> {
    private int ec = BaseRequest.EC_UNKNOWN;
    private String em = BaseRequest.EM_UNKNOWN;
    private T bean;
    private String body;

    public RequestResponse() {
    }

    public int getEc() {
        return ec;
    }

    public void setEc(int ec) {
        this.ec = ec;
    }

    public String getEm() {
        return em;
    }

    public void setEm(String em) {
        this.em = em;
    }

    public T getBean() {
        return bean;
    }

    public void setBean(T bean) {
        this.bean = bean;
    }

    public String getBody() {
        return body;
    }

    public RequestResponse<T> setBody(String body) {
        this.body = body;
        return this;
    }

    public boolean isSuccess() {
        return BaseRequest.isSuccess(getEc());
    }
}
