/*
 * Serializable data holder for a push notification: a title, two content strings and a trace id
 * with plain getters and setters, plus string constants that name the push event types and an
 * intent argument key.
 */
package com.huawei.hiclass.businessdelivery.login.push;

import com.huawei.hiclass.common.aop.pointcut.NotObfuscationPointCut;

import java.io.Serializable;

/**
 * 推送的事件类型
 */
@NotObfuscationPointCut
public class PushMessage implements Serializable {
    /**
     * 手机号变更提示事件
     */
    public static final String EVENT_PHONE_NUMBER_CHANGE = "PhoneNumberChange";

    /**
     * 推送的事件类型：设备删除
     */
    public static final String EVENT_DELETE_DEVICE = "deviceDelete";

    /**
     * 来电提醒事件
     */
    public static final String EVENT_INCOMING_CALL = "Tunnel";

    /**
     * 未接来电提醒事件
     */
    public static final String EVENT_MISS_CALL = "Missed call notification";

    /**
     * 推送的事件类型：修改手机号
     */
    public static final String ARG_CHANGE_PHONE_NUMBER = "change_phone_number";

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds, as long as the
     * fields stay compatible.
     */
    private static final long serialVersionUID = -1252776556499100391L;

    private String title;

    private String content1;

    private String content2;

    private String traceId;

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getTitle() {
        return title;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setContent1(String content1) {
        this.content1 = content1;
    }

    public void setContent2(String content2) {
        this.content2 = content2;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

}
