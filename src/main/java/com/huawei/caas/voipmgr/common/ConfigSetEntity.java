/*
 * Carries a set of configuration values, most of them periods held as ints and settings held as
 * strings, through plain getters and setters with no validation. Only supportUploadAllContacts can
 * tell "not set" apart from a value, because it is stored as a boxed Integer.
 */
package com.huawei.caas.voipmgr.common;

public class ConfigSetEntity {
    private int capabilityDiscoveryPeriod;

    private String capabilitySetSwitch;

    private int numberVerifyPeriod;

    private int onlineStatusQueryPeriod;

    private int queryPeriodByContacts;

    private int queryPeriodByRecentContacts;

    private String redPacketSettings;

    private String rtxKeepAliveTimeInSecond;

    /**
     * Boxed so that an absent value stays null. Once setSupportUploadAllContacts has run it cannot
     * return to null, because that setter takes an int.
     */
    private Integer supportUploadAllContacts;

    public int getCapabilityDiscoveryPeriod() {
        return capabilityDiscoveryPeriod;
    }

    public String getCapabilitySetSwitch() {
        return capabilitySetSwitch;
    }

    public int getNumberVerifyPeriod() {
        return numberVerifyPeriod;
    }

    public int getOnlineStatusQueryPeriod() {
        return onlineStatusQueryPeriod;
    }

    public int getQueryPeriodByContacts() {
        return queryPeriodByContacts;
    }

    public int getQueryPeriodByRecentContacts() {
        return queryPeriodByRecentContacts;
    }

    public String getRedPacketSettings() {
        return redPacketSettings;
    }

    public String getRtxKeepAliveTimeInSecond() {
        return rtxKeepAliveTimeInSecond;
    }

    /**
     * Maps null to -1. A field never set returns -1, while after setSupportUploadAllContacts(0) it
     * returns 0.
     */
    public int getSupportUploadAllContacts() {
        return supportUploadAllContacts == null ? -1 : supportUploadAllContacts;
    }

    public void setCapabilityDiscoveryPeriod(int capabilityDiscoveryPeriod) {
        this.capabilityDiscoveryPeriod = capabilityDiscoveryPeriod;
    }

    public void setCapabilitySetSwitch(String capabilitySetSwitch) {
        this.capabilitySetSwitch = capabilitySetSwitch;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.numberVerifyPeriod = numberVerifyPeriod;
    }

    public void setOnlineStatusQueryPeriod(int onlineStatusQueryPeriod) {
        this.onlineStatusQueryPeriod = onlineStatusQueryPeriod;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.queryPeriodByContacts = queryPeriodByContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.queryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setRedPacketSettings(String redPacketSettings) {
        this.redPacketSettings = redPacketSettings;
    }

    public void setRtxKeepAliveTimeInSecond(String rtxKeepAliveTimeInSecond) {
        this.rtxKeepAliveTimeInSecond = rtxKeepAliveTimeInSecond;
    }

    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.supportUploadAllContacts = supportUploadAllContacts;
    }

    @Override
    public String toString() {
        // capabilitySetSwitch and redPacketSettings are not printed. supportUploadAllContacts
        // prints the raw field, so an unset value shows as null here even though its getter
        // returns -1.
        return "ConfigSetEntity{" +
                "capabilityDiscoveryPeriod = " + capabilityDiscoveryPeriod +
                ", queryPeriodByRecentContacts = " + queryPeriodByRecentContacts +
                ", queryPeriodByContacts = " + queryPeriodByContacts +
                ", supportUploadAllContacts = " + supportUploadAllContacts +
                ", numberVerifyPeriod = " + numberVerifyPeriod +
                ", onlineStatusQueryPeriod = " + onlineStatusQueryPeriod +
                ", rtxKeepAliveTimeInSecond = " + rtxKeepAliveTimeInSecond +
                '}';
    }
}
