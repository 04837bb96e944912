package com.huawei.caas.voipmgr.common;

/**
 * What a remote device query names its devices by; sent as the position of the kind.
 */
public enum QueryTypeEnum {
    PHONENUMBER, ACCOUNT_ID, PHONEHASH
}
