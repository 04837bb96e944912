package com.huawei.caas.voipmgr.common;

/**
 * Operation of a VoIP number registration; sent as the position of the kind.
 */
public enum OperationTypeEnum {
    ADD
}
