/*
 * Lets a content type report through isValid whether it is usable.
 */
package com.huawei.caas.messages.aidl.im.model;

public interface INewContentType {
    boolean isValid();
}
