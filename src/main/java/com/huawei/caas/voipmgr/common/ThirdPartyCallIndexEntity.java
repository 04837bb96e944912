package com.huawei.caas.voipmgr.common;

/**
 * ThirdPartyCallIndexEntity
 */
public class ThirdPartyCallIndexEntity {

}

