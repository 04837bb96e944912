/*
 * Plain mutable holder for network readings: public signal-quality and network-class fields, plus
 * private Wi-Fi and cellular states reached through accessors. All values start at 0 and nothing
 * is validated.
 */
package com.huawei.caas.login;

public class HwNetInfo {
    public int cellularNetClass = 0;
    public int evdoDbm = 0;
    public int lteRsrp = 0;
    public int lteRsrq = 0;
    public int radioSigLevel = 0;
    private int wifiState = 0;
    public int wifiRssi = 0;
    public int wifiNetClass = 0;
    public int wcdmaRscp = 0;
    private int cellularState = 0;

    public int getCellularState() {
        return this.cellularState;
    }

    public int getWifiState() {
        return this.wifiState;
    }

    public void setCellularState(int state) {
        this.cellularState = state;
    }

    public void setWifiState(int state) {
        this.wifiState = state;
    }

    /**
     * Concatenates the two states and then every signal field into one log string.
     */
    @Override
    public String toString() {
        return "NetInfo { cellularState" + this.cellularState + " wifiState" + this.wifiState + ", cellularClass=" + this.cellularNetClass + " lteRsrp" + this.lteRsrp + " lteRsrq" + this.lteRsrq + " wcdmaRscp" + this.wcdmaRscp + " evdoDbm" + this.evdoDbm + " radioSigLevel" + this.radioSigLevel + ", wifiClass" + this.wifiNetClass + " wifiRssi" + this.wifiRssi;
    }
}
