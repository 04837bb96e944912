/*
 * Read-only account id, resource type and thumbnail file name, with no setters here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * GetFullResEntity
 */
public class GetFullResEntity {
    private String hwAccountId;

    private String resourceType;

    private String thumbnailFileName;

    public String getHwAccountId() {
        return hwAccountId;
    }

    public String getResourceType() {
        return resourceType;
    }

    public String getThumbnailFileName() {
        return thumbnailFileName;
    }

    /**
     * Checks no field and returns true for every instance.
     */
    public boolean isValid() {
        return true;
    }
}

