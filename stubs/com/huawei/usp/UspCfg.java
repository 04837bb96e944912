// Stand-in for the native communication engine's configuration (com.huawei.usp.UspCfg): values kept in memory per
// instance, module and key.
package com.huawei.usp;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UspCfg {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private final int mInstanceId;
    private final int mModule;

    public UspCfg(int instanceId, int module) {
        mInstanceId = instanceId;
        mModule = module;
    }

    private static String key(int instanceId, int module, int key) {
        return instanceId + "/" + module + "/" + key;
    }

    private static String key(int instanceId, int module, int key, int index) {
        return key(instanceId, module, key) + "/" + index;
    }

    public static int setString(int instanceId, int module, int key, String value) {
        if (value == null) {
            VALUES.remove(key(instanceId, module, key));
        } else {
            VALUES.put(key(instanceId, module, key), value);
        }
        return 0;
    }

    public static int setUint(int instanceId, int module, int key, int value) {
        VALUES.put(key(instanceId, module, key), value);
        return 0;
    }

    public static String getString(int instanceId, int module, int key) {
        Object value = VALUES.get(key(instanceId, module, key));
        return value == null ? null : String.valueOf(value);
    }

    public static int getUint(int instanceId, int module, int key) {
        Object value = VALUES.get(key(instanceId, module, key));
        return value instanceof Integer ? (Integer) value : 0;
    }

    /** The engine keeps secrets encrypted; this stand-in keeps them as set and returns their bytes. */
    public static byte[] getDecByteArray(int instanceId, int module, int key) {
        String value = getString(instanceId, module, key);
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }

    public static int arraySetString(int instanceId, int module, int key, int index, String value) {
        VALUES.put(key(instanceId, module, key, index), value == null ? "" : value);
        return 0;
    }

    public int setString(int key, String value) {
        return setString(mInstanceId, mModule, key, value);
    }

    public int setUint(int key, int value) {
        return setUint(mInstanceId, mModule, key, value);
    }

    public String getString(int key) {
        return getString(mInstanceId, mModule, key);
    }

    public int getUint(int key) {
        return getUint(mInstanceId, mModule, key);
    }

    public byte[] getDecByteArray(int key) {
        return getDecByteArray(mInstanceId, mModule, key);
    }

    public int arraySetString(int key, int index, String value) {
        return arraySetString(mInstanceId, mModule, key, index, value);
    }

    public String arrayGetString(int key, int index) {
        Object value = VALUES.get(key(mInstanceId, mModule, key, index));
        return value == null ? null : String.valueOf(value);
    }
}
