package com.huawei.caas.messages.aidl.msn;

public interface IGroupEventListener {
}
