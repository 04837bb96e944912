// Stand-in for the awareness engine's fence description (com.huawei.hiai.awareness.service).
package com.huawei.hiai.awareness.service;

public class ExtendAwarenessFence {
    private final int type;
    private final int status;
    private final int action;
    private final String secondAction;

    public ExtendAwarenessFence(int type, int status, int action, String secondAction) {
        this.type = type;
        this.status = status;
        this.action = action;
        this.secondAction = secondAction;
    }
}
