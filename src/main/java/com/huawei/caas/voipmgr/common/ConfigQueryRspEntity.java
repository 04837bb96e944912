package com.huawei.caas.voipmgr.common;

/**
 * ConfigQueryRspEntity
 */
public class ConfigQueryRspEntity {

}

