/*
 * Read-only account id, resource type and int version id; versionId reads 0 unless filled, and
 * isValid returns true for every instance.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetThumbNailEntity
 */
public class GetThumbNailEntity {
    private String hwAccountId;

    private String resourceType;

    private int versionId;

    public String getHwAccountId() {
        return hwAccountId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public int getVersionId() {
        return versionId;
    }

    public boolean isValid() {
        return true;
    }
}

