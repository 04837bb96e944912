/*
 * Has no fields, so it carries no data and toString always returns LocalMediaDescription{}.
 */
package com.huawei.caas.mpc.message.model;

public class LocalMediaDescription {

    @Override
    public String toString() {
        return "LocalMediaDescription{" + "}";
    }
}
