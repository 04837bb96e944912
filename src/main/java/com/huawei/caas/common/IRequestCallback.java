package com.huawei.caas.common;

/**
 * Result of a restful request that RestfulRspCallback routes by request id; the same contract as
 * the messaging SDK's request callback, so one adapter serves both.
 *
 * @param <T> entity type
 */
public interface IRequestCallback<T> extends com.huawei.caas.messages.common.IRequestCallback<T> {
}
