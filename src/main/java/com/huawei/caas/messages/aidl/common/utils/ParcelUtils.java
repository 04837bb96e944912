package com.huawei.caas.messages.aidl.common.utils;

public class ParcelUtils {
}
