/*
 * Tells the two agreement requests apart: a status query or a signing.
 */
package com.huawei.hiclass.classroom.protocol.constant;

/**
 * 协议请求类型
 */
public enum ProtocolRequestType {
    QUERY,
    SIGN;
}
