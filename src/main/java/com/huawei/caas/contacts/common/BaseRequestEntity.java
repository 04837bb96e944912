package com.huawei.caas.contacts.common;

import com.huawei.caas.voipmgr.common.BaseEntity;

/**
 * Identity (account, device, device type) that every contact request carries.
 */
public abstract class BaseRequestEntity extends BaseEntity {
}
