/*
 * Base of the commands that carry key fields. HiCallManager writes all four fields through one
 * helper under tags 115 to 118, so invite, alerting, answer and call transfer lay them out the
 * same way.
 */
package com.huawei.caas.call.model;

/**
 * Call signalling command that carries the transport key: its encrypt type, the key versions and the key.
 */
public abstract class EncryptCmd extends BaseCmd {
    private int encryptType;

    /**
     * A version number sent as an int under tag 116, next to the caller's public key string under
     * 117.
     */
    private int calleePubKeyVer;

    private String callerPubKey;

    private String encryptKey;

    public int getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(int encryptType) {
        this.encryptType = encryptType;
    }

    public int getCalleePubKeyVer() {
        return calleePubKeyVer;
    }

    public void setCalleePubKeyVer(int calleePubKeyVer) {
        this.calleePubKeyVer = calleePubKeyVer;
    }

    public String getCallerPubKey() {
        return callerPubKey;
    }

    public void setCallerPubKey(String callerPubKey) {
        this.callerPubKey = callerPubKey;
    }

    public String getEncryptKey() {
        return encryptKey;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }
}
