/*
 * Empty base type that every BaseRequest result bean must extend, per its type bound.
 */
package com.talvetra.medialog.api.base;

public class BaseApiBean {

}
