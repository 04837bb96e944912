/*
 * Getters for user and device identifiers, each taking a default value of its own return type.
 */
package com.huawei.caas.messages.engine.common;

public interface UserConfigInfoInterface {
    String getPhoneNumber(String defaultValue);

    String getAccountId(String defaultValue);

    String getDeviceId(String defaultValue);

    int getDeviceType(int defaultValue);

    String getComId(String defaultValue);
}
