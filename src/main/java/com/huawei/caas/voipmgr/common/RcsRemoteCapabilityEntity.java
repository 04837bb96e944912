package com.huawei.caas.voipmgr.common;

/**
 * RcsRemoteCapabilityEntity
 */
public class RcsRemoteCapabilityEntity {

}

