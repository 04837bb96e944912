package com.huawei.caas.calladapter.rtc.model;

/**
 * Encryption material of one remote device of a call: its public key and the session key it sent.
 */
public class RemoteEncryptInfo {
    private final String mDeviceComId;

    private String mPubKey;

    private byte[] mEncryptKey;

    public RemoteEncryptInfo(String deviceComId) {
        mDeviceComId = deviceComId;
    }

    public String getDeviceComId() {
        return mDeviceComId;
    }

    public String getPubKey() {
        return mPubKey;
    }

    public void setPubKey(String pubKey) {
        mPubKey = pubKey;
    }

    public byte[] getEncryptKey() {
        return mEncryptKey;
    }

    public void setEncryptKey(byte[] encryptKey) {
        mEncryptKey = encryptKey;
    }
}
