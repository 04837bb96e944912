package com.huawei.caas.messages.common;

/**
 * Result of an SDK request: one success with its status code and entity, or one failure.
 *
 * @param <T> entity type
 */
public interface IRequestCallback<T> {
    void onRequestSuccess(int statusCode, T result);

    void onRequestFailure(int statusCode, String result);
}
