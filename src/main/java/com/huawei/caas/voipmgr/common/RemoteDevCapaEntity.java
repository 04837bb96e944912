package com.huawei.caas.voipmgr.common;

/**
 * RemoteDevCapaEntity
 */
public class RemoteDevCapaEntity {

}

