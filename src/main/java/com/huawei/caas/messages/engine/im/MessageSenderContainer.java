/*
 * Tracks outgoing MTS messages in one process-wide concurrent map keyed by process id, so a send
 * can be looked up while in flight and dropped once done. Lookups by message id, global message id
 * or thread scan every entry. stopAllRunningUpload walks each entry's uploader tasks and sets
 * their interrupted flag, leaving the entries in the map.
 */
package com.huawei.caas.messages.engine.im;

import com.huawei.caas.messages.aidl.im.model.MessageParams;
import com.huawei.caas.messages.engine.mts.common.MtsMessageParams;
import com.huawei.caas.messages.engine.urlhttp.HttpUploaderTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * File messages being sent, by process id, from the local copy until the engine has the message.
 */
public final class MessageSenderContainer {
    private static final MessageSenderContainer INSTANCE = new MessageSenderContainer();

    private final Map<Long, MtsMessageParams> mParams = new ConcurrentHashMap<>();

    private MessageSenderContainer() {
    }

    public static MessageSenderContainer getInstance() {
        return INSTANCE;
    }

    /**
     * Null params are ignored. Params with a process id already present replace the earlier entry.
     */
    public void addMessageParam(MtsMessageParams params) {
        if (params != null) {
            mParams.put(params.getProcessId(), params);
        }
    }

    public MtsMessageParams removeMessageParam(long processId) {
        return mParams.remove(processId);
    }

    public MtsMessageParams getMtsMessageParam(long processId) {
        return mParams.get(processId);
    }

    /**
     * Same lookup as getMtsMessageParam, but the result is typed as the base MessageParams.
     */
    public MessageParams getMessageParam(long processId) {
        return mParams.get(processId);
    }

    /**
     * Returns the first entry with this message id, or null if none has it. If several share the
     * id, which one comes back is not fixed.
     */
    public MtsMessageParams getMtsMessageParamsByMsgId(long msgId) {
        for (MtsMessageParams params : mParams.values()) {
            if (params.getMsgId() == msgId) {
                return params;
            }
        }
        return null;
    }

    /**
     * A null global id never matches, so the loop finishes and null is returned.
     */
    public MtsMessageParams getMessageParamsByGlobalMsgId(String globalMsgId) {
        for (MtsMessageParams params : mParams.values()) {
            if (globalMsgId != null && globalMsgId.equals(params.getGlobalMsgId())) {
                return params;
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so callers may change it freely. The list is empty when no
     * entry belongs to the thread.
     */
    public List<MtsMessageParams> getMessageParamList(long threadId) {
        List<MtsMessageParams> list = new ArrayList<>();
        for (MtsMessageParams params : mParams.values()) {
            if (params.getThreadId() == threadId) {
                list.add(params);
            }
        }
        return list;
    }

    /**
     * Interrupts every upload still running, for all messages.
     */
    public void stopAllRunningUpload() {
        for (MtsMessageParams params : mParams.values()) {
            List<HttpUploaderTask> tasks = params.getUploaderTaskList();
            // Entries without an uploader task list are skipped.
            if (tasks != null) {
                for (HttpUploaderTask task : tasks) {
                    task.setInterrupted(true);
                }
            }
        }
    }
}
