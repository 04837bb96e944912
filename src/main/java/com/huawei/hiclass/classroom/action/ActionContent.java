/*
 * Carries an action id and a communication id, serialized as the JSON fields "actionId" and
 * "commId", between devices and to the action callbacks.
 */
package com.huawei.hiclass.classroom.action;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

@NotObfuscationPointCut
public class ActionContent {
    @JSONField(name = "actionId")
    private int actionId;

    @JSONField(name = "commId")
    private String communicationId;

    /**
     * Defaults to an empty communication id and action id 0, the same values ActionManager uses
     * for an idle slot.
     */
    public ActionContent() {
        // constructor
        this("", 0);
    }

    public int getActionId() {
        return actionId;
    }

    public String getCommunicationId() {
        return communicationId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public void setCommunicationId(String communicationId) {
        this.communicationId = communicationId;
    }

    public ActionContent(String commId, int actionId) {
        this.communicationId = commId;
        this.actionId = actionId;
    }
}
