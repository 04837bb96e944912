package com.huawei.caas.voipmgr.common;

/**
 * GetThirdPartyCallIndexEntity
 */
public class GetThirdPartyCallIndexEntity extends BaseEntity {

}

