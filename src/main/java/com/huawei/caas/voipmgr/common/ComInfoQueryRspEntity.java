package com.huawei.caas.voipmgr.common;

/**
 * ComInfoQueryRspEntity
 */
public class ComInfoQueryRspEntity {

}

