/*
 * Carries an application command id and its byte payload, which HiCallManager.sendCustomCmd sends
 * under tags 140 and 141.
 */
package com.huawei.caas.call.model;

/**
 * Application data sent inside a call.
 */
public class CustomCmd extends BaseCmd {
    private int cmdID;

    private byte[] customCmdData;

    public int getCmdID() {
        return cmdID;
    }

    public void setCmdID(int cmdID) {
        this.cmdID = cmdID;
    }

    public byte[] getCustomCmdData() {
        return customCmdData;
    }

    public void setCustomCmdData(byte[] customCmdData) {
        this.customCmdData = customCmdData;
    }
}
