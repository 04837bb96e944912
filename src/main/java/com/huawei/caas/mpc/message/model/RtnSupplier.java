/*
 * The only supplier value; MpcExHandler.init sets it on its terminate messages.
 */
package com.huawei.caas.mpc.message.model;

public enum RtnSupplier {
    AGORA
}
