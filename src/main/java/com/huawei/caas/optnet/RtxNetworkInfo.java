package com.huawei.caas.optnet;

/**
 * A network interface the media engine may send on, by name.
 */
public class RtxNetworkInfo {
    private String nicName;

    public String getNicName() {
        return nicName;
    }

    public void setNicName(String nicName) {
        this.nicName = nicName;
    }

    @Override
    public String toString() {
        return "RtxNetworkInfo{nicName = " + nicName + '}';
    }
}
