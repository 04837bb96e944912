package com.huawei.caas.voipmgr.common;

/**
 * GetRcsComTokenEntity: the same body as GetComTokenEntity.
 */
public class GetRcsComTokenEntity extends GetComTokenEntity {
}
