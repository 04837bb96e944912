package com.huawei.caas.voipmgr.common;

/**
 * RcsRegistrationEntity
 */
public class RcsRegistrationEntity {

}

