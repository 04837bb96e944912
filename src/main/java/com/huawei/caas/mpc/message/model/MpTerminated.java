/*
 * A fieldless message. MpcExHandler.init sets its inherited fields to end rooms left behind.
 */
package com.huawei.caas.mpc.message.model;

public class MpTerminated extends BaseMessage {

    @Override
    public String toString() {
        return "MpTerminated{" + "}";
    }
}
