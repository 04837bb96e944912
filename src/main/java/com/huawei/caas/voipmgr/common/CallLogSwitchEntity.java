package com.huawei.caas.voipmgr.common;

/**
 * CallLogSwitchEntity
 */
public class CallLogSwitchEntity {

}

