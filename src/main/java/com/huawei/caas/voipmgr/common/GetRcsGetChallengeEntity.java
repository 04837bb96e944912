package com.huawei.caas.voipmgr.common;

/**
 * GetRcsGetChallengeEntity: the same body as GetComTokenEntity.
 */
public class GetRcsGetChallengeEntity extends GetComTokenEntity {
}
