package com.huawei.caas.voipmgr.common;

/**
 * NewVoIPInfoEntity
 */
public class NewVoIPInfoEntity {

}

