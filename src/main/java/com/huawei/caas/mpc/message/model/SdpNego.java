/*
 * Holds no fields and does not extend BaseMessage; toString prints only the class name.
 */
package com.huawei.caas.mpc.message.model;

public class SdpNego {

    @Override
    public String toString() {
        return "SdpNego{" + "}";
    }
}
