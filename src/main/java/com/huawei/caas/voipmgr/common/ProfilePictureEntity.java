package com.huawei.caas.voipmgr.common;

/**
 * ProfilePictureEntity
 */
public class ProfilePictureEntity {

}

