// Stand-in for the AGConnect remote-config SDK's ConfigValues: one fetched set of key/value pairs.
package com.huawei.agconnect.remoteconfig;

import java.util.Map;

public class ConfigValues {
    private final Map<String, String> values;

    public ConfigValues(Map<String, String> values) {
        this.values = values;
    }

    public boolean containKey(String key) {
        return values.containsKey(key);
    }

    public String getValueAsString(String key) {
        String value = values.get(key);
        return value == null ? "" : value;
    }
}
