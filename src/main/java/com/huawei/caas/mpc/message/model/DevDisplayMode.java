/*
 * Has no fields, so it carries no data and toString always returns DevDisplayMode{}.
 */
package com.huawei.caas.mpc.message.model;

public class DevDisplayMode {

    @Override
    public String toString() {
        return "DevDisplayMode{" + "}";
    }
}
