package com.huawei.caas.voipmgr.common;

/**
 * RcsProfileQueryEntity
 */
public class RcsProfileQueryEntity {

}

