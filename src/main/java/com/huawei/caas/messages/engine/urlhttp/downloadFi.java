package com.huawei.caas.messages.engine.urlhttp;

public class downloadFi {
}
