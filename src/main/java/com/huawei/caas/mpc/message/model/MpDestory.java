/*
 * A message with no fields of its own; its toString prints only the class name, not any inherited
 * fields.
 */
package com.huawei.caas.mpc.message.model;

public class MpDestory extends BaseMessage {

    @Override
    public String toString() {
        return "MpDestory{" + "}";
    }
}
