// Stand-in for what the native engine's messaging entries (UspHiImSend, UspHiMts, UspHiStory, ...) share: objects are
// numbered by UspSys with their cookie; an entry without a module of its own answers nothing.
package com.huawei.usp;

import java.util.List;
import java.util.UUID;

public class UspHiModule {
    protected UspHiModule() {
    }

    public static int initial() {
        return 0;
    }

    public static void deactivate() {
    }

    public static int objAlloc(int instanceId, int cookie) {
        return UspSys.objAlloc(cookie);
    }

    public static void setCallback(int solutionId, UspSysCb callback) {
    }

    public static void unsetCallback(int solutionId) {
    }

    /**
     * The answer of a send module to a send request: message msg from its object objId, carrying the request's tags and
     * its global message id (tag globalTag), a new one when the request has none.
     */
    static UspMessage sendAnswer(int pid, int objId, int msg, UspMessage request, int[] tags, int globalTag) {
        String globalMsgId = request.getString(globalTag);
        if (globalMsgId == null || globalMsgId.isEmpty()) {
            globalMsgId = UUID.randomUUID().toString();
        }
        UspMessage answer = UspMessage.fromModule(pid, objId, msg);
        for (int tag : tags) {
            answer.copyTag(request, tag);
        }
        answer.addString(globalTag, globalMsgId);
        return answer;
    }

    /**
     * A sync request: frees its object and hands on again the mailbox's messages whose sequence (tag seqTag) is past the
     * client sequence kept in config (cfgId, 2); all of them when none is kept.
     */
    static void syncSince(int pid, UspMessage request, int syncMsg, int cfgId, List<UspMessage> mailbox, int seqTag) {
        UspSys.objFree(request.getDstObjId());
        if (request.getMsg() != syncMsg) {
            return;
        }
        long clientSeq;
        try {
            clientSeq = Long.parseLong(UspCfg.getString(request.getInstanceId(), cfgId, 2));
        } catch (NumberFormatException e) {
            clientSeq = -1;
        }
        for (UspMessage message : mailbox) {
            if (message.getUllong(seqTag, 0) > clientSeq) {
                UspSys.post(pid, message);
            }
        }
    }
}
