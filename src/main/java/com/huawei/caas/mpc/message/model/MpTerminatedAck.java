/*
 * A fieldless message; toString names only the class, not the inherited fields.
 */
package com.huawei.caas.mpc.message.model;

public class MpTerminatedAck extends BaseMessage {

    @Override
    public String toString() {
        return "MpTerminatedAck{" + "}";
    }
}
