// Stand-in for what the native engine's messaging entries (UspHiImSend, UspHiMts, UspHiStory, ...) share: objects are
// numbered by UspSys with their cookie; an entry without a module of its own answers nothing.
package com.huawei.usp;

import java.util.List;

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
