package com.huawei.caas.voipmgr.common;

/**
 * RcsGetChallengeEntity
 */
public class RcsGetChallengeEntity {

}

