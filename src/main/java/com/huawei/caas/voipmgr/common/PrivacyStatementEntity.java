/*
 * Adds privacy statement consent to BaseEntity: whether the statement was agreed, plus its update
 * time and version, all set through setters with no getters here.
 */
package com.huawei.caas.voipmgr.common;

/**
 * PrivacyStatementEntity
 */
public class PrivacyStatementEntity extends BaseEntity {
    private boolean agreePrivacyStatement;

    /**
     * Kept as text; nothing here parses or checks its format.
     */
    private String privacyStatementUpdateTime;

    private String privacyStatementVersion;

    public void setAgreePrivacyStatement(boolean agreePrivacyStatement) {
        this.agreePrivacyStatement = agreePrivacyStatement;
    }

    public void setPrivacyStatementUpdateTime(String privacyStatementUpdateTime) {
        this.privacyStatementUpdateTime = privacyStatementUpdateTime;
    }

    public void setPrivacyStatementVersion(String privacyStatementVersion) {
        this.privacyStatementVersion = privacyStatementVersion;
    }
}

