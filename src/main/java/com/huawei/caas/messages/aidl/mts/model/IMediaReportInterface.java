package com.huawei.caas.messages.aidl.mts.model;

/**
 * An interface that declares no members, so implementing it adds no behaviour.
 */
public interface IMediaReportInterface {
}
