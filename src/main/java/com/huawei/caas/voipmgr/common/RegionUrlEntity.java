package com.huawei.caas.voipmgr.common;

/**
 * RegionUrlEntity
 */
public class RegionUrlEntity {

}

