// Stand-in for the cloud's records of each account's devices and bound phone numbers, as the engine stand-in's
// account module (UspHiAct) keeps them: a registration records its device, a deletion removes one, and an
// own-devices query lists what the account holds.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UspAccountDevices {
    private static final Map<String, Map<String, JsonObject>> DEVICES = new ConcurrentHashMap<>();

    private static final Map<String, String> NUMBERS = new ConcurrentHashMap<>();

    private UspAccountDevices() {
    }

    /** Records the device of a registration (sent as fields) under its account; returns the device. */
    static JsonObject register(UspMessage request) {
        String accountId = request.getString(9);
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", request.getString(10));
        device.addProperty("deviceType", request.getUint(11));
        device.addProperty("deviceModel", request.getString(12));
        device.addProperty("userName", request.getString(7));
        device.addProperty("nickName", request.getString(8));
        device.addProperty("deviceComId", comId(accountId, request.getString(10)));
        device.addProperty("deviceStatus", true);
        device.addProperty("latestLoginTime", System.currentTimeMillis());
        device.addProperty("profile", request.getString(13));
        device.addProperty("policy", request.getString(20));
        String phoneNumber = request.getString(14);
        if (phoneNumber != null && !phoneNumber.isEmpty()) {
            NUMBERS.put(accountId, phoneNumber);
        }
        device.addProperty("phoneNumber", NUMBERS.get(accountId));
        if (accountId != null && request.getString(10) != null) {
            DEVICES.computeIfAbsent(accountId, key -> new ConcurrentHashMap<>()).put(request.getString(10), device);
        }
        return device;
    }

    /** The communication id of a registered device: 16 hex digits made from its account and device ids. */
    static String comId(String accountId, String deviceId) {
        return String.format(Locale.ROOT, "%016x", (accountId + "." + deviceId).hashCode() * 0x9E3779B97F4A7C15L);
    }

    /** A changed contact number (fields: 9 account, 18 number, 19 new number) becomes the account's number. */
    static void bindNumber(UspMessage request) {
        String number = request.getString(19) == null ? request.getString(18) : request.getString(19);
        if (request.getString(9) != null && number != null) {
            NUMBERS.put(request.getString(9), number);
            devicesOf(request.getString(9)).values().forEach(device -> device.addProperty("phoneNumber", number));
        }
    }

    /** Answer data to an own-devices query (JSON body with the account id). */
    static String ownDevices(String body) {
        String accountId = field(body, "accountId");
        JsonObject data = new JsonObject();
        JsonArray numbers = new JsonArray();
        if (accountId != null && NUMBERS.containsKey(accountId)) {
            numbers.add(NUMBERS.get(accountId));
        }
        data.add("contactNumberList", numbers);
        JsonArray devices = new JsonArray();
        devicesOf(accountId).values().forEach(devices::add);
        data.add("deviceList", devices);
        return data.toString();
    }

    /** The call features (supportCallFeature) of the profile that the device with this communication id registered. */
    static long callFeatures(String deviceComId) {
        for (Map<String, JsonObject> devices : DEVICES.values()) {
            for (JsonObject device : devices.values()) {
                if (device.get("deviceComId").getAsString().equals(deviceComId) && !device.get("profile").isJsonNull()) {
                    String features = field(device.get("profile").getAsString(), "supportCallFeature");
                    return features == null ? 0L : Long.parseLong(features);
                }
            }
        }
        return 0L;
    }

    /** Removes the device named by a deletion (JSON body: accountId, deleteDeviceId). */
    static void delete(String body) {
        String deviceId = field(body, "deleteDeviceId");
        if (deviceId != null) {
            devicesOf(field(body, "accountId")).remove(deviceId);
        }
    }

    private static Map<String, JsonObject> devicesOf(String accountId) {
        return accountId == null ? new ConcurrentHashMap<>() : DEVICES.getOrDefault(accountId, new ConcurrentHashMap<>());
    }

    private static String field(String body, String name) {
        JsonElement json = parse(body);
        if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(name)
                || json.getAsJsonObject().get(name).isJsonNull()) {
            return null;
        }
        return json.getAsJsonObject().get(name).getAsString();
    }

    private static JsonElement parse(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
