package com.huawei.caas.mpc.message.model;

/**
 * A message with no fields of its own; its toString prints only the class name, not any inherited
 * fields.
 */
public class MpAnswerAck extends BaseMessage {

    @Override
    public String toString() {
        return "MpAnswerAck{" + "}";
    }
}
