/*
 * Negative error codes: the -1000 range is for network request failures and the -2000 range is for
 * file download and save failures.
 */
package com.talvetra.medialog.util.utilcode.constant;

public class RequestConstant {

    //网络请求Error
    public static final int LiveX_RESPONSE_ERROR = -1001;
    public static final int LiveX_NETWORK_ERROR = -1002;
    public static final int LiveX_REQUEST_ERROR = -1003;
    public static final int LiveX_RETRYCOUNT_ERROR = -1004;
    public static final int LiveX_OTHOR_ERROR = -1999;

    //文件下载错误
    public static final int LiveX_DOWNLOAD_ERROR = -2001;
    public static final int LiveX_SAVEFILE_ERROR = -2002;

}
