package com.huawei.caas.voipmgr.common;

/**
 * ReqRcsSmsCodeEntity
 */
public class ReqRcsSmsCodeEntity extends PhoneNumberBaseEntity {
}
