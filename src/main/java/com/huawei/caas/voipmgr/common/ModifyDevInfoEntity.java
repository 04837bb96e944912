/*
 * Device change request on top of the base request fields. The profile and scenario can be read
 * and set, phoneNumber can only be read, and policy can only be set.
 */
package com.huawei.caas.voipmgr.common;

/**
 * ModifyDevInfoEntity
 */
public class ModifyDevInfoEntity extends BaseEntity {
    private String phoneNumber;

    private ProfileEntity profile;

    /**
     * Boxed, so it reads null, not 0, until set.
     */
    private Integer scenario;

    private PolicyEntity policy;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public ProfileEntity getProfile() {
        return profile;
    }

    public void setProfile(ProfileEntity profile) {
        this.profile = profile;
    }

    public Integer getScenario() {
        return scenario;
    }

    public void setScenario(Integer scenario) {
        this.scenario = scenario;
    }

    public void setPolicy(PolicyEntity policy) {
        this.policy = policy;
    }
}

