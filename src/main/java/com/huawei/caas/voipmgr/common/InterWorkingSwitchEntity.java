package com.huawei.caas.voipmgr.common;

/**
 * InterWorkingSwitchEntity
 */
public class InterWorkingSwitchEntity {

}

