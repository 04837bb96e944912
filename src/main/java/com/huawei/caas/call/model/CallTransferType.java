package com.huawei.caas.call.model;

/**
 * How a call moves to another device: the plain transfer, the complete one, or a complete one
 * started while a transfer is under way.
 */
public enum CallTransferType {
    TRANSFER_NORMAL, TRANSFER_COMPLETELY, TRANSFER_COMPLETELY_MIXED
}
