/*
 * Integer codes for the invite type sent in invite requests: Invalid is -1 and Share is 0.
 */
package com.huawei.hiclass.classroom.module.invite;

/**
 * 邀请分享类型
 *
 *
 */
public enum InviteType {
    /**
     * 无效类型
     */
    Invalid(-1),

    /**
     * 邀请分享
     */
    Share(0);

    private int value;

    InviteType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
