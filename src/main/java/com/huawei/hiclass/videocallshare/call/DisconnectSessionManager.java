/*
 * Keeps the ids of disconnected call sessions so callers can ask whether a session already ended.
 * Disconnects whose cause is in a fixed ignore set are skipped. CallStateInterceptor adds to it on
 * each disconnect and clears it when it hangs a call up.
 */
package com.huawei.hiclass.videocallshare.call;

import com.huawei.hiclass.common.utils.Logger;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 记录并判断呼叫是否已挂断
 *
 */
public class DisconnectSessionManager {
    /**
     * 需要忽略的挂断原因
     */
    private Set<Integer> ignoredCauses = new HashSet<>();

    /**
     * 已断开的呼叫id集合
     */
    private Set<Integer> disconnectSessions = new CopyOnWriteArraySet<>();

    /**
     * 构造函数
     */
    public DisconnectSessionManager() {
        // Cause 20 is the only ignored cause; a disconnect with it leaves isDisconnected false for
        // that id.
        ignoredCauses.add(20);
    }

    /**
     * 添加断开的呼叫进记录
     *
     * @param disconnectSessionId 断开的呼叫id
     * @param disconnectCause     挂断原因
     */
    public void addDisconnectSession(int disconnectSessionId, int disconnectCause) {
        Logger.debug("DisconnectSessionManager", "addDisconnectSession disconnectSessionId: {0}, disconnectCause: {1}",
            disconnectSessionId, disconnectCause);
        if (!ignoredCauses.contains(disconnectCause)) {
            // Re-adding an id changes nothing, since the set keeps one copy of each.
            disconnectSessions.add(disconnectSessionId);
        }
    }

    /**
     * 判断呼叫是否已断开
     *
     * @param sessionId 呼叫id
     * @return 是否断开 true：断开；false：未断开过
     */
    public boolean isDisconnected(int sessionId) {
        return disconnectSessions.contains(sessionId);
    }

    /**
     * 清除缓存
     */
    public void clearDisconnectSessions() {
        disconnectSessions.clear();
    }
}
