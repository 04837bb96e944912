// Stand-in for the cloud's call log store (the contact module's call log query, modify and delete, on UspHiAct):
// the engine stand-in is this one device's, so the log holds the calls its call module saw. An invitation sent or
// raised starts a call, an answer either way marks it answered, a bye, cancel, reject or terminate ends it and makes
// its record: direction, both devices, the other end's number, start time (ms), talk time (s, 0 when unanswered),
// the ending reason code, unread until modified. A query answers the records started in its time range, newest first, at most its maximum.
package com.huawei.usp;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

final class UspCallLogs {
    private static final int DIRECTION_INCOMING = 1;
    private static final int DIRECTION_OUTGOING = 2;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The calls under way, by call object: their record so far. */
    private static final Map<Integer, JsonObject> CALLS = new ConcurrentHashMap<>();

    /** When each call under way was answered, by call object. */
    private static final Map<Integer, Long> ANSWERED = new ConcurrentHashMap<>();

    /** The ended calls, oldest first. */
    private static final List<JsonObject> RECORDS = new CopyOnWriteArrayList<>();

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private UspCallLogs() {
    }

    /** A call starts on a call object: an invitation that this device sent (outgoing) or that reached it. */
    static void started(int objId, boolean outgoing, String localComId, String remoteComId, String remoteNumber,
            long callType) {
        JsonObject call = new JsonObject();
        call.addProperty("localDeviceComId", localComId);
        call.addProperty("remoteDeviceComId", remoteComId);
        call.addProperty("remotephoneNumber", remoteNumber);
        call.addProperty("callDirection", outgoing ? DIRECTION_OUTGOING : DIRECTION_INCOMING);
        call.addProperty("callStartTime", System.currentTimeMillis());
        call.addProperty("callType", callType);
        CALLS.put(objId, call);
    }

    static void answered(int objId) {
        if (CALLS.containsKey(objId)) {
            ANSWERED.putIfAbsent(objId, System.currentTimeMillis());
        }
    }

    /**
     * The call on this object ends: its record joins the log, with the talk time since the answer and the reason code
     * that the ending message carried, a number as the cloud writes it (1 as 1.0).
     */
    static void ended(int objId, int reasonCode) {
        JsonObject call = CALLS.remove(objId);
        Long answerTime = ANSWERED.remove(objId);
        if (call == null) {
            return;
        }
        long talkMillis = answerTime == null ? 0 : System.currentTimeMillis() - answerTime;
        call.addProperty("callLogId", NEXT_ID.getAndIncrement());
        call.addProperty("callDuration", (talkMillis + 999) / 1000);
        call.addProperty("callReason", (double) reasonCode);
        call.addProperty("logState", 0);
        RECORDS.add(call);
    }

    /** Answer data to a query (JSON body: startTime, endTime, maximumRecord): {"callLogList": [...]}. */
    static String query(String body) {
        JsonObject request = parse(body);
        long from = time(request, "startTime", Long.MIN_VALUE);
        long to = time(request, "endTime", Long.MAX_VALUE);
        int max = request.has("maximumRecord") ? request.get("maximumRecord").getAsInt() : Integer.MAX_VALUE;
        JsonArray list = new JsonArray();
        for (int i = RECORDS.size() - 1; i >= 0 && list.size() < max; i--) {
            long start = RECORDS.get(i).get("callStartTime").getAsLong();
            if (start >= from && start <= to) {
                list.add(RECORDS.get(i).deepCopy());
            }
        }
        JsonObject data = new JsonObject();
        data.add("callLogList", list);
        return data.toString();
    }

    /** Sets the state of the records named in the body's callLogIds ({callLogId, logState}); answers those found. */
    static String modify(String body) {
        JsonArray changed = new JsonArray();
        for (JsonElement entry : ids(body)) {
            JsonObject record = find(entry.getAsJsonObject().get("callLogId").getAsLong());
            if (record != null) {
                record.add("logState", entry.getAsJsonObject().get("logState"));
                changed.add(entry);
            }
        }
        JsonObject data = new JsonObject();
        data.add("callLogIds", changed);
        return data.toString();
    }

    /** Deletes the records named in the body's callLogIds; answers the ids asked for, none of which is left. */
    static String delete(String body) {
        JsonArray ids = ids(body);
        for (JsonElement entry : ids) {
            RECORDS.remove(find(entry.getAsJsonObject().get("callLogId").getAsLong()));
        }
        JsonObject data = new JsonObject();
        data.add("callLogIds", ids);
        return data.toString();
    }

    private static JsonObject find(long callLogId) {
        for (JsonObject record : RECORDS) {
            if (record.get("callLogId").getAsLong() == callLogId) {
                return record;
            }
        }
        return null;
    }

    private static JsonArray ids(String body) {
        JsonElement ids = parse(body).get("callLogIds");
        return ids == null || !ids.isJsonArray() ? new JsonArray() : ids.getAsJsonArray();
    }

    private static long time(JsonObject request, String name, long absent) {
        JsonElement value = request.get(name);
        if (value == null || value.isJsonNull()) {
            return absent;
        }
        try {
            return new SimpleDateFormat(TIME_FORMAT, Locale.ROOT).parse(value.getAsString()).getTime();
        } catch (ParseException e) {
            return absent;
        }
    }

    private static JsonObject parse(String body) {
        try {
            JsonElement element = body == null ? null : JsonParser.parseString(body);
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            return new JsonObject();
        }
    }
}
