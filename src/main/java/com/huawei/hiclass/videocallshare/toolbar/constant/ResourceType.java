package com.huawei.hiclass.videocallshare.toolbar.constant;

/**
 * Enum for contain all the type of resource.
 *
 */
public enum ResourceType {
    /**
     * These ids are Android resource type names; no lookup from an id is defined here.
     */
    STRING("string"),
    DRAWABLE("drawable"),
    COLOR("color");

    private String id;

    ResourceType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
