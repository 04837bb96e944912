package com.huawei.caas.messages.engine.plugin;

public class MtsPluginImp {
}
