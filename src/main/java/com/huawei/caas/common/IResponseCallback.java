package com.huawei.caas.common;

/**
 * Result of a restful request of the communication layer. The data is the response body, a JSON
 * string, unless the request says otherwise.
 */
public interface IResponseCallback {
    void onRequestSuccess(int statusCode, Object data);

    void onRequestFailure(int statusCode, Object cause);
}
